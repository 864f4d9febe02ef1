/*
 * Runs fetch tasks on a thread pool whose queue is set by the queue type. FIFO uses a
 * LinkedBlockingDeque, and any other type uses LifoBlockingDeque. Threads are named with a running
 * counter.
 */
package com.lb.library.image;

import com.lb.library.image.queue.LifoBlockingDeque;
import com.lb.library.image.queue.QueueType;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskExecutor implements Executor {

	private BlockingQueue<Runnable> queue;

	private ThreadPoolExecutor pool;

	private final ThreadFactory threadFactory = new ThreadFactory() {
		private final AtomicInteger counter = new AtomicInteger(1);

		@Override
		public Thread newThread(Runnable r) {
			return new Thread(r, "ExecutorManager:" + counter.getAndIncrement());
		}
	};

	public TaskExecutor(int corePoolSize, int maxPoolSize, long keepAliveTime,
			QueueType type) {
		if (QueueType.FIFO == type) {
			queue = new LinkedBlockingDeque<Runnable>();
		} else {
			queue = new LifoBlockingDeque<Runnable>();
		}

		// With the unbounded LinkedBlockingDeque, the pool adds threads past the core size only
		// when an offer fails, and that never happens.
		pool = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime,
				TimeUnit.SECONDS, queue, threadFactory);

		// Core threads also stop after keepAliveTime seconds idle, so an unused pool holds no
		// threads.
		pool.allowCoreThreadTimeOut(true);
	}

	public TaskExecutor(int poolSize, QueueType type) {
		// The core and maximum sizes are equal, and idle threads live 10 seconds.
		this(poolSize, poolSize, 10, type);
	}



	@Override
	public void execute(Runnable command) {
		pool.execute(command);
	}

}
