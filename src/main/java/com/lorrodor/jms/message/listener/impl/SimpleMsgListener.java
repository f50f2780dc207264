/*
 * JMS listener that parses each text message as JSON and forwards it to the handler
 * MessageHandlerProvider holds for this listener's destination and the message's type field. The
 * destination comes from the ListenerType annotation on the runtime class, so subclasses annotated
 * with their own destination reuse this dispatch. Other message kinds are ignored, and a message
 * with no matching handler is logged and dropped.
 */
package com.lorrodor.jms.message.listener.impl;

import com.alibaba.fastjson.JSONObject;
import com.lorrodor.core.logging.Log;
import com.lorrodor.core.logging.LogFactory;
import com.lorrodor.jms.message.ListenerType;
import com.lorrodor.jms.message.handler.IMessageHandler;
import com.lorrodor.jms.message.handler.MessageHandlerProvider;

import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.TextMessage;

/**
 * <h1>简单消息转发</h1><br>
 */
public class SimpleMsgListener implements MessageListener {

	private static Log log = LogFactory.getLog(SimpleMsgListener.class);

	public void onMessage(Message msg) {
		if (msg instanceof TextMessage ) {
			TextMessage tm = (TextMessage) msg;
			try {

				JSONObject json = JSONObject.parseObject(tm.getText());

				int type = json.getIntValue("type");
				String dest = getDestination();

				IMessageHandler handler = MessageHandlerProvider.get(dest, type);
				if (handler == null) {
					log.error("no handler : destination:" + dest + " type:" + type + " msg:" + json.toJSONString());
					return;
				}
				handler.handler(json);
				
			} catch (Exception e) {
				// Parsing, JMS and handler errors leave onMessage as unchecked exceptions, keeping
				// their cause.
				throw new RuntimeException(e.getMessage(),e);
			} 
		}
	}

	String destination = null;
	
	Object lock = new Object();
	
	public String getDestination() {
		if(destination == null){
			String destinationName;
			synchronized (lock) {
				// getClass returns the runtime subclass, so its own annotation, or one inherited
				// from a superclass, supplies the destination.
				ListenerType listenerType = this.getClass().getAnnotation(ListenerType.class);
				if(listenerType == null){
					throw new RuntimeException("No detination!");
				}
				destinationName = listenerType.destination();
			}
			return destinationName;
		}
		return destination;
	}
}
