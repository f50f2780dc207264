/*
 * Contract for a handler configured with a broker URL, a destination and a listener key, which
 * sends text, single or batched messages and registers listeners for incoming ones.
 */
package com.lorrodor.jms.handler;

import com.lorrodor.jms.pojo.Message;

import java.util.List;

import javax.jms.MessageListener;

public interface IMqHandler {
   void setkey(String key);

   void setUrl(String url);
   String getUrl();

   void setDestination(String destination);
   String getDestination();

   boolean sendMsg(String msg);
   <T> boolean sendMsg(Message<T> msg);
   <T> boolean sendMsg(List<Message<T>> msg);

   void recevie(MessageListener listener);
   void recevie();
}
