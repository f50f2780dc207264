/*
 * Gathers JSON items for one queue and type into batches on a background thread and hands each
 * batch to a pool as a BatchReceiveThread. Producers call put, which blocks while the ten-slot
 * queue is full, and the worker polls it while tracking the item count and the time waited. A
 * batch is sent once it holds maxNum items, or once maxTime milliseconds pass with at least one
 * item. When a send is due after more than two caught errors, the pending items are logged as
 * failed and dropped instead.
 */
package com.lorrodor.jms.message.listener.impl.batch;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorrodor.core.logging.Log;
import com.lorrodor.core.logging.LogFactory;
import com.lorrodor.jms.message.BlockedThreadPoolExecutor;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public class BatchMessageReceive {

	/**
	 * Static and set again by each constructor, so every instance logs through the logger of the
	 * most recently created queue name.
	 */
	private static Log log = null;
	/**
	 * Capacity is fixed at 10 whatever maxNum is.
	 */
	private ArrayBlockingQueue<JSONObject> queue = new ArrayBlockingQueue<JSONObject>(10);
	protected ExecutorService pool;
	private String queueName;
	private int type;
	private int maxThread;

	public BatchMessageReceive(String queueName, int type, int maxNum, long maxTime, int maxThread) {
		this.queueName = queueName;
		this.type = type;
		this.maxNum = maxNum;
		this.maxTime = maxTime;
		this.maxThread = maxThread;
		this.pool = BlockedThreadPoolExecutor.get(this.maxThread, queueName + "_" + type);
		// 配置日志
		log = LogFactory.getLog(queueName);

		// The worker starts at once, and its run loop has no exit.
		WorkThread workThread = new WorkThread();
		Thread t = new Thread(workThread);
		t.setName(queueName);
		t.start();
	}

	/**
	 * These initializers run before the constructor body despite their position, so the
	 * constructor's arguments replace these defaults before the worker reads maxNum.
	 */
	private int maxNum = 50;
	private long maxTime = 10000;

	/**
	 * On interrupt the item is dropped and only the stack trace is printed.
	 */
	public void put(JSONObject json) {
		try {
			queue.put(json);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	class WorkThread extends Thread {

		/**
		 * Number of items currently held in waitList.
		 */
		private int waitHandlerNum = 0;
		/**
		 * Milliseconds counted toward the current batch window.
		 */
		private long threadWaitTime = 0;
		/**
		 * Errors caught in the loop since the last reset.
		 */
		private int resendNums = 0;
		private JSONArray waitList;

		private WorkThread() {
			waitList = new JSONArray(maxNum);
		}

		/**
		 * Replacing waitList instead of emptying it leaves the array already handed to a
		 * BatchReceiveThread untouched.
		 */
		private void clear() {
			this.waitHandlerNum = 0;
			this.threadWaitTime = 0;
			this.resendNums = 0;
			if (waitList.size() > 0) {
				this.waitList = new JSONArray(maxNum);
			}
		}

		private final int status_hander = 1;
		private final int status_wait = 0;
		private final int status_throw = -1;

		/**
		 * With maxNum 50 and maxTime 10000: 50 items after 3000 ms means send, 12 items at 10000
		 * ms means send, and no items means wait.
		 */
		private int needhander() {
			// 消息数==0 可能刚从其他状态切换过来
			if (waitHandlerNum <= 0) {
				return status_wait;
			}
			if (waitHandlerNum >= maxNum || threadWaitTime >= maxTime) {
				if (resendNums > 2) {
					return status_throw;
				}
				return status_hander;
			}
			return status_wait;
		}

		@Override
		public void run() {
			while (true) {
				try {
					long stime = System.currentTimeMillis();
					// Polls only for what is left of the window, e.g. 10000 minus 7000 already
					// counted gives 3000 ms; once the window is used up, nothing is polled.
					if (threadWaitTime < maxTime) {
						try {
							JSONObject json = queue.poll(maxTime - threadWaitTime, TimeUnit.MILLISECONDS);
							if (json != null) {
								waitHandlerNum++;
								// 添加进集合
								waitList.add(json);
							}
						} catch (NullPointerException e) {
							e.printStackTrace();
						} catch (Exception e) {
						}

					}
					long etime = System.currentTimeMillis();
					log.debug("时间:{} 时间:{}", stime, etime);
					// Time spent idle before the first item also counts, so the window starts with
					// the poll that brought that item, not with the item itself.
					this.threadWaitTime += (etime - stime);
					int status = needhander();
					switch (status) {
					case status_throw:
						// 输出内容，进行手动处理
						log.error("消息处理失败.....,重试3次");
						for (int i = 0; i < this.waitList.size(); i++) {
							JSONObject json = this.waitList.getJSONObject(i);
							// 输出日志
							log.error("处理失败消息:{}", json.toJSONString());
						}
						this.clear();
						break;
					case status_wait:
						log.debug("等待处理,记录数:{} 等待时长:{}", waitHandlerNum, threadWaitTime);
						if (this.waitList.size() == 0) {
							log.debug("等待时数据为空，执行清理");
							this.clear();
						}
						break;
					case status_hander:
						// 发送消息处理
						long sendTimes = System.currentTimeMillis();
						JSONObject batch_message = new JSONObject();
						// The batch is sent as an object holding the list under "msg".
						batch_message.put("msg", this.waitList);
						// 发送获取集合
						BatchReceiveThread rt = new BatchReceiveThread(batch_message, queueName, type);
						pool.execute(rt);
						log.debug("批量发送完成，记录数:{} 耗时:{}", waitHandlerNum, System.currentTimeMillis() - sendTimes);
						// 重置
						this.clear();
						break;
					}
				} catch (Exception e) {
					// The pending list is kept, so the next due send retries it; at the third
					// error the items are logged instead.
					this.resendNums++;
					log.error(String.format("线程处理异常,queue:%s type:%s", queueName, type), e);
				}
			}
		}
	}
}
