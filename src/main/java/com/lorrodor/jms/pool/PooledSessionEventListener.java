/*
 * Callback for a pooled session's lifecycle: told when it creates a temporary queue or topic and
 * when it is closed.
 */
package com.lorrodor.jms.pool;

import javax.jms.TemporaryQueue;
import javax.jms.TemporaryTopic;

public interface PooledSessionEventListener {
	
	public void onTemporaryQueueCreate(TemporaryQueue tempQueue);
	
	public void onTemporaryTopicCreate(TemporaryTopic tempTopic);
	
	public void onSessionClosed(PooledSession session);

}
