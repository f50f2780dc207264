/*
 * Maps destination names to JMS MessageListener instances found through ServiceLoader when the
 * class is initialised, keyed by each listener's ListenerType destination. A later listener with
 * the same destination replaces an earlier one, and get returns null for an unknown key.
 */
package com.lorrodor.jms.message.listener;

import com.lorrodor.jms.message.ListenerType;

import java.util.HashMap;
import java.util.Map;
import java.util.ServiceLoader;

import javax.jms.MessageListener;

public class MessageListenerProvider {

	private static final Map<String, MessageListener> providers = new HashMap<String, MessageListener>();
	
	static{
		ServiceLoader<MessageListener> service = ServiceLoader.load(MessageListener.class);
		
		for(MessageListener listener : service){
			ListenerType listenerType = listener.getClass().getAnnotation(ListenerType.class);
			
			providers.put(listenerType.destination(),listener);
		}
	}
	
	public static MessageListener get(String key) {
		return providers.get(key);
	}
}
