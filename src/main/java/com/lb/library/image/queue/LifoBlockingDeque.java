/*
 * Makes a LinkedBlockingDeque act as a stack. Every insertion method overridden here puts the
 * element at the head, and take and poll read from the head, so the newest element comes out
 * first.
 */
package com.lb.library.image.queue;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

/**
 * Inserts at the head, so the newest task is taken first.
 */
public class LifoBlockingDeque<E> extends LinkedBlockingDeque<E> {

	private static final long serialVersionUID = 1L;

	@Override
	public boolean offer(E e) {
		return offerFirst(e);
	}

	@Override
	public boolean offer(E e, long timeout, TimeUnit unit) throws InterruptedException {
		return offerFirst(e, timeout, unit);
	}

	@Override
	public boolean add(E e) {
		// addFirst throws when the deque is full, so reaching the return means the element was
		// inserted.
		addFirst(e);
		return true;
	}

	@Override
	public void put(E e) throws InterruptedException {
		putFirst(e);
	}
}
