/*
 * Abstract JMS listener that parses each text message as JSON and runs one ReceiveThread per item
 * on a pool from BlockedThreadPoolExecutor for the subclass's ListenerType destination. A batch
 * message, whose BATCH_NAME equals BATCH_value, is split into its BATCH_MSG elements, and each is
 * submitted separately. Any other message is submitted whole, and non-text messages are ignored.
 */
package com.lorrodor.jms.message.listener.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorrodor.core.logging.Log;
import com.lorrodor.core.logging.LogFactory;
import com.lorrodor.jms.Constants;
import com.lorrodor.jms.message.BlockedThreadPoolExecutor;
import com.lorrodor.jms.message.ListenerType;
import com.lorrodor.jms.message.ReceiveThread;

import java.util.concurrent.ExecutorService;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.TextMessage;

public abstract class MessageListenerBasic implements MessageListener{
	private static Log log = LogFactory.getLog(MessageListenerBasic.class);
	int maxThread = 10;
	protected ExecutorService pool;

	public MessageListenerBasic() {
		// Runs before subclass field initializers, but getClass() already reports the subclass, so
		// its annotation is found.
		setMaxThread(maxThread);
	}

	public int getMaxThread() {
		return maxThread;
	}

	public String getDestination() {
		ListenerType lt = this.getClass().getAnnotation(ListenerType.class);
		if (lt != null) {
			return lt.destination();
		}
		// Without the annotation the destination is null, and that null goes to the pool lookup
		// and to each ReceiveThread.
		return null;
	}

	public void setMaxThread(int maxThread) {
		this.maxThread = maxThread;
		// Replaces the pool reference with whatever BlockedThreadPoolExecutor returns for the new
		// size and this destination.
		pool = BlockedThreadPoolExecutor.get(this.maxThread, getDestination());

	}

	@Override
	public void onMessage(Message msg) {
		if (msg instanceof TextMessage) {
			TextMessage tm = (TextMessage) msg;
			try {
				JSONObject json = JSONObject.parseObject(tm.getText());
				ReceiveThread rt;
				if (json.getIntValue(Constants.BATCH_NAME) == Constants.BATCH_value) {
					JSONArray ja = JSONArray.parseArray(json.getString(Constants.BATCH_MSG));
					for (int i = 0; i < ja.size(); i++) {
						rt = new ReceiveThread(ja.getJSONObject(i), getDestination());
						pool.execute(rt);
					}
				} else {
					rt = new ReceiveThread(json, getDestination());
					pool.execute(rt);
				}

			} catch (Exception e) {
				try {
					log.error(
							"handler msg err : destination:" + getDestination() + " msg:" + tm.getText(),
							e);
				} catch (JMSException e1) {
					e1.printStackTrace();
				}

			}

		}

	}

}
