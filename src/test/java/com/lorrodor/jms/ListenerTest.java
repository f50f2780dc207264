package com.lorrodor.jms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorrodor.jms.handler.MqHandlerProvider;
import com.lorrodor.jms.message.BlockedThreadPoolExecutor;
import com.lorrodor.jms.message.ListenerType;
import com.lorrodor.jms.message.listener.impl.MessageBatchListenner;
import com.lorrodor.jms.message.listener.impl.MessageListenerBasic;
import com.lorrodor.jms.message.listener.impl.SimpleMsgListener;
import com.lorrodor.jms.pojo.Message;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

import javax.jms.Session;

import org.junit.BeforeClass;
import org.junit.Test;

public class ListenerTest {
   @ListenerType(destination = "pooled")
   public static class Pooled extends MessageListenerBasic {
   }

   @ListenerType(destination = "simple")
   public static class Simple extends SimpleMsgListener {
   }

   @ListenerType(destination = "gather")
   public static class Gather extends MessageBatchListenner {
      public Gather() {
         setMaxNum(2);
         setMaxTime(1000);
      }
   }

   @BeforeClass
   public static void broker() throws Exception {
      Servers.startBroker();
   }

   private static String data(String destination, int type) throws InterruptedException {
      return Handlers.received(destination, type).poll(5, TimeUnit.SECONDS).getString("data");
   }

   private static JSONArray batch(int type) throws InterruptedException {
      return Handlers.received("gather", type).poll(5, TimeUnit.SECONDS).getJSONArray("msg");
   }

   @Test
   public void pooledListenerHandsEachItemOfBatch() throws Exception {
      MqHandlerProvider.get("pooled").recevie();
      List<Message<String>> batch = Arrays.asList(Handlers.message(1, "one"), Handlers.message(2, "two"));

      assertTrue(MqHandlerProvider.get("pooled").sendMsg(batch));
      assertEquals("one", data("pooled", 1));
      assertEquals("two", data("pooled", 2));
   }

   // with a @HandlerBuilder handler and a @HandlerType one
   @Test
   public void simpleListenerHandsMessageToItsHandler() throws Exception {
      MqHandlerProvider.get("simple").recevie();

      assertTrue(MqHandlerProvider.get("simple").sendMsg(Handlers.message(1, "built")));
      assertTrue(MqHandlerProvider.get("simple").sendMsg(Handlers.message(2, "typed")));
      assertEquals("built", data("simple", 1));
      assertEquals("typed", data("simple", 2));
   }

   // maxNum of a type go out at once, the rest once maxTime has passed, each type apart
   @Test
   public void batchListenerGathersEachType() throws Exception {
      MqHandlerProvider.get("gather").recevie();
      List<Message<String>> items = Arrays.asList(Handlers.message(1, "a"), Handlers.message(1, "b"),
            Handlers.message(1, "c"), Handlers.message(2, "d"));

      assertTrue(MqHandlerProvider.get("gather").sendMsg(items));
      JSONArray full = batch(1);
      assertEquals(2, full.size());
      assertEquals("a", full.getJSONObject(0).getString("data"));
      assertEquals("c", batch(1).getJSONObject(0).getString("data"));
      JSONArray other = batch(2);
      assertEquals(1, other.size());
      assertEquals("d", other.getJSONObject(0).getString("data"));
   }

   @Test
   public void badMessagesAreLoggedOrRefused() throws Exception {
      Session session = Servers.session();
      new Pooled().onMessage(session.createTextMessage("not json"));
      new Simple().onMessage(session.createTextMessage("{\"type\":9}"));
      try {
         new SimpleMsgListener().onMessage(session.createTextMessage("{\"type\":1}"));
         fail();
      } catch (RuntimeException e) {
         assertEquals("No detination!", e.getMessage());
      }
   }

   @Test
   public void fullPoolMakesCallerWaitAndRunsEveryTask() throws Exception {
      BlockedThreadPoolExecutor pool = BlockedThreadPoolExecutor.get(1, "blocked");
      CountDownLatch done = new CountDownLatch(10);
      for (int i = 0; i < 10; i++) {
         pool.execute(() -> {
            LockSupport.parkNanos(TimeUnit.MILLISECONDS.toNanos(20));
            done.countDown();
         });
      }
      assertTrue(done.await(5, TimeUnit.SECONDS));
   }
}
