/*
 * Keeps one BatchMessageReceive per queue name and type and creates it lazily under a class lock,
 * so concurrent first calls share one instance.
 */
package com.lorrodor.jms.message.listener.impl.batch;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BatchMessageProvider {
	private static Map<String, BatchMessageReceive> map = new ConcurrentHashMap<String, BatchMessageReceive>();

	public static BatchMessageReceive getBatchMessageReceive(String queueName, int type, int maxNum,
							long maxTime, int maxThread) {
		// For example, queue "order" with type 3 gives the key "order_3".
		String key = queueName + "_" + type;
		BatchMessageReceive receive = map.get(key);
		if (receive == null) {
			synchronized (BatchMessageProvider.class) {
				receive = map.get(key);
				if (receive == null) {
					receive = new BatchMessageReceive(queueName, type, maxNum, maxTime, maxThread);
					map.put(key, receive);
				}
			}
		}
		return receive;
	}
}
