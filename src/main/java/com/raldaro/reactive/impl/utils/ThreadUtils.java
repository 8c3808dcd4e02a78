/*
 * Turns a set interrupt flag into InterruptedException and leaves the flag set.
 */
package com.raldaro.reactive.impl.utils;

public class ThreadUtils {

	public static void checkInterrupt() throws InterruptedException {
		if (Thread.currentThread().isInterrupted()) {
			throw new InterruptedException();
		}
	}

}
