/*
 * Static numeric helpers: a stopwatch kept in a shared static start time, plus mean, sum and
 * population standard deviation over arrays or lists of any Number, each element read through
 * doubleValue.
 */
package com.dalnevel.refitcardsenior.util;

import java.util.List;

public class StdMath {

	public static long mStartTime = 0;

	public static void setProcessStart() {
		mStartTime = System.currentTimeMillis();
	}

	public static long getProcessEnd() {
		// Resets the start time to 0, so a second call without setProcessStart returns
		// milliseconds since the epoch.
		long endTime = System.currentTimeMillis() - mStartTime;
		mStartTime = 0;
		return endTime;
	}

	public static <T extends Number> double getMean(T[] array) {
		double sum = 0.0;
		for (T t : array)
			sum += NumberofDouble(t);

		// An empty array gives 0.0 / 0, which is NaN.
		return sum / array.length;
	}

	public static <T extends Number> double getMean(List<T> array) {
		double sum = 0.0;
		for (T t : array)
			sum += NumberofDouble(t);

		return sum / array.size();
	}
	
	/**
	 * Both indexes are inclusive: SIdx 2 and EIdx 4 average three elements.
	 */
	public static <T extends Number> double getMean(T[] array, int SIdx, int EIdx) {
		double sum = 0.0;

		for (int i = SIdx; i <= EIdx; i++)
			sum += NumberofDouble(array[i]);

		return sum / (EIdx - SIdx + 1);
	}

	public static <T extends Number> double getMean(List<T> array, int SIdx, int EIdx) {
		float sum = 0f;
		for (int i = SIdx; i <= EIdx; i++)
			sum += NumberofDouble(array.get(i));

		return sum / (EIdx - SIdx + 1);
	}

	public static <T extends Number> double getSum(T[] array) {
		double sum = 0.0;
		for (T t : array)
			sum += NumberofDouble(t);

		return sum;
	}

	public static <T extends Number> double getSum(List<T> array) {
		double sum = 0.0;
		for (T t : array)
			sum += NumberofDouble(t);

		return sum;
	}
	
	/**
	 * Population form, dividing by n: {2, 4} has mean 3, squared deviations 1 + 1 = 2, and 2 / 2 =
	 * 1, so the result is 1.
	 */
	public static <T extends Number> double getSTD(T[] array) {
		float mean = (float)getMean(array);
		float SD = 0f;
		
		for (T t : array)
			SD += Math.pow(NumberofDouble(t) - mean, 2);

		return Math.sqrt(SD / array.length);
	}

	public static <T extends Number> double getSTD(List<T> array) {
		double mean = getMean(array);
		double SD = 0.0;
		
		for (T t : array) {
			SD += Math.pow(NumberofDouble(t) - mean, 2);
		}

		SD = Math.sqrt(SD / (float) array.size());
		return SD;
	}
	
	public static <T extends Number> double NumberofDouble(T value) {
		// A null element throws NullPointerException here.
		return value.doubleValue();
	}
}
