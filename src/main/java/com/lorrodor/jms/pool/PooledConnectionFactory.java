package com.lorrodor.jms.pool;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.JMSException;

/**
 * Opens one connection to the broker and shares it: each createConnection() hands out a
 * PooledConnection over it, whose close() leaves it open.
 */
public class PooledConnectionFactory implements ConnectionFactory {

	private final ConnectionFactory factory;

	/**
	 * Opened on the first createConnection and then shared by every handle.
	 */
	private Connection connection;

	public PooledConnectionFactory(ConnectionFactory factory) {
		this.factory = factory;
	}

	/**
	 * Synchronized so that concurrent first calls open only one connection.
	 */
	public synchronized Connection createConnection() throws JMSException {
		if (connection == null) {
			// When opening throws, the field stays null and the next call tries again.
			connection = factory.createConnection();
		}
		return new PooledConnection(connection);
	}

	// another user is not pooled: the caller closes the connection it gets
	public Connection createConnection(String userName, String password) throws JMSException {
		return factory.createConnection(userName, password);
	}
}
