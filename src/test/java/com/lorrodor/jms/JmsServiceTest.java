package com.lorrodor.jms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lorrodor.jms.impl.CacheQpidService;
import com.lorrodor.jms.impl.PooledJmsService;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.ExceptionListener;
import javax.jms.IllegalStateException;
import javax.jms.MessageConsumer;
import javax.jms.Queue;
import javax.jms.Session;
import javax.jms.TemporaryQueue;
import javax.jms.TextMessage;

import java.lang.reflect.Method;

import org.junit.BeforeClass;
import org.junit.Test;

public class JmsServiceTest {
   @BeforeClass
   public static void broker() throws Exception {
      Servers.startBroker();
   }

   private static String sendAndReceive(Session session, Queue queue, String text) throws Exception {
      MessageConsumer consumer = session.createConsumer(queue);
      session.createProducer(queue).send(session.createTextMessage(text));
      return ((TextMessage) consumer.receive(5000)).getText();
   }

   @Test
   public void servicesMakeWorkingDestinationsAndCacheThem() throws Exception {
      assertTrue(JmsServiceProvider.get() instanceof PooledJmsService);
      JmsService jms = new CacheQpidService();
      assertSame(jms.createQueue("service"), jms.createQueue("service"));
      assertSame(jms.createConnectionFactory(Servers.URL), jms.createConnectionFactory(Servers.URL));
      Connection conn = jms.createConnectionFactory(Servers.URL).createConnection();
      conn.start();
      Session session = conn.createSession(false, Session.AUTO_ACKNOWLEDGE);

      MessageConsumer consumer = session.createConsumer(jms.createTopic("service.a, service.b"));
      session.createProducer(jms.createTopic("service.b")).send(session.createTextMessage("topic"));
      assertEquals("topic", ((TextMessage) consumer.receive(5000)).getText());
      assertEquals("queue", sendAndReceive(session, jms.createQueue("service"), "queue"));
      conn.close();
   }

   @Test
   public void closingPooledConnectionClosesItsSessionsAndKeepsBrokerConnection() throws Exception {
      ConnectionFactory cf = JmsServiceProvider.get().createConnectionFactory(Servers.URL);
      Connection first = cf.createConnection();
      Connection next = cf.createConnection();
      ExceptionListener listener = e -> { };
      first.setExceptionListener(listener);
      assertSame(listener, next.getExceptionListener());
      Session closing = first.createSession(false, Session.AUTO_ACKNOWLEDGE);
      TemporaryQueue temp = closing.createTemporaryQueue();
      Session open = next.createSession(false, Session.AUTO_ACKNOWLEDGE);

      first.close();
      try {
         closing.createTextMessage();
         fail();
      } catch (IllegalStateException e) {
         // closed with its connection
      }
      // qpid's own flag, set by TemporaryQueue.delete()
      Method deleted = Class.forName("org.apache.qpid.client.TemporaryDestination").getMethod("isDeleted");
      deleted.setAccessible(true);
      assertTrue((Boolean) deleted.invoke(temp));
      next.start();
      assertEquals("pool", sendAndReceive(open, JmsServiceProvider.get().createQueue("pool"), "pool"));
      next.close();
      assertEquals("again", sendAndReceive(cf.createConnection().createSession(false, Session.AUTO_ACKNOWLEDGE),
            JmsServiceProvider.get().createQueue("pool"), "again"));
   }
}
