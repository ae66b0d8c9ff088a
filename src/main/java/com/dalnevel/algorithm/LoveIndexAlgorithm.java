/*
 * Accumulates interval samples and peak/QRS pairs to derive ratio scores. addSamples routes values
 * by call count into three phase lists and also keeps every raw value. calcLoveIndex compares the
 * variation within each phase with the phase averages, and analysisLoveindex compares two
 * interleaved sums of the raw values. addPeaknQrs separately keeps running left and right points.
 * All state lasts until reset, which empties the lists, zeroes the call count and sets both points
 * back to 1.
 */
package com.dalnevel.algorithm;

import java.util.ArrayList;

public class LoveIndexAlgorithm
{
	// 사랑지수 계산을 위한 데이터
	private ArrayList<Integer> 		firstPhaseSamples;	// 10~20번째 입력의 샘플값
	private ArrayList<Integer> 		secondPhaseSamples;	// 21~30번째 입력의 샘플값
	private ArrayList<Integer> 		thirdPhaseSamples;	// 31번째 이후 입력의 샘플값
	private int 					sampleCount = 0;
	
	// PEAK/QRS 점수 및 샘플 분석을 위한 데이터
	private ArrayList<ArrayList<Integer>> peakQrsLists = new ArrayList<ArrayList<Integer>>();
	/**
	 * Holds every value passed to addSamples, unfiltered; analysisLoveindex reads it by position.
	 */
	private ArrayList<Integer> samples = new ArrayList<Integer>();
	private ArrayList<Integer> offsets = new ArrayList<Integer>();
	private ArrayList<Integer> sums = new ArrayList<Integer>();
	private int meanPeak = 0;
    private float pointR = 1.0f;
    private float pointL = 1.0f;
		
	public LoveIndexAlgorithm()
	{
		firstPhaseSamples = new ArrayList<Integer>();
		secondPhaseSamples = new ArrayList<Integer>();
		thirdPhaseSamples = new ArrayList<Integer>();
		
		peakQrsLists.add(new ArrayList<Integer>());
		peakQrsLists.add(new ArrayList<Integer>());
    }

	/**
	 * PEAK, QRS 값을 추가하고 점수를 갱신
	 * @param intmainscore 요소 0 : PEAK, 요소 1 : QRS
	 * @return 요소 0 : pointL, 요소 1 : pointR
	 */
	public float[] addPeaknQrs(int[] intmainscore)
	{
		float[] point = new float[2];
    	
		int sDD = intmainscore[0];
		int shD = intmainscore[1];
    	
    	peakQrsLists.get(0).add(intmainscore[0]);
    	peakQrsLists.get(1).add(intmainscore[1]);
    		
    	// Scoring starts at the third call; the first two only store values. When both values are
    	// positive, the current peak is compared with the mean of all stored peaks, including
    	// itself. Above the mean adds 1 to pointL, otherwise 1 goes to pointR. A positive QRS
    	// alone adds 0.5 to both points. A positive peak alone adds 0.75 to one side by the same
    	// comparison. Two non-positive values change nothing.
    	if(peakQrsLists.get(0).size() > 2)
    	{
    		if(shD > 0 && sDD > 0)
    		{
    			meanPeak = (int) StdMath.getMean(peakQrsLists.get(0), 0, peakQrsLists.get(0).size() - 1);
    			if (meanPeak < sDD)
    	        {
    				pointL += 1.0f;
    	        }
    	        else
    	        {
    	            pointR += 1.0f;
    	        }
    	        
    	    }
    	    else if (shD > 0) //qrs
    	    {
    	        pointL += 0.5f;
    	        pointR += 0.5f;
    	    }
    	    else if (sDD > 0) //peak
    	    {
	    		meanPeak = (int) StdMath.getMean(peakQrsLists.get(0), 0, peakQrsLists.get(0).size() - 1);
    	        if (meanPeak < sDD)
    	        {
    	        	pointL += 0.75;
    	        }
    	        else
    	        {
    	        	pointR += 0.75;
    	        }
    	    }
    	}
    	    
		point[0] = pointL;
		point[1] = pointR;
		
		return point;
	}
	
	/**
	 * 샘플값을 현재 단계에 따라 추가
	 * @param samples 삽입할 샘플값
	 */
	public void addSamples(int[] samples)
	{
		// Counts calls, not values. Calls 1 to 9 feed only the raw list, calls 10 to 20 the first
		// phase, 21 to 30 the second, and every later call the third. Each phase keeps only values
		// strictly between 60 and 300.
		sampleCount++;
		
		// 10번째 입력부터 단계별로 60~300 사이의 샘플값 추가
		if(sampleCount >= 10)
		{
			if(sampleCount <= 20)
			{
				for(int rData : samples)
				{
					if(rData > 60 && rData < 300)
						firstPhaseSamples.add(rData);
				}
			}
			else if(sampleCount <= 30)
			{
				for(int rData : samples)
				{
					if(rData > 60 && rData < 300)
						secondPhaseSamples.add(rData);
				}
			}
			else
			{
				for(int rData : samples)
				{
					if(rData > 60 && rData < 300)
						thirdPhaseSamples.add(rData);
				}
			}
		}
		
		// 분석을 위한 전체 샘플값 추가
		for(int nData : samples)
			this.samples.add(nData);
	}
	
	/**
	 * 누적된 샘플값의 변동을 분석한다.
	 * @return 두 비율 값 (각각 최대 70)
	 */
	public double[] analysisLoveindex()
	{
		double Heightavg;
		double Avg;

		int middle = samples.size() / 2;
		
		sums.clear();
		offsets.clear();
		
		// Odd-index values go into sums and even-index values into offsets, shifted by one
		// position. With 10 samples, middle is 5 and i runs from 1 to 3, so i=1 adds samples 1+3
		// to sums and 2+4 to offsets. The highest index read is 2*middle-2, which stays in range.
		// Fewer than 6 samples leave both lists empty.
		for(int i=1; i < middle-1;i++)
		{
			int sum = samples.get((i * 2) - 1) + samples.get((i * 2) + 1); 
			int offset = samples.get(i * 2) + samples.get((i * 2) + 2);
			sums.add(sum);
			offsets.add(offset);
		}
		
		// Both standard deviations are truncated to whole numbers before the ratio is taken.
		Heightavg = (int)StdMath.getSTD(sums);
		Avg = (int)StdMath.getSTD(offsets);
		
		// The two ratios add up to 100, and either one above 70 is clamped to a 70/30 split. If
		// both deviations are zero, both ratios are NaN and pass through the checks unchanged.
		double relax = Heightavg/(Heightavg+Avg) * 100;
		double tg = Avg/(Heightavg + Avg) *100;
		
		if(relax > 70)
		{
			relax = 70;
			tg = 30;
		}
		
		if(tg > 70)
		{
			relax = 30;
			tg = 70;
		}

		return new double[] {relax, tg};
	}
	
	/**
	 * 사랑지수 계산
	 * @return 단계별 변동 비율 3개와 사랑지수
	 */
	public int[] calcLoveIndex()
	{
		int[] loveindexs = new int[4];

		float sumofObser1 = 0;
		for(Integer value:firstPhaseSamples)
			sumofObser1 = sumofObser1 + value;
		
		// An empty phase gives 0/0, which in float arithmetic is NaN.
		float average1 = sumofObser1 / firstPhaseSamples.size();

		float sumofObser2 = 0;
		for(Integer value:secondPhaseSamples)
			sumofObser2 = sumofObser2 + value;
		
		float average2 = sumofObser2 / secondPhaseSamples.size();

		float sumofObser3 = 0;
		for(Integer value:thirdPhaseSamples)
			sumofObser3 = sumofObser3 + value;
		
		float average3 = sumofObser3 / thirdPhaseSamples.size();
		
		ArrayList<Integer> diff1 = new ArrayList<Integer>();
		ArrayList<Integer> diff2 = new ArrayList<Integer>();
		ArrayList<Integer> diff3 = new ArrayList<Integer>();
		float sc1 = 0;
		int COUNT = 1;
		int temp1 = 0;
		// Computes the mean absolute difference between consecutive samples of the phase. A phase
		// with fewer than two samples divides zero by zero and yields NaN.
		while(COUNT < firstPhaseSamples.size())
		{
			temp1 = Math.abs(firstPhaseSamples.get(COUNT) - firstPhaseSamples.get(COUNT - 1));
			diff1.add(temp1);
			sc1 += temp1;	//합산
			COUNT++;
		}
		
		float score1 = sc1 / diff1.size();
		
		float sc2 = 0;
		COUNT = 1;
		int temp2 = 0;
		while(COUNT < secondPhaseSamples.size())
		{
			temp2 = Math.abs(secondPhaseSamples.get(COUNT) - secondPhaseSamples.get(COUNT - 1));
			diff2.add(temp2);
			sc2 += temp2;
			COUNT++;
		}
		
		float score2 = sc2 / diff2.size();
		
		float sc3 = 0;
		COUNT = 1;
		int temp3 = 0;
		while(COUNT < thirdPhaseSamples.size())
		{
			temp3 = Math.abs(thirdPhaseSamples.get(COUNT) - thirdPhaseSamples.get(COUNT - 1));
			diff3.add(temp3);
			sc3 += temp3;
			COUNT++;
		}
		
		float score3 = sc3 / diff3.size();
		
		float polarscore = score1 + score2 + score3;
		// Total variation relative to total level. For example, scores 10, 12 and 14 against
		// averages of 100 each give 36/300*100 = 12.
		int loveindex =  Math.round(((score1 + score2 + score3) / (average1 + average2 + average3)) * 100);
		
		// Each phase's share of the total variation, in percent. Rounding can make the shares
		// total 101, and the surplus is then taken from the third share. For example, 33.6, 33.6
		// and 32.8 round to 34, 34 and 33, and the third becomes 32. A total below 100 is left as
		// is.
		int loveindex1 = Math.round(((score1) / polarscore) * 100);
		int loveindex2 = Math.round(((score2) / polarscore) * 100);
		int loveindex3 = Math.round(((score3) / polarscore) * 100);
		int plusscore = loveindex1 + loveindex2 + loveindex3;
		
		if(plusscore > 100)
		{
			plusscore = plusscore - 100;
			loveindex3 = loveindex3 - plusscore;
		}
															
		loveindexs[0] = loveindex1;
		loveindexs[1] = loveindex2;
		loveindexs[2] = loveindex3;
		loveindexs[3] = loveindex;
		
		return loveindexs;
	}
	
    /**
     * 모든 데이터를 초기화한다.
     */
    public void reset()
    {
    	firstPhaseSamples.clear();
    	secondPhaseSamples.clear();
    	thirdPhaseSamples.clear();
    	sampleCount = 0;

    	peakQrsLists.get(0).clear();
		peakQrsLists.get(1).clear();
		meanPeak = 0;
	    pointR = 1.0f;
	    pointL = 1.0f;
		
		samples.clear();
		
		offsets.clear();
		sums.clear();
    }
}
