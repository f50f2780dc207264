/*
 * Builds Qpid client objects directly from strings with no caching, and serves as the backing
 * service for both caching services. Every failure is logged and rethrown as
 * ExceptionInInitializerError. That is an Error rather than an Exception, so it passes through
 * catch blocks for Exception or JMSException in callers.
 */
package com.lorrodor.jms.impl;

import com.lorrodor.core.logging.Log;
import com.lorrodor.core.logging.LogFactory;
import com.lorrodor.jms.JmsService;

import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.Queue;
import javax.jms.Topic;

import org.apache.qpid.client.AMQConnectionFactory;
import org.apache.qpid.client.AMQDestination;
import org.apache.qpid.client.AMQQueue;
import org.apache.qpid.client.AMQTopic;
import org.apache.qpid.exchange.ExchangeDefaults;
import org.apache.qpid.framing.AMQShortString;
import org.apache.qpid.url.URLSyntaxException;

public class SimpleQpidService implements JmsService {
   private final Log logger = LogFactory.getLog(getClass());

   @Override
   public ConnectionFactory createConnectionFactory(String url) {
      try {
         // url is parsed as a Qpid connection URL, and a malformed one throws URLSyntaxException.
         return new AMQConnectionFactory(url);
      } catch (URLSyntaxException e) {
         logger.warn("Unable to create factory:" + e);
         throw new ExceptionInInitializerError(e);
      }
   }

   @Override
   public Destination createDestination(String dest) {
      try {
         return AMQDestination.createDestination(dest);
      } catch (Exception e) {
         logger.warn("Unable to create destination:" + e, e);
         throw new ExceptionInInitializerError(e);
      }
   }

   @Override
   public Queue createQueue(String queue) {
      try {
         // The queue is created on the default direct exchange and named by the given string.
         return new AMQQueue(AMQShortString.valueOf(ExchangeDefaults.DIRECT_EXCHANGE_NAME), new AMQShortString(queue));
      } catch (Exception e) {
         logger.warn("Unable to create queue:" + e, e);
         throw new ExceptionInInitializerError(e);
      }
   }

   @Override
   public Topic createTopic(String topic) {
      // Accepts a comma-separated list: "a.b, c" gives the trimmed keys a.b and c. The first key
      // is also passed as the second constructor argument, and all keys are passed as the binding
      // array. An empty string still yields one empty key, so bindings[0] always exists.
      String[] keys = topic.split(",");
      AMQShortString bindings[] = new AMQShortString[keys.length];
      int i = 0;
      for (String key : keys) {
         bindings[i] = new AMQShortString(key.trim());
         i++;
      }
      try {
         return new AMQTopic(AMQShortString.valueOf(ExchangeDefaults.TOPIC_EXCHANGE_NAME), bindings[0], null, bindings);
      } catch (Exception e) {
         logger.warn("Unable to create topic:" + e, e);
         throw new ExceptionInInitializerError(e);
      }
   }
}
