/*
 * Byte constants for the device protocol. UxParser opens a command frame on the STX1, STX2 pair
 * and closes it on a pair whose second byte is EOC. It sizes its buffer from the two sizes, routes
 * on the RES_ codes and picks ECG decoding from the SHC_ codes. The remaining groups are option
 * codes that UxParser does not read.
 */
package com.dalnevel.protocol.uxseries;

public class UxProtocol
{	
	// 패킷 종류
	public static final byte STX1 = 0x33; // '3',
	public static final byte STX2 = 0x55; // 'U',
	public static final byte STX3 = 0x77; // 'w',
	public static final byte EOC = 0x0D; // end of command

	/**
	 * UxParser's frame buffer is HEADER_PKT_SIZE minus BASIC_PKT_SIZE, 6 bytes, for the content
	 * after the two-byte start pair.
	 */
	public static final int BASIC_PKT_SIZE = 2;
	public static final int HEADER_PKT_SIZE = 8;
	
	/**
	 * Each response code below equals its request code with bit 7 set, e.g. REQ_DAQ 0x20 and
	 * RES_DAQ 0xA0; UxParser.matchesExpectedType relies on this.
	 */
	public static final byte REQ_DEV_INFO = (byte)0x00;
	public static final byte REQ_FIRM_INFO = (byte)0x01;
	public static final byte REQ_SENSOR_INFO = (byte)0x02;
	public static final byte REQ_ACC_INFO = (byte)0x03;
	public static final byte REQ_GYRO_INFO = (byte)0x04;
	public static final byte REQ_BATT_INFO = (byte)0x05;

	public static final byte REQ_DEV_SET = (byte)0x10;
	public static final byte REQ_SENSOR_SET = (byte)0x11;
	public static final byte REQ_ACC_SET = (byte)0x12;
	public static final byte REQ_GYRO_SET = (byte)0x13;
	public static final byte REQ_SYNC_INFO = (byte)0x0E;
	
	public static final byte REQ_TIME_SET = (byte)0x1E;
	public static final byte REQ_DATE_SET = (byte)0x1F;
	public static final byte REQ_DAQ = (byte)0x20;	
	public static final byte REQ_DAQ_STEP = (byte)0x21;
	public static final byte REQ_DAQ_STOP = (byte)0x7F;
	
	// 응답 패킷
	public static final byte RES_DEV_INFO = (byte)0x80;
	public static final byte RES_FIRM_INFO = (byte)0x81;
	public static final byte RES_SENSOR_INFO = (byte)0x82;
	public static final byte RES_ACC_INFO = (byte)0x83;
	public static final byte RES_GYRO_INFO = (byte)0x84;
	public static final byte RES_BATT_INFO = (byte)0x85;
	public static final byte RES_SYNC_INFO = (byte)0x8E;

	public static final byte RES_DEV_SET = (byte)0x90;
	public static final byte RES_SENSOR_SET = (byte)0x91;
	public static final byte RES_ACC_SET = (byte)0x92;
	public static final byte RES_GYRO_SET = (byte)0x93;
	public static final byte RES_TIME_SET = (byte)0x9E;
	public static final byte RES_DATE_SET = (byte)0x9F;
	public static final byte RES_DAQ = (byte)0xA0;	
	public static final byte RES_DAQ_STEP = (byte)0xA1;
	public static final byte RES_DAQ_STOP = (byte)0xFF;

	// DAQ SET : [0]
	public static final byte DAQ_ECG_SET = (byte)0x80;
	/**
	 * Like DAQ_ECG_SET, each DAQ_ flag is a distinct single bit, so several can be ORed into one
	 * byte.
	 */
	public static final byte DAQ_ACC_SET = (byte)0x40;
	public static final byte DAQ_GYROSET = (byte)0x20;
	public static final byte DAQ_EMG_SET = (byte)0x10;
	public static final byte DAQ_PPG_SET = (byte)0x08;

	// G SENSOR RANGE
	public static final byte G_SENSOR_RANE_2G = 0x02;
	public static final byte G_SENSOR_RANE_4G = 0x04;
	public static final byte G_SENSOR_RANE_8G = 0x08;
	public static final byte G_SENSOR_RANE_16G = 0x10;
	
	// SAMPLING RATE
	public static final byte SAMPLINGRATE_250 = 0x00;
	public static final byte SAMPLINGRATE_125 = 0x01;
	public static final byte SAMPLINGRATE_200 = 0x02;
	public static final byte SAMPLINGRATE_500 = 0x03;
	
	// RUNTIME
	public static final byte RUNTIME_CONTINUES = 0x00;
	public static final byte RUNTIME_15 = 0x01;
	public static final byte RUNTIME_30 = 0x02;
	public static final byte RUNTIME_60 = 0x03;
	public static final byte RUNTIME_180 = 0x04;
	public static final byte RUNTIME_360 = 0x05;
	
	// SHC Type
	public static final byte SHC_U7B = 0x01;
	/**
	 * UxParser.setDeviceType selects six-channel ECG only for SHC_U8, and decodeEcgValue
	 * byte-swaps only for SHC_U7D and SHC_P1; SHC_U7D is the parser's default.
	 */
	public static final byte SHC_U7D = 0x02;
	public static final byte SHC_U8 = 0x03;
	public static final byte SHC_U9 = 0x04;
	public static final byte SHC_P1 = 0x05;
}
