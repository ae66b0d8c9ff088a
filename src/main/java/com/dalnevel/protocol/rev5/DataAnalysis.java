package com.dalnevel.protocol.rev5;

/**
 * SHC rev5 패킷을 검사하고 내용을 SHC_Data로 옮긴다.
 */
public class DataAnalysis
{
	private SHC_M1.SHC_Data mData = new SHC_M1.SHC_Data();

	public DataAnalysis()
	{
	}

	/**
	 * 패킷 하나를 검사한다.
	 * @param packet 패킷
	 * @param length 패킷 길이
	 * @return 길이, 끝 byte, checksum이 맞으면 true
	 */
	public boolean checkPacket(byte[] packet, int length)
	{
		if (length != SHC_M1.PACKET_LENGTH || packet[SHC_M1.PACKET_LENGTH - 1] != SHC_M1.ETX)
			return false;

		int sum = 0;
		for (int i = 0; i < SHC_M1.CHECKSUM_INDEX; i++)
			sum += packet[i] & 0xFF;
		if ((sum & 0xFF) != (packet[SHC_M1.CHECKSUM_INDEX] & 0xFF))
			return false;

		SHC_M1.SHC_Data data = new SHC_M1.SHC_Data();
		data.packetType = packet[SHC_M1.TYPE_INDEX] & 0xFF;
		if (data.packetType == SHC_M1.CMD_ECG)
			data.ecg = ((packet[1] & 0x0F) << 8) | (packet[0] & 0xFF);
		mData = data;
		return true;
	}

	/**
	 * @return 마지막으로 검사를 통과한 패킷
	 */
	public SHC_M1.SHC_Data getSHCData()
	{
		return mData;
	}
}
