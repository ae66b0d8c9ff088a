/*
 * Reassembles incoming byte chunks into fixed 10-byte packets on a worker thread. inputStream
 * queues a copy of each chunk. run drains the queue into one packet buffer and hands each full
 * packet to the current DataAnalysis for checking. Packets that pass the check go to the callback
 * together with the parsed data. stopThread ends the loop, and dataClear swaps in a fresh
 * analyzer.
 */
package com.dalnevel.refitcardsenior.util;

import com.dalnevel.protocol.rev5.DataAnalysis;
import com.dalnevel.protocol.rev5.SHC_M1;

import java.util.Arrays;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class SHCParserThread extends Thread{

	private final boolean DEBUG_MODE = false;
	private final int PACKET_LENGTH = 10;
	
	private Queue<byte[]> mQueue = new LinkedBlockingQueue<byte[]>();
	private ParsingCallback mDataCallback = null;
	private volatile boolean isRun = false;
	private volatile DataAnalysis mDa = new DataAnalysis();

	public interface ParsingCallback {
		void receiveData(SHC_M1.SHC_Data data, byte[] packet);
	}
	
	public SHCParserThread(String name) {
		super.setName(name);
	}

	public void setResistCallback(ParsingCallback receive)
	{
		mDataCallback = receive;
	}

	@Override
	public synchronized void start() {
		// set before starting so run() does not see a stale false and exit at once
		isRun = true;
		super.start();
	}

	public void stopThread() {
		isRun = false;
	}

	public void inputStream(final byte[] stream) {
		synchronized (mQueue) {
			// Copied so the caller can reuse its buffer right away.
			mQueue.add(Arrays.copyOf(stream, stream.length));
		}
	}
	
	public void dataClear() {
		synchronized (mDa) {
			mDa = new DataAnalysis();
		}
	}

	@Override
	public void run() {
		byte[] packet = new byte[PACKET_LENGTH];
		int index = 0;
		while(isRun)
		{
			if(!mQueue.isEmpty()) {
			
				// index carries over between chunks, so a packet split across chunks still
				// completes. A 13-byte chunk yields one packet and leaves 3 bytes waiting for the
				// next chunk.
				for(byte b : mQueue.remove()) {
					packet[index++] = b;
					if (index == PACKET_LENGTH)
					{
						// A local snapshot keeps the check and getSHCData on the same analyzer
						// even if dataClear replaces it meanwhile.
						DataAnalysis da = mDa;
						if(da.checkPacket(packet, PACKET_LENGTH) != false)
						{
							if(mDataCallback != null)
								mDataCallback.receiveData(da.getSHCData(), packet);
						}
						index = 0;
					}
				}
			}
		}	
	}
}
