package com.dalnevel.protocol.rev5;

/**
 * SHC rev5 (CD1U) 장치의 패킷 정의.<br>
 * 장치 -> 호스트 패킷은 10 byte : data 0~6, 패킷 종류(7), checksum(8) = byte 0~7 합의 하위 8bit, 0x0D(9).<br>
 * ECG 패킷(0xCB)은 12bit 샘플 하나를 byte 0(하위), 1(상위)에 가진다.
 */
public class SHC_M1
{
	public static final int PACKET_LENGTH = 10;
	public static final int TYPE_INDEX = 7;
	public static final int CHECKSUM_INDEX = 8;
	public static final byte ETX = (byte)0x0D;

	public static final int CMD_START = 0xC2;
	public static final int CMD_SET = 0xC3;
	public static final int CMD_ECG = 0xCB;
	public static final int CMD_STOP = 0xCE;

	public static class SHC_Data
	{
		public int packetType; // 패킷 종류 (0~255)
		public int ecg; // ECG 패킷의 샘플 (0~4095)
	}
}
