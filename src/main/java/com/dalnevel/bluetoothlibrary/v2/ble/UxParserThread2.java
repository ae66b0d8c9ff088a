/*
 * Worker thread that feeds notification data to the parser. enqueueData copies each chunk into a
 * queue and wakes the thread, and run drains the queue and passes the bytes to the parser two at a
 * time. When the parser rejects a pair, the pair's second byte becomes the first byte of the next
 * pair, so the stream slides one byte at a time until pairs line up. The pair position carries
 * over between chunks. start sets running before launching, and requestStop clears it and wakes
 * the thread so it can exit.
 */
package com.dalnevel.bluetoothlibrary.v2.ble;

import com.dalnevel.bluetoothlibrary.v2.common.DataDefine;
import com.dalnevel.protocol.uxseries.UxParser;
import com.dalnevel.protocol.uxseries.UxParserEvent;

import java.util.Arrays;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class UxParserThread2 extends Thread
{
    private final String TAG = UxParserThread2.class.getSimpleName();

    /**
     * Filled under lock by enqueueData and polled under the queue's own monitor by run.
     */
    protected Queue<byte[]> dataQueue = new LinkedBlockingQueue<byte[]>();
    protected boolean running = false;
    protected DataDefine.DeviceType deviceType = DataDefine.DeviceType.SHC_U7D;
    protected byte securityCode = 0;

    private Object lock = null;
    private UxParser parser = null;

    /**
     * Eight bytes are allocated, but bufferIndex never exceeds 2, so only the first two are used.
     */
    private byte[] pairBuffer = null;
    /**
     * Kept across chunks, so a pair can span two notifications.
     */
    private int bufferIndex = 0;

    public UxParserThread2(DataDefine.DeviceType dv, String name)
    {
        super.setName(name);

        lock = new Object();
        parser = new UxParser();
        setDeviceType(dv);
        pairBuffer = new byte[8];
    }

    public void requestStop()
    {
        synchronized (lock)
        {
            running = false;
            lock.notify();
        }
    }

    public void setDeviceType(DataDefine.DeviceType dv)
    {
        deviceType = dv;

        // SHC_U6B, SHC_U6D and any other unlisted type leave the parser's current setting
        // unchanged.
        switch (deviceType)
        {
            case SHC_U7B:
                parser.setDeviceType((byte) 1);
                break;
            case SHC_U7D:
                parser.setDeviceType((byte) 2);
                break;
            case SHC_U8:
                parser.setDeviceType((byte) 3);
                break;
            case SHC_U9:
                parser.setDeviceType((byte) 4);
                break;
            case SHC_P1:
                parser.setDeviceType((byte) 5);
                break;
        }
    }

    public void registerParserEventHandler(UxParserEvent eventHandler)
    {
        parser.registerParserEventHandler(eventHandler);
    }

    public void enqueueData(byte[] data)
    {
        synchronized (lock)
        {
            // A copy is stored so later changes to the caller's array cannot alter queued data.
            dataQueue.offer(Arrays.copyOf(data, data.length));
            lock.notify();
        }
    }

    public byte getSecurityCode()
    {
        return securityCode;
    }

    @Override
    public void run()
    {
        byte[] data = null;

        // The loop exits at the next check after requestStop; any data still queued is not parsed.
        while (running)
        {
            synchronized (lock)
            {
                // Waits only when the queue is empty; a wake without data leaves poll returning
                // null, which the null check skips.
                if (dataQueue.isEmpty())
                {
                    try
                    {
                        lock.wait();
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
            }

            synchronized (dataQueue)
            {
                data = dataQueue.poll();
            }

            if (data != null)
            {
                for (byte b : data)
                {
                    pairBuffer[bufferIndex++] = b;

                    // Example: chunk [A,B,C] with index 0 sends putData(A,B). On false, B moves to
                    // slot 0 and C then completes putData(B,C). On true, C waits in slot 0 for the
                    // next chunk.
                    if (bufferIndex == 2)
                    {
                        bufferIndex = 0;

                        // 순차적으로 들어온 데이터 조합이 올바른 패킷 구성으로 들어오면 다음 byte pair로 넘어간다.
                        if (!parser.putData(pairBuffer[0], pairBuffer[1]))
                        {
                            pairBuffer[0] = pairBuffer[1];
                            bufferIndex = 1;
                        }
                    }
                }
            }
        }
    }

    @Override
    public synchronized void start()
    {
        // Set before the thread launches so run does not see false and return at once.
        running = true;

        super.start();
    }
}
