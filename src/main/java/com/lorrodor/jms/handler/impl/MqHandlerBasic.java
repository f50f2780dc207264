/*
 * Sends and receives JMS text messages for a URL and destination that are set beforehand, getting
 * factories and destinations from the JmsService that JmsServiceProvider returns. Object and list
 * messages are turned into JSON text and go through the String send. The no-argument receive looks
 * up a listener by the stored key and hands it to the listener-taking receive. Each call reads url
 * and destination when it runs, so the setters must be called before any send or receive.
 */
package com.lorrodor.jms.handler.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorrodor.core.logging.Log;
import com.lorrodor.core.logging.LogFactory;
import com.lorrodor.jms.Constants;
import com.lorrodor.jms.JmsService;
import com.lorrodor.jms.JmsServiceProvider;
import com.lorrodor.jms.handler.IMqHandler;
import com.lorrodor.jms.message.listener.MessageListenerProvider;
import com.lorrodor.jms.pojo.Message;

import java.util.List;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TextMessage;

public class MqHandlerBasic implements IMqHandler {
   private final Log logger = LogFactory.getLog(getClass());
   private String key;
   private String url;
   private String destination;

   @Override
   public String getDestination() {
      return destination;
   }

   @Override
   public void setUrl(String url) {
      this.url = url;
   }

   @Override
   public String getUrl() {
      return url;
   }

   @Override
   public void setDestination(String destination) {
      this.destination = destination;
   }

   @Override
   public boolean sendMsg(String msg) {
      boolean result = false;
      JmsService jms = JmsServiceProvider.get();
      // With the shown services, a malformed URL raises ExceptionInInitializerError, which the
      // JMSException handler below does not catch, so it reaches the caller.
      ConnectionFactory cf = jms.createConnectionFactory(url);
      Connection conn = null;
      Session session = null;
      try {
         // A new connection is opened for every send, and closing it in finally also closes the
         // session and producer created on it.
         conn = cf.createConnection();
         conn.start();
         session = conn.createSession(false, Session.AUTO_ACKNOWLEDGE);
         Destination dest = jms.createDestination(destination);
         MessageProducer messageProducer = session.createProducer(dest);
         TextMessage message = session.createTextMessage(msg);
         messageProducer.send(message);
         result = true;
      } catch (JMSException e) {
         result = false;
         logger.error("数据发送异常", e);
      } finally {
         // conn is still null if createConnection threw, so there is nothing to close.
         if (conn != null) {
            try {
               conn.close();
            } catch (JMSException e) {
               e.printStackTrace();
            }
         }

      }
      return result;
   }

   @Override
   public void recevie(MessageListener listener) {
      JmsService jms = JmsServiceProvider.get();
      ConnectionFactory cf = jms.createConnectionFactory(url);
      Connection conn = null;
      try {
         // The connection and session are left open on return so the listener keeps being called;
         // nothing in this class closes them.
         conn = cf.createConnection();
         conn.start();
         Session session = conn.createSession(false, Session.AUTO_ACKNOWLEDGE);
         Destination dest = jms.createDestination(destination);
         MessageConsumer messageConsumer = session.createConsumer(dest);
         messageConsumer.setMessageListener(listener);
      } catch (JMSException e) {
         logger.error("数据接收异常", e);
      }
   }

   @Override
   public <T> boolean sendMsg(Message<T> msg) {
      return sendMsg(JSON.toJSONString(msg));
   }
   
   @Override
   public <T> boolean sendMsg(List<Message<T>> msg) {
      // The list is serialized first and stored as a string, so the payload is double-encoded:
      // batch holds 1 and msg holds the list's JSON text as a string value, which lets a receiver
      // tell batches from single messages.
      JSONObject json = new JSONObject();
      json.put(Constants.BATCH_NAME, Constants.BATCH_value);
      json.put(Constants.BATCH_MSG, JSON.toJSONString(msg));
      return sendMsg(JSON.toJSONString(json));
   }

   @Override
   public void recevie() {
      // The key must be set through setkey first, because it is passed as it stands to
      // MessageListenerProvider.
      recevie(MessageListenerProvider.get(key));
   }

   @Override
   public void setkey(String key) {
      this.key = key;
   }
}
