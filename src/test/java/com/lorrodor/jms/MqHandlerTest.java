package com.lorrodor.jms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.lorrodor.jms.handler.IMqHandler;
import com.lorrodor.jms.handler.MqHandlerProvider;
import com.lorrodor.jms.handler.impl.MqHandlerBasic;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.jms.MessageConsumer;
import javax.jms.TextMessage;

import org.junit.BeforeClass;
import org.junit.Test;

public class MqHandlerTest {
   public static class OtherHandler extends MqHandlerBasic {
   }

   @BeforeClass
   public static void broker() throws Exception {
      Servers.startBroker();
   }

   @Test
   public void sendsTextToKeysDestination() throws Exception {
      IMqHandler handler = MqHandlerProvider.get("text");
      MessageConsumer consumer = Servers.session()
            .createConsumer(JmsServiceProvider.get().createDestination(handler.getDestination()));

      assertTrue(handler.sendMsg("hello"));
      assertEquals("hello", ((TextMessage) consumer.receive(5000)).getText());
   }

   @Test
   public void callersListenerGetsTypedMessageAsJson() throws Exception {
      BlockingQueue<String> texts = new LinkedBlockingQueue<String>();
      IMqHandler handler = MqHandlerProvider.get("typed");
      handler.recevie(msg -> {
         try {
            texts.add(((TextMessage) msg).getText());
         } catch (Exception e) {
            throw new RuntimeException(e);
         }
      });

      assertTrue(handler.sendMsg(Handlers.message(2, "data")));
      JSONObject json = JSONObject.parseObject(texts.poll(5, TimeUnit.SECONDS));
      assertEquals(2, json.getIntValue("type"));
      assertEquals("data", json.getString("data"));
   }

   @Test
   public void classSettingPicksHandlerOncePerKey() {
      assertSame(OtherHandler.class, MqHandlerProvider.get("other").getClass());
      assertSame(MqHandlerBasic.class, MqHandlerProvider.get("text").getClass());
      assertSame(MqHandlerProvider.get("text"), MqHandlerProvider.get("text"));
   }

   @Test
   public void sendFailsWhenNoBrokerAnswers() {
      assertFalse(MqHandlerProvider.get("nobroker").sendMsg("lost"));
   }
}
