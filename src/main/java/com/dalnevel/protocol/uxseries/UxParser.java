/*
 * Turns the device's stream of byte pairs into event callbacks, with putData as the entry point. A
 * 0x33,0x55 pair opens a command frame whose bytes are buffered until a pair ending in 0x0D, and
 * dispatchPacket then routes on its type byte to handlers that send HeaderPacket events. Pairs
 * outside a frame are XOR-unmasked with the mask pair picked by the last DAQ response and decoded
 * as ECG samples or special packets. deviceType chooses the ECG decoding and one- or six-channel
 * output. With no registered handler, state still updates but nothing is delivered.
 */
package com.dalnevel.protocol.uxseries;

import java.util.Arrays;

public class UxParser 
{
	/**
	 * xorIndex picks the same position in both arrays: the first byte of an unframed pair is XORed
	 * with xorMaskA, the second with xorMaskB.
	 */
	private final byte[] xorMaskA = {0x01, 0x12, 0x33, 0x42, 0x56, 0x60, 0x74, 0x27}; 
	private final byte[] xorMaskB = {0x70, 0x63, 0x5F, 0x41, 0x3C, 0x2D, 0x14, 0x0A}; 
	private final int headerPacketSize = UxProtocol.HEADER_PKT_SIZE;
	/**
	 * HEADER_PKT_SIZE 8 minus BASIC_PKT_SIZE 2 gives 6 bytes of frame content after the start
	 * pair: two full pairs plus the closing pair's first byte fit.
	 */
	private final int frameSize = headerPacketSize - UxProtocol.BASIC_PKT_SIZE;
	private byte expectedType; // 수신을 기다리는 패킷 종류
	private UxParserEvent eventHandler; // 이벤트 핸들러
	private byte[] frameBuffer = new byte[frameSize]; 
	private boolean inFrame = false; 
	private int bufferIndex = 0;
	/**
	 * Starts at 0 and changes only in handleDaqStart, so a DAQ response switches the masks for
	 * every unframed pair after it.
	 */
	private byte xorIndex = 0;
	private byte receivedChannels = 0;
	private byte deviceType;
	private int ecgValue1 = 0;
	private int ecgValue2 = 0;
	private boolean singleChannelEcg = true;
	
	/**
	 * UxParser 생성자
	 */
	public UxParser()
	{
		expectedType = 0;
		eventHandler = null;
		deviceType = UxProtocol.SHC_U7D;
		singleChannelEcg = true;
		receivedChannels = 0;
	}	
	
	/**
	 * 기기 정보 수신<br>
	 * 패킷을 받아서 ui로 정보를 넘김.<br>
	 */
	private void notifyDeviceInfo()
	{		
		if (eventHandler != null)
		{
			HeaderPacket header = new HeaderPacket();
			header.packetType = UxProtocol.RES_DEV_INFO;
			eventHandler.OnParseredHeaderPacket(header);			
		}
	}
	
	/**
	 * input: byte, byte <br>
	 * 데이터 프레임 파싱<br>
	 * 두 ECG 채널 값이 모두 들어오면 이벤트 핸들러로 넘김.<br>
	 * @param nDataA datafield A
	 * @param nDataB datafield B
	 */
	private void parseDataFrame(byte nDataA, byte nDataB) 
	{
		// Bits 5 and 6 of the first byte pick the sample kind: 0x00 is ECG channel 1 and 0x20 is
		// ECG channel 2.
		switch (nDataA & 0x60)
		{
		case 0x60:	
		{
			int nChannel = (nDataA & 0x18) >> 3;
			int value = decodeAccValue(nDataA, nDataB);
		}
		{
			break;
		}
		case 0x40:
		{
			int nChannel = (nDataA & 0x18) >> 3;
			int value = decodeAccValue(nDataA, nDataB);
		}
		{
			break;
		}
		case 0x20:
		{
			// ECG 2
			ecgValue2 = decodeEcgValue(nDataA, nDataB);
			receivedChannels |= 0x02;
		}
		{
			break;
		}
		case 0x00:
		{
			// ECG 1
			ecgValue1 = decodeEcgValue(nDataA, nDataB);
			receivedChannels |= 0x01;
		}
		{
			break;
		}
		default:
			break;
		}
		// Emits once both channels have arrived: ECG 1, ECG 1, ECG 2 gives 0x01, then 0x01 again
		// with the newer value kept, then 0x03, which emits and clears the flags.
		if((receivedChannels & 0x03 ) == 0x03)
		{
			receivedChannels = 0;
			if (eventHandler != null)
			{
				if(singleChannelEcg)
				{
					float[] pArray = new float[1];
					pArray[0] = (float)ecgValue1;
					eventHandler.OnParsedECG(pArray);
				}
				else
				{
					emitEcgSixChannels(ecgValue1, ecgValue2);
				}					
			}
		}
	}
	
	/**
	 * Centres both samples on 512 and negates channel 2: ecgValue1 612 and ecgValue2 462 give 100,
	 * 50 and a sum of 150, and the array [150, 50, 100, 125, -100, -25].
	 */
	private void emitEcgSixChannels(final int ecgValue1, final int ecgValue2)
	{ 
		float f_ecgValue2 = (ecgValue2 - 512) * -1;
		float f_ecgValue1 = (ecgValue1 - 512);
		
		float f_ecgValue3 = f_ecgValue2 + f_ecgValue1;

		float[] pArray = new float[6];
		pArray[0] = f_ecgValue3;
		pArray[1] = f_ecgValue2;
		pArray[2] = f_ecgValue1;
		pArray[3] = f_ecgValue3-(f_ecgValue2/2.0f);
		pArray[4] = -(f_ecgValue3+f_ecgValue2)/2.0f;
		pArray[5] = f_ecgValue2-(f_ecgValue3/2.0f);

		
		eventHandler.OnParsedECG(pArray);
	}
	
	/**
	 * 패킷 구분해서 함수 넘겨줌.<br>
	 * @param pBuff packet
	 */
	private void dispatchPacket(byte[] pBuff)
	{
		// Byte 0 is the first content byte after the start pair and byte 1 is the type; bytes 2
		// and 3 carry the battery and DAQ parameters.
		byte nType = pBuff[1];
		matchesExpectedType(nType);
				
		switch(nType)
		{
		case UxProtocol.RES_DEV_INFO:
			notifyDeviceInfo();
			break;

		case UxProtocol.RES_FIRM_INFO:
			handleFirmInfo();
			break;

		case UxProtocol.RES_SENSOR_INFO:
			handleSensorInfo();
			break;

		case UxProtocol.RES_ACC_INFO:
			handleAccInfo();
			break;

		case UxProtocol.RES_GYRO_INFO:
			handleGyroInfo();
			break;

		case UxProtocol.RES_BATT_INFO:
			// Example: pairs (0x33,0x55), (0x00,0x85), (0x42,0x37), (0x00,0x0D) buffer 0x00 0x85
			// 0x42 0x37 0x00 and report 6.6 maximum and 5.5 current voltage.
			handleBattery(pBuff[2], pBuff[3]);
			break;

		case UxProtocol.RES_SYNC_INFO:
			handleSyncInfo();
			break;

		case UxProtocol.RES_DEV_SET:
			handleDevSet();
			break;

		case UxProtocol.RES_SENSOR_SET:
			handleSensorSet();
			break;

		case UxProtocol.RES_ACC_SET:
			handleAccSet();
			break;

		case UxProtocol.RES_GYRO_SET:
			handleGyroSet();
			break;

		case UxProtocol.RES_TIME_SET:
			handleTimeSet();
			break;

		case UxProtocol.RES_DATE_SET:
			handleDateSet();
			break;

		case UxProtocol.RES_DAQ:
			handleDaqStart(pBuff[2], pBuff[3]);
			break;

		case UxProtocol.RES_DAQ_STEP:
			handleDaqStep();
			break;

		case UxProtocol.RES_DAQ_STOP:
			handleDaqStop();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Every response code is its request code with bit 7 set, e.g. 0x05 answers as 0x85, so this
	 * is true only for the reply to expectedType.
	 */
	private boolean matchesExpectedType(byte nType)
	{
        boolean bRet = ((expectedType | 0x80) == nType) ? true: false;                         
		return bRet;
	}
	
	private void handleFirmInfo()
	{
		
	}
	
	private void handleAccInfo()
	{
		
	}
    
	private int decodeAccValue(byte nDataA, byte nDataB)
	{
		// Joins A's low 3 bits and B's low 7 bits into 10 bits; the ByteConverter round trip
		// writes little-endian and reads big-endian, swapping the bytes before the shift by 6.
		return (ByteConverter.bytesToShort(ByteConverter.shortToBytes((short) (((nDataA & 0x07) << 7) + (nDataB & 0x7F)))) >> 6);
	}
    
    private int decodeEcgValue(byte nDataA, byte nDataB)
    {
        byte pData = (byte)0;
        Byte nBitsB = 0, nDataA_t = 0, nDataB_t = 0;
        int nData = 0;
        short nValue = 0;
        
        nDataA_t = nDataA;
        nDataB_t = nDataB;
        // The 12-bit sample is A's bits 1-4 above a low byte built from A's bit 0 and B's low 7
        // bits, sign-extended to -2048..2047; A 0x05 and B 0xA3 give nibble 0x02, low byte 0xA3
        // and nValue 0x02A3 = 675.
        nBitsB = (byte)(((nDataA_t << 7) & 0x80) | (nDataB_t & 0x7f));      // [0]
        pData = (byte)((nDataA_t >> 1) & 0x0f);                             // [1]
        
        if ((byte)pData >= 0x08)
        {
            // abs: 1
            nValue = (short)((((short)(pData |= 0xf0) << 8) & 0xff00) | (nBitsB  & 0xff));
        }
        else
        {
            // abs: 0
            nValue = (short)((((short)pData << 8) & 0xff00) | (nBitsB << 0  & 0x00ff));
        }
        
        // For SHC_U7D and SHC_P1 the round trip swaps the bytes, then shifts right 4 and negates:
        // 0x02A3 becomes 0xA302, then -1488, then 1488. Other types only negate, giving -675.
        if (deviceType == UxProtocol.SHC_U7D || deviceType == UxProtocol.SHC_P1)
	        {
	            nData = (ByteConverter.bytesToShort(ByteConverter.shortToBytes(nValue)) >> 4)*-1; // 부호 반전
	        }
	        else
	        {
	            nData = (short)((-1)*nValue);
	        }

        return nData;                                        
    }
	
	private void handleGyroInfo()
	{
		
	}
	
	private void handleBattery(byte nV1, byte nV2)
	{
		if (eventHandler != null)
		{                        
			HeaderPacket header = new HeaderPacket();                
	        header.packetType = UxProtocol.RES_BATT_INFO;                
	        header.batteryInfo.maximumVoltage = nV1 / 10.0f;
	        header.batteryInfo.currentVoltage = nV2 / 10.0f;
	        
	        eventHandler.OnParseredHeaderPacket(header);
		}		
	}
	
	private void handleDateSet()
	{
		
	}
	
	private void handleSensorInfo()
	{
		
	}
	
	private void handleSyncInfo()
	{
		
	}
	
	private void handleTimeSet()
	{
		
	}
	
	private void handleAccSet()
	{
		
	}	
	
	private void handleDaqStart(byte nV1, byte nV2)
	{
		// Only indexes 0-7 are taken; any other value keeps the current masks.
		if (nV2 >= 0 && nV2 < xorMaskA.length)
		{
			xorIndex = nV2;
		}
		if (eventHandler != null)
		{
			HeaderPacket header = new HeaderPacket();
	        header.packetType = UxProtocol.RES_DAQ;
	        eventHandler.OnParseredHeaderPacket(header);			
		}
	}
	
	private void handleDaqStep()
	{
		
	}
	
	private void handleDaqStop()
	{
		if (eventHandler != null)
		{
			HeaderPacket header = new HeaderPacket();
	        header.packetType = UxProtocol.RES_DAQ_STOP;
	        eventHandler.OnParseredHeaderPacket(header);			
		}
	}

	private void handleDevSet()
	{
		
	}
	
	private void handleGyroSet()
	{
		
	}
	
	private void handleSensorSet()
	{
		
	}

	
	public byte getDeviceType()
	{
		return deviceType;
	}

	public void init() 
	{
		Arrays.fill(frameBuffer, (byte)0); // clear
		bufferIndex = 0;
	}

	/**
	 * input: byte, byte <br>
	 * @param nDataA datafield A
	 * @param nDataB datafield B
	 */
	public boolean putData(byte nDataA, byte nDataB) 
	{	
		boolean bRet = true;
		if( inFrame )
		{
			// end of content
			if( nDataB == 13 )
			{
				frameBuffer[bufferIndex++] = nDataA;
				bufferIndex = 0;
				inFrame = false;
				dispatchPacket(frameBuffer);
			}
			else
			{
				frameBuffer[bufferIndex++] = nDataA;
				frameBuffer[bufferIndex++] = nDataB;
			}
			// full packet
			if( bufferIndex >= frameSize )
			{
				bufferIndex = 0;
				inFrame = false;
			}			
		}
		else
		{
			// start of content
			if ((nDataA == 0x33) && (nDataB == 0x55))
			{
				inFrame = true;
				bufferIndex = 0;				
			}
			else
			{
				// parser
				// case: data or special packet?
				nDataA = (byte)(nDataA ^ xorMaskA[xorIndex]);
				nDataB = (byte)(nDataB ^ xorMaskB[xorIndex]);
				
				// After unmasking, A with bit 7 clear and B with bit 7 set is a sample, and both
				// high nibbles 0xF is a special packet; anything else returns false and changes no
				// state.
				if (((nDataA & 0x80) == 0x00) && ((nDataB & 0x80) == 0x80))
				{
					parseDataFrame(nDataA, nDataB);							
				}	
				else if (((nDataA & 0xf0) == 0xf0) && ((nDataB & 0xf0) == 0xf0))
				{
					handleSpecialPacket(nDataA, nDataB);
				}
				else
				{
					// case: undefined data
					bRet = false;	
				}
			}
		}
		return bRet;	
	}

	/**
	 * input: UxParserEvent <br>
	 * @param eventHandler 이벤트 핸들러
	 */
	public void registerParserEventHandler(UxParserEvent eventHandler) 
	{
		this.eventHandler = eventHandler;
	}

	public void setDeviceType(byte deviceType) 
	{
		
		// Unlisted types are still stored but keep the previous singleChannelEcg, and
		// decodeEcgValue gives them the negate-only path.
		this.deviceType = deviceType;
		switch(this.deviceType)
		{
		case UxProtocol.SHC_U7B:
			singleChannelEcg = true;
			break;
		case UxProtocol.SHC_U7D:
			singleChannelEcg = true;
			break;
		case UxProtocol.SHC_U8:
			singleChannelEcg = false;
			break;
		case UxProtocol.SHC_U9:
			singleChannelEcg = true;
			break;
		case UxProtocol.SHC_P1:
			singleChannelEcg = true;
			break;
		default:
			break;
		}
	}
		
    private void handleSpecialPacket(byte nDataA, byte nDataB)
    {
        // 1111.aaaa 1111.bbbb
        if (eventHandler != null)
    		eventHandler.OnParseredSpecialPacket((byte)(nDataA & 0x0f), (byte)(nDataB & 0x0f));        
    }
}
