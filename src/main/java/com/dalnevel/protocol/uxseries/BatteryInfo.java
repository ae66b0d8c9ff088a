package com.dalnevel.protocol.uxseries;

/**
 * Holds volts; the parser fills both fields from bytes counting tenths of a volt.
 */
public class BatteryInfo
{
	// 배터리 정보
	public float maximumVoltage; // 최대 전압 (최대 전하 용량)
	public float currentVoltage;// 현재 전압 (현재 전하량)	
}
