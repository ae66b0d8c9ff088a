/*
 * Static helpers that reduce lists or arrays of any Number type to double, giving mean, population
 * standard deviation and sum, plus a simple timer. The List and array overloads mirror each other,
 * and ranged means include both end indexes. The timer keeps its start in the shared static
 * mStartTime, so setProcessStart must come before getProcessEnd.
 */
package com.dalnevel.algorithm;

import java.util.List;

public class StdMath {
	/**
	 * Start time in epoch milliseconds, zero when no timing is active; being static, all callers
	 * share one timer.
	 */
	public static long mStartTime = 0; 

	//! 값의 형태가 다를 때, 수식计算 시 double cast를 위해서 사용
	static public <T extends Number> double NumberofDouble(T value) {
		double res = value.doubleValue();
		return res;
	}
	
	//! data에 대한 평균
	static public <T extends Number> double getMean(List<T> data) {
		// An empty list gives 0/0, which is NaN.
		double ret = 0.0;
		for(T it : data) 
			ret += NumberofDouble(it);
		return ret/(float)data.size();
	}
	
	//! data에 대한 평균, 인덱스 사이 값만 적용
	static public <T extends Number> double getMean(List<T> data, int start_i, int end_i) {
		// Both indexes are inclusive, so 0 and 3 average four elements; the sum is kept in float.
		float ret = 0.0f;
		for(int i=start_i; i<=end_i; i++) {
			ret += NumberofDouble(data.get(i));
		}
		return ret/(float)(end_i - start_i + 1);
	}

	static public <T extends Number> double getMean(T[] data) {
		double ret = 0.0;
		for(T it : data) 
			ret += NumberofDouble(it);
		return ret/(float)data.length;
	}
	
	static public <T extends Number> double getMean(T[] data, int start_i, int end_i) {
		double ret = 0.0;
		for(int i=start_i; i<=end_i; i++) {
			ret += NumberofDouble(data[i]);
		}
		return ret/(float)(end_i - start_i + 1);
	}
	
	//! 처리部의 시간 계산을 위한 설정.
	static public void setProcessStart() {
		mStartTime = System.currentTimeMillis();
	}

	//! 처리部의 시간 계산을 위한 종료.
	static public long getProcessEnd() {
		// Clears the start, so a call without setProcessStart returns the full epoch time.
		long elapsed_time = System.currentTimeMillis() - mStartTime;
		mStartTime = 0;
		return elapsed_time;
	}

	//! data에 대한 표준편차
	static public <T extends Number> double getSTD(List<T> data) {
		// Divides by n, not n-1, so this is the population deviation; for example, {2, 4} gives 1.
		double mean = getMean(data);
		double ret = 0.0;
		for(T it : data)
			ret += Math.pow(NumberofDouble(it) - mean, 2);
		return Math.sqrt(ret/(float)data.size());
	}
	
	static public <T extends Number> double getSTD(T[] data) {
		// Works like the List version but accumulates in float.
		float mean = (float)getMean(data);
		float ret = 0.0f;
		for(T it : data)
			ret += Math.pow(NumberofDouble(it) - mean, 2);
		return Math.sqrt(ret/data.length);
	}

	//! data의 총 합계
	static public <T extends Number> double getSum(List<T> data) {
		double ret = 0.0;
		for(T it : data) 
			ret += NumberofDouble(it);
		return ret;
	}
	static public <T extends Number> double getSum(T[] data) {
		double ret = 0.0;
		for(T it : data) 
			ret += NumberofDouble(it);
		return ret;
	}
}
