/*
 * JMS listener that parses text messages as JSON and hands each item to a BatchMessageReceive
 * chosen by destination and "type", which gathers items into batches. A message whose BATCH_NAME
 * field equals BATCH_value carries a JSON array under BATCH_MSG, and each element is routed by its
 * own "type". Any other message is routed whole. The destination comes from the subclass's
 * ListenerType annotation and is cached after the first read.
 */
package com.lorrodor.jms.message.listener.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorrodor.core.logging.Log;
import com.lorrodor.core.logging.LogFactory;
import com.lorrodor.jms.Constants;
import com.lorrodor.jms.message.BlockedThreadPoolExecutor;
import com.lorrodor.jms.message.ListenerType;
import com.lorrodor.jms.message.listener.impl.batch.BatchMessageProvider;
import com.lorrodor.jms.message.listener.impl.batch.BatchMessageReceive;

import java.util.concurrent.ExecutorService;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.TextMessage;

public class MessageBatchListenner implements MessageListener {
	private static Log log = LogFactory.getLog(MessageBatchListenner.class);
	int maxThread = 10;
	int maxNum = 50;
	long maxTime = 10000;
	String destination;
	protected ExecutorService pool;

	public int getMaxNum() {
		return maxNum;
	}

	public void setMaxNum(int maxNum) {
		this.maxNum = maxNum;
	}

	public long getMaxTime() {
		return maxTime;
	}

	public void setMaxTime(long maxTime) {
		this.maxTime = maxTime;
	}

	public int getMaxThread() {
		return maxThread;
	}

	public String getDestination() {
		// The concrete class must carry @ListenerType, because lt is used without a null check.
		if (destination == null) {
			ListenerType lt = this.getClass().getAnnotation(ListenerType.class);
			destination = lt.destination();
		}
		return destination;
	}

	public void setMaxThread(int maxThread) {
		this.maxThread = maxThread;
		// Calls getDestination, so the annotation must already be readable when this setter runs.
		pool = BlockedThreadPoolExecutor.get(this.maxThread, getDestination());
	}

	@Override
	public void onMessage(Message msg) {
		if (msg instanceof TextMessage) {
			TextMessage tm = (TextMessage) msg;
			try {
				JSONObject json = JSONObject.parseObject(tm.getText());
				// fastjson's getIntValue gives 0 for a missing field, so a message without
				// BATCH_NAME takes the single-item branch unless BATCH_value is 0.
				if (json.getIntValue(Constants.BATCH_NAME) == Constants.BATCH_value) {
					JSONArray ja = JSONArray.parseArray(json.getString(Constants.BATCH_MSG));
					for (int i = 0; i < ja.size(); i++) {
						JSONObject obj = ja.getJSONObject(i);
						int type = obj.getIntValue("type");
						// put blocks while that receiver's queue is full, so a slow batcher holds
						// up this listener thread.
						getBatchMessageReceive(type).put(obj);
					}
				} else {
					int type = json.getIntValue("type");
					getBatchMessageReceive(type).put(json);
				}
			} catch (Exception e) {
				// Parse or routing failures are logged with the raw text; array elements queued
				// before the failure stay queued.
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

	/**
	 * Receivers are shared per destination and type, so only the call that first creates one
	 * applies maxNum, maxTime and maxThread; later changes do not reach it.
	 */
	private BatchMessageReceive getBatchMessageReceive(int type) {
		return BatchMessageProvider.getBatchMessageReceive(getDestination(), type, getMaxNum(), getMaxTime(),
				maxThread);
	}

}
