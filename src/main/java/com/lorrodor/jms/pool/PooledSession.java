package com.lorrodor.jms.pool;

import java.io.Serializable;

import javax.jms.BytesMessage;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueBrowser;
import javax.jms.Session;
import javax.jms.StreamMessage;
import javax.jms.TemporaryQueue;
import javax.jms.TemporaryTopic;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicSubscriber;

/**
 * A session of the shared connection that tells the PooledConnection which made it when it is closed
 * and when it makes a temporary queue or topic.
 */
public class PooledSession implements Session {

	/**
	 * The real session of the shared connection. Every call not overridden here goes straight to
	 * it.
	 */
	private final Session session;

	private final PooledSessionEventListener listener;

	public PooledSession(Session session, PooledSessionEventListener listener) {
		this.session = session;
		this.listener = listener;
	}

	/**
	 * The listener is told in finally, so the session leaves its PooledConnection's list even when
	 * closing throws.
	 */
	public void close() throws JMSException {
		try {
			session.close();
		} finally {
			listener.onSessionClosed(this);
		}
	}

	public TemporaryQueue createTemporaryQueue() throws JMSException {
		TemporaryQueue tempQueue = session.createTemporaryQueue();
		// Reported after creation so that PooledConnection.close() deletes it. When creation
		// throws, nothing is reported.
		listener.onTemporaryQueueCreate(tempQueue);
		return tempQueue;
	}

	public TemporaryTopic createTemporaryTopic() throws JMSException {
		TemporaryTopic tempTopic = session.createTemporaryTopic();
		// Reported after creation so that PooledConnection.close() deletes it.
		listener.onTemporaryTopicCreate(tempTopic);
		return tempTopic;
	}

	public BytesMessage createBytesMessage() throws JMSException {
		return session.createBytesMessage();
	}

	public MapMessage createMapMessage() throws JMSException {
		return session.createMapMessage();
	}

	public Message createMessage() throws JMSException {
		return session.createMessage();
	}

	public ObjectMessage createObjectMessage() throws JMSException {
		return session.createObjectMessage();
	}

	public ObjectMessage createObjectMessage(Serializable object) throws JMSException {
		return session.createObjectMessage(object);
	}

	public StreamMessage createStreamMessage() throws JMSException {
		return session.createStreamMessage();
	}

	public TextMessage createTextMessage() throws JMSException {
		return session.createTextMessage();
	}

	public TextMessage createTextMessage(String text) throws JMSException {
		return session.createTextMessage(text);
	}

	public boolean getTransacted() throws JMSException {
		return session.getTransacted();
	}

	public int getAcknowledgeMode() throws JMSException {
		return session.getAcknowledgeMode();
	}

	public void commit() throws JMSException {
		// Acts on this session only, not on other sessions of the shared connection.
		session.commit();
	}

	public void rollback() throws JMSException {
		session.rollback();
	}

	public void recover() throws JMSException {
		session.recover();
	}

	public MessageListener getMessageListener() throws JMSException {
		return session.getMessageListener();
	}

	public void setMessageListener(MessageListener messageListener) throws JMSException {
		session.setMessageListener(messageListener);
	}

	/**
	 * Runs the underlying session directly, with no tracking.
	 */
	public void run() {
		session.run();
	}

	public MessageProducer createProducer(Destination destination) throws JMSException {
		// Producers, consumers and browsers are not tracked here. They close with the session.
		return session.createProducer(destination);
	}

	public MessageConsumer createConsumer(Destination destination) throws JMSException {
		return session.createConsumer(destination);
	}

	public MessageConsumer createConsumer(Destination destination, String messageSelector) throws JMSException {
		return session.createConsumer(destination, messageSelector);
	}

	public MessageConsumer createConsumer(Destination destination, String messageSelector, boolean noLocal)
			throws JMSException {
		return session.createConsumer(destination, messageSelector, noLocal);
	}

	public Queue createQueue(String queueName) throws JMSException {
		// Returns a named queue, not a temporary one, so nothing is reported to the listener.
		return session.createQueue(queueName);
	}

	public Topic createTopic(String topicName) throws JMSException {
		return session.createTopic(topicName);
	}

	public TopicSubscriber createDurableSubscriber(Topic topic, String name) throws JMSException {
		// Durable subscriptions outlive the session and are not removed by close().
		return session.createDurableSubscriber(topic, name);
	}

	public TopicSubscriber createDurableSubscriber(Topic topic, String name, String messageSelector,
			boolean noLocal) throws JMSException {
		return session.createDurableSubscriber(topic, name, messageSelector, noLocal);
	}

	public QueueBrowser createBrowser(Queue queue) throws JMSException {
		return session.createBrowser(queue);
	}

	public QueueBrowser createBrowser(Queue queue, String messageSelector) throws JMSException {
		return session.createBrowser(queue, messageSelector);
	}

	public void unsubscribe(String name) throws JMSException {
		session.unsubscribe(name);
	}
}
