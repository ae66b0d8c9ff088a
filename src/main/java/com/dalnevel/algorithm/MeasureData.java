package com.dalnevel.algorithm;

/**
 * 측정 세션 정보 데이터 셋 
 *
 */
public class MeasureData
{
	private int heartrate = 0;
	private float stress = 0.0f;
	private MindColor mindColor = null;
	
	/**
	 * Fields are set only here and there are no setters, so an instance keeps these values for its
	 * lifetime.
	 */
	public MeasureData(int heartrate, float stress, MindColor mindColor)
	{
		this.heartrate = heartrate;
		this.stress = stress;
		this.mindColor = mindColor;
	}
	
	/**
	 * 심박정보 전달
	 * @return 심박정보
	 */
	public int getHeartrate(){ return this.heartrate; }
	
	/**
	 * 정신컬러 전달
	 * @return 정신컬러 정보
	 */
	public MindColor getMindColor() {return this.mindColor;}
	
	/**
	 * 스트레스 값 전달
	 * @return 스트레스 값
	 */
	public float getStress()	
	{
		return this.stress;
	}	
}
