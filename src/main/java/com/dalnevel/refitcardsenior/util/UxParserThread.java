/*
 * Feeds bytes queued by inputData to UxParser in pairs on its own thread, sliding forward one byte
 * whenever a pair is rejected so it can resynchronize. The parser delivers results to the handler
 * given to setOnParserListener. start clears the parser, buffer and queue before the loop begins,
 * and stopThread ends the loop.
 */
package com.dalnevel.refitcardsenior.util;

import com.dalnevel.protocol.uxseries.UxParser;
import com.dalnevel.protocol.uxseries.UxParserEvent;

import java.util.Arrays;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * UxParser Thread for data parsing
 * 
 */
public class UxParserThread extends Thread {
	private final String TAG = UxParserThread.class.getSimpleName();
	
	private UxParser mUxParser = null;
	/**
	 * Only two slots are used; between iterations mBufferIndex is 0 or 1.
	 */
	private byte[] mMainBuffer = null;
	protected int mBufferIndex = 0;
	/**
	 * volatile so the flag cleared by stopThread on another thread is seen by the run loop.
	 */
	private volatile boolean mIsRun = false;
	private Queue<Byte> mDataQueue = null;
	
	/**
	 * ctor
	 */
	public UxParserThread(String threadName) {
		super.setName(threadName);
		
		initComponent();
		reset();
	}
	
	/**
	 * initialize
	 */
	private void initComponent() {
		mUxParser = new UxParser();
		mMainBuffer = new byte[8];
		mBufferIndex = 0;
		mDataQueue = new LinkedBlockingQueue<Byte>();
	}
	
	@Override
	public void run() {
		super.run();
		
		while (mIsRun) {
			if (mDataQueue.size() > 0) {
				// This thread is the only consumer, so the non-empty check guarantees poll returns
				// a byte.
				byte data = mDataQueue.poll();
				
				mMainBuffer[mBufferIndex] = data;
				
				mBufferIndex++;
				// Example: for bytes A B C, the pair (A,B) is tried first; if it is rejected, B
				// moves to slot 0 and C completes the pair (B,C).
				if (mBufferIndex == 2) {
					mBufferIndex = 0;
					boolean isValidPacket = mUxParser.putData(mMainBuffer[0], mMainBuffer[1]);
					if (!isValidPacket) {
						// keep the second byte and resynchronize on the next one
						mMainBuffer[0] = mMainBuffer[1];
						mBufferIndex = 1;
					}
				}
			}
		}
	}
	
	/**
	 * Reset
	 */
	public void reset() {
		mUxParser.init();
		
		Arrays.fill(mMainBuffer, (byte) 0x00);
		mBufferIndex = 0;
		
		mDataQueue.clear();
	}
	
	@Override
	public synchronized void start() {
		// Discards anything queued before start so that parsing begins from an empty state.
		reset();
		mIsRun = true;

		super.start();
	}
	
	/**
	 * Stop
	 */
	public void stopThread() {
		mIsRun = false;
	}
	
	/**
	 * Input data for parsing
	 * @param data
	 */
	public void inputData(byte[] data) {
		// Locking keeps one chunk's bytes contiguous against other inputData callers; the consumer
		// takes no lock.
		synchronized(mDataQueue){
			for (int index = 0; index < data.length; ++index) {
				byte rawData = data[index];
				mDataQueue.offer(rawData);
			}
		}
	}
	
	/**
	 * UxParseEventHandler
	 * @param handler
	 */
	public void setOnParserListener(UxParserEvent handler) {
		mUxParser.registerParserEventHandler(handler);
	}
}
