/*
 * Task that dispatches one JSON message on its own thread: it reads the integer type field, looks
 * up the handler registered in MessageHandlerProvider for the destination and that type, and calls
 * it. Any exception raised while resolving or running the handler is logged with the destination,
 * type and message text and is not propagated.
 */
package com.lorrodor.jms.message;

import com.alibaba.fastjson.JSONObject;
import com.lorrodor.core.logging.Log;
import com.lorrodor.core.logging.LogFactory;
import com.lorrodor.jms.message.handler.IMessageHandler;
import com.lorrodor.jms.message.handler.MessageHandlerProvider;

public class ReceiveThread extends Thread {

	private static Log log = LogFactory.getLog(ReceiveThread.class);

	private JSONObject msg;
	private String destination;

	public ReceiveThread(JSONObject msg,String destination) {
		this.msg = msg;
		this.destination=destination;
	}

	@Override
	public void run() {
		// Declared before the try so that the error log can still print a type when reading the
		// field fails.
		int type = 0;
		try {
			type = msg.getIntValue("type");
			IMessageHandler handler = MessageHandlerProvider.get(destination, type);
			handler.handler(msg);
		} catch (Exception e1) {
			log.error("handler msg err : destination:"
					+ destination + "type:"+type+" msg:"
					+ msg.toJSONString(), e1);
		}
	}
}
