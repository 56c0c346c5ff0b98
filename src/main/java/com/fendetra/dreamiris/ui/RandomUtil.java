/*
 * Uses one shared Random; n must be positive or nextInt throws IllegalArgumentException.
 */
package com.fendetra.dreamiris.ui;

import java.util.Random;

public class RandomUtil {
	private static final Random random = new Random();

	/**
	 * 小于n的随机下标
	 */
	public static int nextIndex(int n) {
		return random.nextInt(n);
	}
}
