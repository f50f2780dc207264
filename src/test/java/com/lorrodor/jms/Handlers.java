package com.lorrodor.jms;

import com.alibaba.fastjson.JSONObject;
import com.lorrodor.jms.message.handler.HandlerBuilder;
import com.lorrodor.jms.message.handler.HandlerType;
import com.lorrodor.jms.message.handler.IMessageHandler;
import com.lorrodor.jms.message.handler.MessageHandlerProvider;
import com.lorrodor.jms.pojo.Message;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The caller's handlers: each records what it is handed, by destination and type.
 */
@HandlerBuilder
public class Handlers {
   private static final Map<String, BlockingQueue<JSONObject>> received = new ConcurrentHashMap<String, BlockingQueue<JSONObject>>();

   public static BlockingQueue<JSONObject> received(String destination, int type) {
      return received.computeIfAbsent(destination + "/" + type, k -> new LinkedBlockingQueue<JSONObject>());
   }

   public static Message<String> message(int type, String data) {
      Message<String> msg = new Message<String>();
      msg.setType(type);
      msg.setData(data);
      return msg;
   }

   public void build() {
      record("pooled", 1);
      record("pooled", 2);
      record("simple", 1);
      record("gather", 1);
      record("gather", 2);
   }

   private static void record(String destination, int type) {
      MessageHandlerProvider.put(destination, type, msg -> received(destination, type).add(msg));
   }

   @HandlerType(destination = "simple", type = 2)
   public static class Typed implements IMessageHandler {
      public void handler(JSONObject msg) {
         received("simple", 2).add(msg);
      }
   }
}
