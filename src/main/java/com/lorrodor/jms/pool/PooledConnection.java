package com.lorrodor.jms.pool;

import com.lorrodor.core.logging.Log;
import com.lorrodor.core.logging.LogFactory;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.jms.Connection;
import javax.jms.ConnectionConsumer;
import javax.jms.ConnectionMetaData;
import javax.jms.Destination;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.ServerSessionPool;
import javax.jms.Session;
import javax.jms.TemporaryQueue;
import javax.jms.TemporaryTopic;
import javax.jms.Topic;

/**
 * A caller's handle on the shared connection: close() deletes the temporary destinations and closes
 * the sessions made through it, and leaves the shared connection open.
 */
public class PooledConnection implements Connection, PooledSessionEventListener {

	/**
	 * Failures to delete temporary destinations are logged here instead of thrown.
	 */
	private static Log log = LogFactory.getLog(PooledConnection.class);

	private final Connection connection;

	/**
	 * Copy-on-write lists let close() iterate while each closed session removes itself through
	 * onSessionClosed. A plain ArrayList would throw ConcurrentModificationException.
	 */
	private final List<PooledSession> sessions = new CopyOnWriteArrayList<PooledSession>();
	private final List<TemporaryQueue> tempQueues = new CopyOnWriteArrayList<TemporaryQueue>();
	private final List<TemporaryTopic> tempTopics = new CopyOnWriteArrayList<TemporaryTopic>();

	public PooledConnection(Connection connection) {
		this.connection = connection;
	}

	public Session createSession(boolean transacted, int acknowledgeMode) throws JMSException {
		// The session is tracked so that close() can close it.
		PooledSession session = new PooledSession(connection.createSession(transacted, acknowledgeMode), this);
		sessions.add(session);
		return session;
	}

	/**
	 * Temporary queues and topics are deleted first, while their sessions are still open, and then
	 * the sessions are closed. The shared connection is never closed here.
	 */
	public void close() throws JMSException {
		for (TemporaryQueue tempQueue : tempQueues) {
			try {
				// A failed delete is logged, and the remaining ones are still tried.
				tempQueue.delete();
			} catch (JMSException e) {
				log.warn("Unable to delete temporary queue:" + e, e);
			}
		}
		tempQueues.clear();
		for (TemporaryTopic tempTopic : tempTopics) {
			try {
				tempTopic.delete();
			} catch (JMSException e) {
				log.warn("Unable to delete temporary topic:" + e, e);
			}
		}
		tempTopics.clear();
		for (PooledSession session : sessions) {
			// A JMSException from a session's close propagates and stops this loop.
			session.close();
		}
	}

	public void onTemporaryQueueCreate(TemporaryQueue tempQueue) {
		tempQueues.add(tempQueue);
	}

	public void onTemporaryTopicCreate(TemporaryTopic tempTopic) {
		tempTopics.add(tempTopic);
	}

	public void onSessionClosed(PooledSession session) {
		sessions.remove(session);
	}

	public void start() throws JMSException {
		// Starts the shared connection for every handle over it.
		connection.start();
	}

	// the shared connection keeps delivering to the other callers
	public void stop() throws JMSException {
	}

	public String getClientID() throws JMSException {
		return connection.getClientID();
	}

	public void setClientID(String clientID) throws JMSException {
		// Sets the client ID on the shared connection, so all handles see it.
		connection.setClientID(clientID);
	}

	public ConnectionMetaData getMetaData() throws JMSException {
		return connection.getMetaData();
	}

	public ExceptionListener getExceptionListener() throws JMSException {
		return connection.getExceptionListener();
	}

	public void setExceptionListener(ExceptionListener listener) throws JMSException {
		// Replaces the listener on the shared connection for every handle.
		connection.setExceptionListener(listener);
	}

	public ConnectionConsumer createConnectionConsumer(Destination destination, String messageSelector,
			ServerSessionPool sessionPool, int maxMessages) throws JMSException {
		// Connection consumers are not tracked, so close() leaves them open.
		return connection.createConnectionConsumer(destination, messageSelector, sessionPool, maxMessages);
	}

	public ConnectionConsumer createDurableConnectionConsumer(Topic topic, String subscriptionName,
			String messageSelector, ServerSessionPool sessionPool, int maxMessages) throws JMSException {
		return connection.createDurableConnectionConsumer(topic, subscriptionName, messageSelector, sessionPool,
				maxMessages);
	}
}
