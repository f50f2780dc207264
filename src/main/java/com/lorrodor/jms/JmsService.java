/*
 * Creates JMS connection factories and destinations from plain strings, so handlers never build
 * them through a broker client themselves.
 */
package com.lorrodor.jms;

import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.Queue;
import javax.jms.Topic;

public interface JmsService {
    ConnectionFactory createConnectionFactory(String url);
    Destination createDestination(String dest);
    Queue createQueue(String queue);
    Topic createTopic(String topic);
}
