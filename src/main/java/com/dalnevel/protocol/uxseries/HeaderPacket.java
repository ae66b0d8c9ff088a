package com.dalnevel.protocol.uxseries;

/**
 * packetType으로 패킷 종류를 정함.<br>
 */
public class HeaderPacket
{
	public HeaderPacket()
	{
		packetType = 0;
		// batteryInfo is always allocated, so handlers can read it without a null check.
		batteryInfo = new BatteryInfo();
		
	}
	
	public HeaderPacket(byte type)
	{
		packetType = type; 
		batteryInfo = new BatteryInfo();
	}
		
	public byte packetType; // 패킷 종류
	public BatteryInfo batteryInfo; // 배터리 정보
	
	
}
