/*
 * Thread pool whose execute blocks the submitting thread while the bounded work queue is full,
 * instead of rejecting the task. The lock and condition are shared by execute and afterExecute, so
 * a worker that finishes a task wakes one waiting submitter, which then rechecks the queue's free
 * capacity before handing the task on.
 */
package com.lorrodor.jms.message;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class BlockedThreadPoolExecutor extends ThreadPoolExecutor {
	
	private ReentrantLock lock = new ReentrantLock();
	private Condition condition = lock.newCondition();
	private String poolName;
	
	private BlockedThreadPoolExecutor(int corePoolSize,
			int maximumPoolSize, long keepAliveTime,
			TimeUnit unit, BlockingQueue<Runnable> workQueue,String poolName) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
		this.poolName=poolName;
	}
	
	public static BlockedThreadPoolExecutor get(int corePoolSize,String poolName) {
		
        // The queue holds twice the pool size, and core equals maximum, so with 4 threads at most
        // 8 tasks wait.
        ArrayBlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<Runnable>(corePoolSize * 2);
        
        return new BlockedThreadPoolExecutor(
                corePoolSize,
                corePoolSize,
                0L,
                TimeUnit.MINUTES,
                workQueue,poolName);
    }
	
	@Override
	public void execute(Runnable command) {
		lock.lock();
		try {
			// block the caller until the queue has room
			while (getQueue().remainingCapacity() == 0) {
				condition.await();
			}
			super.execute(command);
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			lock.unlock();
		}
	}

	@Override
	protected void afterExecute(Runnable r, Throwable t) {
		lock.lock();
		try {
			super.afterExecute(r, t);
			// One waiter is signalled per finished task; the waiter's loop rechecks capacity
			// because another submitter may have refilled the queue first.
			condition.signal();
		} finally {
			lock.unlock();
		}
	}
}
