/*
 * Keeps a sliding window of the latest 50 ECG samples and detects lead-off from it. putECG shifts
 * the window left by one, appends the new sample and calls isLeadOff, which updates run counters
 * kept across calls. initWindow zeroes the buffers and those counters and restores the default
 * limits.
 */
package com.dalnevel.nfcecg.communication;

public class ECGWindow {
	public static final int SAMPLING_RATE = 200;
	public static final int WINDOWS_SIZE = 50;
	public static final int LEADOFF_THRESHOLD = 30;
	public static final int NOISE_THRESHOLD = 40;
	private int defaultLimit = 300;
	private int sampleCount;
	private int noiseCount = 0;
	private int countLimit = 400;
	private int stableCount;
	private float window[] = new float[WINDOWS_SIZE];
	private float spare[] = new float[WINDOWS_SIZE];
	
	public ECGWindow() {
		initWindow();
	}
	
	/**
	 * Arithmetic mean of the array; an empty array gives NaN, since 0f / 0 is NaN.
	 */
	public float getMean(float val[]) {
		float sum = 0;
		for(float i : val)
			sum += i;
		float mean = sum / val.length;
		return mean;
	}
	
	public void initWindow() {
		for(int i=0; i<WINDOWS_SIZE; i++) {
			window[i] = 0;
			spare[i] = 0;
		}
		stableCount = 0;
		noiseCount = 0;
		defaultLimit = 300;
		countLimit = 400;
	}
	
	public boolean isLeadOff() {
		boolean leadoff = false;
		int countorial = 0;
		float mean = getMean(window);
		float sum = 0;

		for(int i=0; i<WINDOWS_SIZE; i++) {
			sum += window[i];
			if(Math.abs(window[i] - mean) > NOISE_THRESHOLD) {
				countorial += 1;
			}
		}
		// A sample close to the window average counts as stable; a long run of stable samples means lead-off
		if (Math.abs(window[WINDOWS_SIZE-1] - (sum / WINDOWS_SIZE)) > LEADOFF_THRESHOLD) {
			stableCount = 0;
		} else {
			stableCount += 1;
		}
		if(countorial > 10) noiseCount += 1;
		else noiseCount = 0;
		// More than 600 consecutive stable samples, which is 3 s at SAMPLING_RATE, counts as
		// lead-off.
		boolean leadoff1 = (stableCount > 600);
		leadoff = (noiseCount > countLimit) ? true : false;
		// Until WINDOWS_SIZE samples have arrived, the window still holds its initial zeros, so
		// false is returned.
		return (sampleCount >= WINDOWS_SIZE)? leadoff1 : false;
	}
	
	public boolean putECG(int ecg) {
		boolean leadoff = false;
		int i = 0;
		
		sampleCount += 1;
		
		for(i=0; i<WINDOWS_SIZE-1; i++) {
			window[i] = window[i+1];
		}
		window[WINDOWS_SIZE-1] = ecg;
		
		leadoff = isLeadOff();
		return leadoff;
	}
	
	public void setCountLimit(int dummy) {
		// Takes seconds and stores a sample count: setCountLimit(2) gives 400, the same as the
		// initial value.
		this.countLimit = dummy * SAMPLING_RATE;
	}
}
