/*
 * Pool task that looks up the IMessageHandler for a destination and type through
 * MessageHandlerProvider and passes it one batch object. Any exception is logged together with the
 * batch JSON and is not rethrown.
 */
package com.lorrodor.jms.message.listener.impl.batch;

import com.alibaba.fastjson.JSONObject;
import com.lorrodor.core.logging.Log;
import com.lorrodor.core.logging.LogFactory;
import com.lorrodor.jms.message.handler.IMessageHandler;
import com.lorrodor.jms.message.handler.MessageHandlerProvider;

public class BatchReceiveThread extends Thread {
	private static Log log = LogFactory.getLog(BatchReceiveThread.class);
	private JSONObject msg;
	private String destination;
	private int type;

	public BatchReceiveThread(JSONObject msg, String destination, int type) {
		this.msg = msg;
		this.destination = destination;
		this.type = type;
	}

	@Override
	public void run() {
		try {
			// The handler is looked up again on every run, so each batch does its own lookup.
			IMessageHandler handler = MessageHandlerProvider.get(destination, type);
			handler.handler(msg);
		} catch (Exception e1) {
			log.error(
					"handler msg err : destination:" + destination + "type:" + type + " msg:" + msg.toJSONString(), e1);
		}
	}
}
