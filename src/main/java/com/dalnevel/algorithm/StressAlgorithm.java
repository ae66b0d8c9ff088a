/*
 * Computes, from filtered beat intervals, the root mean square of successive differences, the
 * standard deviation, and the percentage of large successive differences, plus a running stress
 * score. Intervals pass through fliteringRawdata into rrIntervals, where the three calculate
 * methods read them. calculatepNN50 uses the differences recorded by calculateRMSSD, so it must
 * run after it. The two putSampleCalcStress overloads instead take one interval per call and keep
 * their own histories, which resetValues seeds.
 */
package com.dalnevel.algorithm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

public class StressAlgorithm {
	/**
	 * Intervals kept by fliteringRawdata; each call appends to them and never replaces.
	 */
	private ArrayList<Float> rrIntervals = new ArrayList<Float>();
	/**
	 * Successive differences filled by calculateRMSSD; each call of it appends another full set.
	 */
	private ArrayList<Float> successiveDiffs = new ArrayList<Float>();
	/**
	 * Every converted sample since reset, following eight seeded values of 70.
	 */
	private ArrayList<Float> recentIntervals = new ArrayList<Float>();
	/**
	 * Converted samples within 50% to 150% of this list's mean at the time they arrive, re-sorted
	 * smallest first on each call.
	 */
	private ArrayList<Float> sortedIntervals = new ArrayList<Float>();

	public StressAlgorithm() {
		resetValues();
	}

	public StressAlgorithm(ArrayList<Float> data) {
		resetValues();
		fliteringRawdata(data);
	}

	public StressAlgorithm(Float[] data) {
		resetValues();
		fliteringRawdata(data);
	}

	public float calculateRMSSD() {
		int dataSize = rrIntervals.size();
		Object[] dataObjects = rrIntervals.toArray();
		Float[] data = new Float[dataObjects.length];
		System.arraycopy(dataObjects, 0, data, 0, dataObjects.length);

		// Needs at least one interval: with none the array size is negative, and with one the mean
		// of an empty array is NaN.
		Float[] sqr = new Float[dataSize - 1];
		for (int i = 1; i < dataSize; i++) {
			float tmp = data[i] - data[i - 1];
			successiveDiffs.add(tmp);
			sqr[i - 1] = (float) Math.pow(tmp, 2);
		}
		double mean = StdMath.getMean(sqr);

		// The root mean square is scaled by 5. For example, intervals 100, 102 and 98 give
		// differences 2 and -4, squares averaging 10, root 3.16 and result 15.8.
		float result = (float) Math.sqrt(mean) * 5;
		return result;
	}

	public float calculateSDNN() {
		// Population standard deviation times 5, or 0 with no intervals.
		float result = (rrIntervals.size() > 0) ? (float) (StdMath.getSTD(rrIntervals) * 5) : 0.0f;
		return result;
	}

	public float calculatepNN50() {
		int nn50 = 0;
		for (Float i : successiveDiffs) {
			// Counts differences larger than 10 in either direction.
			if (Math.abs(i) > 10) nn50++;
		}
		// Integer arithmetic truncates the result. For example, 7 of 30 gives 7 * 100 / 30
		// = 23. An empty successiveDiffs throws ArithmeticException.
		int result = nn50 * 100 / successiveDiffs.size();
		return result;
	}

	public int fliteringRawdata(ArrayList<Float> data) {
		// Keeps only values strictly between 70% and 130% of the input's mean; a mean of 100 keeps
		// 71 but drops 70 and 130.
		float mean = (float) StdMath.getMean(data);
		float upper_bound = 1.3f * mean;
		float lower_bound = 0.7f * mean;
		for (float i : data)
			if (i < upper_bound && i > lower_bound) rrIntervals.add(i);

		return rrIntervals.size();
	}

	public int fliteringRawdata(Float[] data) {
		float mean = (float) StdMath.getMean(data);
		float upper_bound = 1.3f * mean;
		float lower_bound = 0.7f * mean;
		for (float i : data)
			if (i < upper_bound && i > lower_bound) rrIntervals.add(i);

		return rrIntervals.size();
	}

	public float putSampleCalcStress(float rri) {
		float threshold = 0.2f;
		// Each sample is stored as 12000 divided by the interval.
		recentIntervals.add(12000 / rri);

		int index = 0;
		float stress = 0.0f;
		// g is the mean of the first index+1 stored values, where index counts accepted samples,
		// so the window grows only when a sample is accepted. A sample within 20% of g adds
		// 1/(0.5|g-i|+1), at most 1. The first value equals its own mean and is accepted, so index
		// is at least 1 at the division.
		for (float i : recentIntervals) {
			float g = (float) StdMath.getMean(recentIntervals, 0, index);
			if (i < (1 + threshold) * g && i > (1 - threshold) * g) {
				stress += 1.0f / (0.5f * Math.abs(g - i) + 1);
				index++;
			}
		}
		stress /= index;
		stress *= 100.0f;

		return stress > 100.0f ? 100.0f : stress;
	}

	/**
	 * out must hold at least two elements: out[0] receives the mean of the middle recent values
	 * and out[1] the stress, capped at 100.
	 */
	public void putSampleCalcStress(float rri, float[] out) {
		final float stdCoeff = 0.5f;
		float stress = 100.0f;
		
		rri = 12000 / rri;
		recentIntervals.add(rri);

		// Outliers are judged against the mean before the new value is added, and the first value
		// is always kept.
		if (sortedIntervals.size() < 1) {
			sortedIntervals.add(rri);
		} else {
			float mean = (float) StdMath.getMean(sortedIntervals);
			if (mean * 1.5f >= rri && mean * 0.5f <= rri) sortedIntervals.add(rri);
		}

		// DescCompare orders values smallest first.
		Collections.sort(sortedIntervals, new DescCompare());

		// Trims the lowest and highest 10%. With 10 values forward is 1 and backward is 9, so
		// indexes 1..8 are used; with one value the lone element is used.
		int forward = (int) Math.floor(sortedIntervals.size() * 0.1f);
		int backward = (int) Math.ceil(sortedIntervals.size() * 0.9f);
		float meanValue = (float) StdMath.getMean(sortedIntervals, forward, backward - 1);

		stress = 0.0f;
		for (int i = forward; i < backward; i++) {
			stress += 1.0f / (stdCoeff * Math.abs(meanValue - sortedIntervals.get(i)) + 1);
		}
		if (forward != backward) stress = stress / (backward - forward) * 100.0f;
		else stress = 100.0f;

		float recent = 0.0f;
		if (recentIntervals.size() >= 8) {
			Float[] sorted_recent = recentIntervals.subList(recentIntervals.size() - 8, recentIntervals.size()).toArray(
					new Float[0]);
			Arrays.sort(sorted_recent);
			// Mean of the middle four of the latest eight samples after sorting.
			recent = (float) StdMath.getMean(sorted_recent, 2, 5);
		}

		out[0] = recent; //Debug. 최근값
		out[1] = stress > 100.0f ? 100.0f : stress;

		return;
	}

	public void resetValues() {
		rrIntervals.clear();
		successiveDiffs.clear();
		recentIntervals.clear();
		sortedIntervals.clear();

		// The eight seeds of 70 mean the recent-value branch runs from the first call.
		for (int i = 0; i < 8; i++)
			recentIntervals.add(70.0f);
	}

	
	/**
	 * Orders values largest first.
	 */
	public static class AscCompare implements Comparator<Float> {
		@Override
		public int compare(Float lhs, Float rhs) {
			return Float.compare(rhs, lhs);
		}
	}

	/**
	 * Orders values smallest first, as Float.compare does.
	 */
	public static class DescCompare implements Comparator<Float> {
		@Override
		public int compare(Float lhs, Float rhs) {
			return Float.compare(lhs, rhs);
		}
	}

}
