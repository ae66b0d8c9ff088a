/*
 * Callbacks UxParser calls with response headers, ECG sample arrays and special-packet nibbles.
 */
package com.dalnevel.protocol.uxseries;

public interface UxParserEvent 
{
	void OnParseredHeaderPacket(HeaderPacket packet);
	void OnParsedECG(float[] value);
	void OnParsedACC(int x, int y, int z);
	void OnParsedGYRO(int x, int y, int z);
	void OnParseredSpecialPacket(byte nType, byte nV1);
}
