package com.lorrodor.example;

import com.alibaba.fastjson.JSONObject;
import com.lorrodor.jms.handler.IMqHandler;
import com.lorrodor.jms.handler.MqHandlerProvider;
import com.lorrodor.jms.message.ListenerType;
import com.lorrodor.jms.message.handler.HandlerBuilder;
import com.lorrodor.jms.message.handler.MessageHandlerProvider;
import com.lorrodor.jms.message.listener.impl.MessageListenerBasic;
import com.lorrodor.jms.pojo.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Sends each word given alone and then all of them as one batch to the key "demo", and prints each
 * word as its handler gets it.
 */
public class Main {
   /**
    * Starts with no permits; the handler releases one for each word it prints.
    */
   private static final Semaphore printed = new Semaphore(0);

   // registered in META-INF/services/javax.jms.MessageListener
   @ListenerType(destination = "demo")
   public static class DemoListener extends MessageListenerBasic {
   }

   @HandlerBuilder
   public static class DemoHandlers {
      public void build() {
         MessageHandlerProvider.put("demo", 1, (JSONObject msg) -> {
            System.out.println(msg.getString("data"));
            printed.release();
         });
      }
   }

   public static void main(String[] args) throws InterruptedException {
      // The handler is built once for the key "demo" and reused on later calls.
      IMqHandler handler = MqHandlerProvider.get("demo");
      handler.recevie();
      List<Message<String>> batch = new ArrayList<Message<String>>();
      boolean sent = true;
      for (String word : args) {
         Message<String> msg = new Message<String>();
         msg.setType(1);
         msg.setData(word);
         batch.add(msg);
         // Because of the short-circuit, no further message is sent after the first failed send.
         sent = sent && handler.sendMsg(msg);
      }
      // The batch goes after the single messages, so every word is delivered twice.
      sent = sent && handler.sendMsg(batch);
      if (!sent) {
         System.err.println("send failed: is the broker at " + handler.getUrl() + " running?");
         System.exit(1);
      }
      // Each word arrives twice, so three words wait for six prints for up to 30 seconds. With no
      // words, zero permits are acquired at once and the exit code is 0.
      System.exit(printed.tryAcquire(2 * args.length, 30, TimeUnit.SECONDS) ? 0 : 1);
   }
}
