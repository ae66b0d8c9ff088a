/*
 * Turns heart-interval samples into heart-rate values and packs summary statistics of them into
 * one ARGB int. Samples accumulate until resetValues, and each getMindColor call recomputes from
 * all of them.
 */
package com.dalnevel.algorithm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 생각컬러 알고리즘
 *
 */
public class MindColorAlgorithm 
{	
	private List<Float> hrSamples = new ArrayList<Float>();

	private byte alpha = 0;
	private byte red = 0;
	private byte green = 0;
	private byte blue = 0;

	public MindColorAlgorithm()
	{		
		alpha = (byte)0x11;
	}

	/**
	 * 생각컬러 인덱스 값 전달
	 * @return 생각컬러 인덱스 값 0xAARRGGBB
	 */
	public int getMindColor()
	{
		int rgb = 0;

		if(hrSamples.size() < 1)
			return 0;
		
		
		List<Float> sortedHr = new ArrayList<Float>();
		sortedHr.addAll(hrSamples);
		Collections.sort(sortedHr, new StressAlgorithm.DescCompare());

		// Only the middle of the sorted list is used. With 20 values, getMean receives positions 2
		// to 17 and the loop sums positions 2 to 18.
		int startIdx = (int)(sortedHr.size() * 0.1f);
		int endIdx = (int)(sortedHr.size() * 0.9f);
		double mean = StdMath.getMean(sortedHr, startIdx, endIdx - 1);
		double value = 0.0;
		
		for(int i=startIdx;i<=endIdx;i++)
		{
			value += (1.0 / (1.0 + Math.abs(mean - sortedHr.get(i))));
		}

		alpha = (byte)0xFF;
		// Each channel is narrowed to a byte, keeping only the low 8 bits of its integer part, so
		// values above 255 wrap around.
		red = (byte)(value * 255.0);
		green = (byte)((sortedHr.get(endIdx) - sortedHr.get(startIdx)) * 1.4166);
		blue = (byte)(1.4166 * mean);
		
		rgb = (alpha & 0xFF) << 24 |  (red & 0xFF) << 16 |  (green & 0xFF) << 8 | (blue & 0xFF) << 0;
		
		return rgb;
	}

	/**
	 * 심박값 삽입 
	 * @param hr 심박
	 */
	public void putHR(float hr)
	{
		hrSamples.add(hr);
	}
	
	public void putSample(int nSampleRR)
	{
		if(nSampleRR > 60 && nSampleRR < 300)
		{
			// An interval of 100 gives 120; values outside 61..299 are ignored.
			float hr = 12000.0f / (float)nSampleRR;
			hrSamples.add(hr);
		}
	}

	/**
	 * 모든 데이터를 초기화한다.
	 */
	public void resetValues()	
	{
		hrSamples.clear();
		
		alpha = (byte)0xFF;
		blue = (byte)0x00;
		green = (byte)0x00;
		red = (byte)0x00;
	}
	
	public int rtcMindColor(float hr)
	{
		putHR(hr);
		return getMindColor();
	}
	
	public int rtcMindColor(int nSampleRR)
	{
		putSample(nSampleRR);
		return getMindColor();
	}
}
