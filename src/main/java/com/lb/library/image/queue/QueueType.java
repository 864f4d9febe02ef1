package com.lb.library.image.queue;

/**
 * Order in which queued fetch tasks run: oldest first or newest first.
 */
public enum QueueType {
	/**
	 * FIFO takes tasks in the order they were added; LIFO takes the latest added first.
	 */
	FIFO, LIFO
}
