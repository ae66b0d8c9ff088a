package com.dalnevel.protocol.uxseries;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * ByteConverter
 */
public class ByteConverter 
{
	/**
	 * input: byte[] <br>
	 * 앞의 2바이트를 기본(big-endian) 순서의 short로 읽음
	 * @param b 읽을 바이트 배열
	 */
	public static int bytesToShort(byte[] b)
	{ 	
		// Reads only the first two bytes, so b needs at least two.
		int nBytesLength = 2;
    	ByteBuffer bb = ByteBuffer.allocate(nBytesLength);
    	bb.order(ByteOrder.LITTLE_ENDIAN); 
    	byte[] byteBuffer = new byte[nBytesLength];
    	System.arraycopy(b, 0, byteBuffer, 0, nBytesLength);
		// The read uses ByteBuffer.wrap's default big-endian order. Reading shortToBytes output
		// therefore swaps the bytes: 0x0102 comes back as 0x0201 = 513.
		return ByteBuffer.wrap(byteBuffer).getShort();  
	}
	
	/**
	 * input: short <br>
	 * short를 little-endian 2바이트 배열로 변환
	 * @param s 변환할 값
	 */
	public static byte[] shortToBytes(short s)
	{
		// Low byte first: 0x0102 gives {0x02, 0x01}.
		ByteBuffer buffer = ByteBuffer.allocate(2);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		buffer.putShort(s);		
		byte[] array = buffer.array();
		return array;
	}
}
