/*
 * Wraps each Qpid connection factory in a PooledConnectionFactory, keeping one per URL, and caches
 * destinations, topics and queues per name in the same way as CacheQpidService. Only factory
 * creation is guarded by a lock, so within an instance each URL ends up with a single pooled
 * factory that all callers share.
 */
package com.lorrodor.jms.impl;

import com.lorrodor.jms.JmsService;
import com.lorrodor.jms.pool.PooledConnectionFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.Queue;
import javax.jms.Topic;

public class PooledJmsService implements JmsService {
   private final JmsService jms;
   private final Map<String, ConnectionFactory> factory = new ConcurrentHashMap<String, ConnectionFactory>(2);
   private final Map<String, Destination> dests = new ConcurrentHashMap<String, Destination>(2);
   private final Map<String, Topic> topics = new ConcurrentHashMap<String, Topic>(2);
   private final Map<String, Queue> queues = new ConcurrentHashMap<String, Queue>(2);

   public PooledJmsService() {
      this.jms = new SimpleQpidService();
   }

   @Override
   public ConnectionFactory createConnectionFactory(String url) {
      // This is the fast path without locking; the lock below is taken only on a miss.
      ConnectionFactory connectionFactory = factory.get(url);
      if (connectionFactory != null) {
         return connectionFactory;
      }

      // The lock is on the class, so it serializes misses across all instances even though each
      // instance has its own maps.
      synchronized (PooledJmsService.class) {
         // Checked again inside the lock because another thread may have stored a factory between
         // the first get and taking the lock.
         connectionFactory = factory.get(url);
         if (connectionFactory != null) {
            return connectionFactory;
         }
         connectionFactory = new PooledConnectionFactory(jms.createConnectionFactory(url));
         factory.put(url, connectionFactory);
         return connectionFactory;
      }
   }

   @Override
   public Destination createDestination(String dest) {
      // Unlike factories, these lookups are not locked, so concurrent first calls for one name may
      // build separate objects, and the last one put stays cached.
      Destination result = dests.get(dest);
      if (result != null) {
         return result;
      }
      result = jms.createDestination(dest);
      dests.put(dest, result);
      return result;
   }

   @Override
   public Topic createTopic(String topic) {
      Topic result = topics.get(topic);
      if (result != null) {
         return result;
      }
      result = jms.createTopic(topic);
      topics.put(topic, result);
      return result;
   }

   @Override
   public Queue createQueue(String queue) {
      Queue result = queues.get(queue);
      if (result != null) {
         return result;
      }
      result = jms.createQueue(queue);
      queues.put(queue, result);
      return result;
   }
}
