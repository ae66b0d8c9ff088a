/*
 * Draws a single ECG beat as a red stroked path. putRaw cuts the last full period around an R peak
 * out of a raw buffer into mLastQRSwave, and every onDraw then rebuilds mPath from it with
 * putQRSDirect. putQRS instead pairs each packet with the previous one and plots a window centred
 * on a peak. Both map samples with yPosition2, which needs the mean set by getYrange first. reset
 * clears every stored wave.
 */
package com.dalnevel.refitcardsenior;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dalnevel.algorithm.QRSWaveCorrection;

import java.util.ArrayList;

public class SimpleECG extends ViewGroup
{
	/**
	 * The view width is split into this many sample slots; shorter waves are centred in them.
	 */
	public static final int WINDOW_SIZE = 200;
	public static final int QRS_DELAY = 77;
	
	private Path mPath = new Path();
	private Paint mPaint = new Paint();
	private Paint mBKPaint = new Paint();

	/**
	 * While non-null, onDraw rebuilds mPath from it on every draw, replacing any path built by
	 * putQRS.
	 */
	private Float[] mLastQRSwave = null;
	
    private int mXrange = 0;
    private float mYrange = 0.0f;
    private float mMax = 0.0f;
    private float mSubMax = 0.0f;
    private int mCurrentWavePeakPosition = 0;
    private float mYCenter = 0.0f;
    
	/**
	 * Holds at most one packet, the one given to the previous putQRS call.
	 */
	private ArrayList<Float[]> mOldWave = new ArrayList<Float[]>();	

	public SimpleECG(Context context)
	{
		super(context);

		init();
	}

	public SimpleECG(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		init();
	}

	public SimpleECG(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		init();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		final int count = getChildCount();
		
		for(int i = 0; i < count; i++)
		{
			View child = getChildAt(i);

			child.layout(l, t, r, b);
		}
	}

	// 화면 변할때마다 onDraw 다시 부른다
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);

		if (w <= 0
		|| h <= 0
		|| w >= 10000
		|| h >= 10000)
		{
			return;
		}

		invalidate();
	}

    @Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		if (mLastQRSwave != null)
			putQRSDirect(mLastQRSwave);
		
		// mBKPaint has STROKE style, so this outlines the view rather than filling it.
		canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), mBKPaint);
		canvas.drawPath(mPath, mPaint);
	}
	
	protected void init()
	{
		// ViewGroup skips onDraw by default; this enables it.
		this.setWillNotDraw(false);
		
		CornerPathEffect cornerPathEffect;
		cornerPathEffect = new CornerPathEffect(5);

		mPaint.setAntiAlias(true);
		mPaint.setColor(0xFFEC1C24);
		mPaint.setStrokeWidth(4);
		mPaint.setPathEffect(cornerPathEffect);
		mPaint.setStyle(Paint.Style.STROKE);

		mBKPaint.set(mPaint);
		mBKPaint.setStrokeWidth(5);
		mBKPaint.setStyle(Paint.Style.STROKE);
		mBKPaint.setPathEffect(cornerPathEffect);
		mBKPaint.setColor(0xEFEFEFEF);
	}
	
	public void putRaw(Float[] raw)
	{
		boolean bQRSFind = false;
		
		// The threshold is 90% of the maximum; getPeakPostion runs outside the try, so an empty
		// array throws to the caller.
		Float threshhold = raw[getPeakPostion(raw)] * 0.9f;			//raw QRS 기준 threshhold
		
		ArrayList<Integer> nRpos = new ArrayList<Integer>();		//R파 위치 저장
		ArrayList<Integer> nRsample = new ArrayList<Integer>();		//한주기 사이의 sample 개수 저장
				
        int nSampleCount = 0;
        
        try
        {
        	 for (int i = 0; i < raw.length; i++)			//find R position
             {
                 // Each crossing after the first sample ends a gap; gaps under 40 or over 400
                 // samples are discarded, and every crossing resets the count, so later samples of
                 // the same peak push the gap start forward.
                 if (raw[i] > threshhold)
                 {
                 	if (bQRSFind)
	                 	 if (nSampleCount < 40
	                         || nSampleCount > 400)
	                     {
	                     	nSampleCount = 0;			                        																
	                     }
	                     else
	                     {
	     					nRpos.add(i);
	     					nRsample.add(nSampleCount);
	     					nSampleCount = 0;	    					
	                     }
                 }
                 bQRSFind = true;
                 nSampleCount++;
             }
        	 
        	 // Example: 500 samples crossing at 100 and 350 record gaps 100 and 250. The window
        	 // then starts at 350 - 125 = 225 and copies 250 samples. With no accepted crossing,
        	 // get throws and mLastQRSwave stays as it was.
        	 int nLastRindex = nRpos.get(nRpos.size() - 1);				// R wave 위치
         	int nSampleLength = nRsample.get(nRsample.size() - 1);		// 최종 R sample 개수

         	if (nLastRindex + nSampleLength/2 > raw.length)				// raw 범위 넘어가면 직전 데이터 를 선정한다.
             	nLastRindex = nRpos.get(nRpos.size() - 2);

         	int nStart = nLastRindex - nSampleLength/2;
         	if (nStart < 0)												// 범위 넘어가면 처음부터 선정
             	nStart = 0;
             
         	if (nStart > raw.length)												// 범위 넘어가면 처음부터 선정
             	nStart = 0;             	

             if (nStart + nSampleLength > raw.length)							// 범위 넘어가면 끝까지만 선정
             	nSampleLength = raw.length - nStart;
             
             mLastQRSwave = new Float[(nSampleLength)];
             System.arraycopy(raw, nStart, mLastQRSwave, 0, nSampleLength);        

        }
        catch (Exception e)
        {
        }
	}
	
	/**
	 * Does not invalidate, since onDraw calls it. A wave of at most WINDOW_SIZE samples starts at
	 * slot 100 - length/2, so 120 samples fill slots 40-159.
	 */
	public void putQRSDirect(Float[] newPackets)
	{
		mPath.reset();
		
		mPath.moveTo(0.0f, 0.0f);

		if (newPackets.length < 1)
			return;
		
		mXrange = newPackets.length;
		getYrange(newPackets);
		
		int startX = 0;
		
		if (newPackets.length > WINDOW_SIZE)
		{
			startX = 0;
		}
		else
		{
			startX = (WINDOW_SIZE / 2 - newPackets.length / 2);
		}
	
		
		// 전체적인 x 포지션 보정		
		int nRegulationValue = startX;
		
		for (int i = 0; i < newPackets.length; i++) 
		{
			if(i != 0)
				mPath.lineTo(xPosition(i + nRegulationValue), yPosition2(newPackets[i]));
			else
				mPath.moveTo(xPosition(i + nRegulationValue), yPosition2(newPackets[i]));
		}	
}
	
	/**
	 * The first call only stores the packet. Later calls join the stored and new packets and cut a
	 * window of the new length centred on the new peak, or on the old peak if that window passes
	 * the end. They then plot it and keep the new packet.
	 */
	public void putQRS(Float[] newPackets)
	{
		int nRegulationValue = 0;
		
		mPath.reset();

		if (newPackets.length < 1)
			return;

		if(mOldWave.size() > 0)
		{
			Float[] OldWave1 = mOldWave.get(mOldWave.size() - 1);
			Float[] OldWave2 = newPackets;
			Float[] tempPackets = new Float[OldWave1.length + OldWave2.length];
			
			System.arraycopy(OldWave1, 0, tempPackets, 0, OldWave1.length);
			System.arraycopy(OldWave2, 0, tempPackets, OldWave1.length, OldWave2.length);
			
			mXrange = (int)(200 * ((float)newPackets.length / (float)200));
			getYrange(OldWave2);
			
			int nPeakPos;			
			int nWavePieceLength = newPackets.length / 2; // 페킷의 반 조각 사이즈		
			
			int nPeakPosOldWave = getPeakPostion(OldWave1);
			nPeakPos = getPeakPostion(newPackets) + OldWave1.length;
								
			int nWaveStart = 0;
			int nWaveEnd = 0;
			// 마지막 데이터 일경우
			if (nPeakPos + nWavePieceLength > tempPackets.length)			
			{
				nWaveStart = nPeakPosOldWave - nWavePieceLength;
			}
			// 마지막 데이터 아닐 경우
			else
			{
				nWaveStart = nPeakPos - nWavePieceLength;
			}
			// 시작점 배열 범위 넘어가는 것 방지
			if (nWaveStart < 0)			
				nWaveStart = 0;
			
			nWaveEnd = nWaveStart + newPackets.length;
			
			// 끝 지점 배열 범위 넘지 않게
			if (nWaveEnd > tempPackets.length)
				nWaveEnd = tempPackets.length;
	
			
			Float[] nCopy = new Float[(nWaveEnd - nWaveStart)];
			System.arraycopy(tempPackets, nWaveStart, nCopy, 0, nWaveEnd - nWaveStart);			
			
			float fScalFactor = (float)QRSWaveCorrection.FILTERED_60BPM_ECG_WAVE.length / (float)nCopy.length;
			
			// 전체적인 x 포지션 보정
			if (nCopy.length > WINDOW_SIZE)
			{
				nRegulationValue = 0;
			}
			else
			{
				nRegulationValue = (WINDOW_SIZE / 2 - nCopy.length / 2);
			}
			
			for (int i = 0; i < nCopy.length; i++)
			{

				if(i != 0)
					mPath.lineTo(xPosition(i + nRegulationValue), yPosition2(nCopy[i]));
				else
					mPath.moveTo(xPosition(i + nRegulationValue), yPosition2(nCopy[i]));
			}	
		
			mOldWave.clear();
			mOldWave.add(newPackets);	
			this.invalidate();		
		}
		else
		{
			mOldWave.add(newPackets);		
		}
	}
	
	/**
	 * Returns the last index holding the maximum, since a tie replaces the earlier one; an empty
	 * array throws.
	 */
	private int getPeakPostion(Float[] nWave)
	{
		float nPos;
		float nMax = nWave[0];
		int nIndex = 0;
        int index = 0;

		for (index = 0; index < nWave.length; index++)
		{
			nPos = nWave[index];
			if(nPos >= nMax)
			{
				nMax = nPos;
				nIndex = index;
			}
		}
		
		return nIndex;
	}	
	
	
	/**
	 * yPosition2 reads only the mean in mYCenter; yPosition reads mMax and mYrange.
	 */
	private void getYrange(Float[] newPackets)
	{
		float PNumber;
		
		float YSum = 0.0f;
		
		float fMax = newPackets[0];
		float fMin = newPackets[0];
		
        int index = 0;
        
		for (Float newPacket : newPackets) 
		{
			PNumber = newPacket.floatValue();
			
			if (PNumber <= fMin)
				fMin = PNumber;
			
			if (PNumber >= fMax)
			{
				fMax = PNumber;
				mCurrentWavePeakPosition = index;
			}
			
			YSum += PNumber;
            index ++;
		}
		
		mMax = fMax;
		mYrange = fMax - fMin;
		
		mYCenter = YSum / newPackets.length;
	}
	
	private float xPosition(float nXpos)
	{
		final float WINDOW__SIZE = (float)WINDOW_SIZE;
		// The first factor is 1, so slot n maps to width * n / 200, and at width 400 slot 40 lands
		// at x = 80.
		return (WINDOW__SIZE / WINDOW_SIZE) * getWidth() / WINDOW__SIZE * nXpos;
	}

	private float yPosition(float nYpos)
	{		
		float fDiv = getHeight() / mYrange;
		
		return (float) (mMax - nYpos) * fDiv;
	}
	
	/**
	 * Uses a fixed 1024-unit height shifted by the wave mean, with higher values drawn higher,
	 * clamped to 0..height; at height 512 and mean 0, value 256 lands at 384.
	 */
	private float yPosition2(float nYpos)
	{		
		float fDiv = getHeight() / 1024f;
		
		float f = getHeight() - (mYCenter + nYpos) * fDiv;
		
		if (f > 0)
		{
			if (f > getHeight())
			{
				f = getHeight();
			}
		}
		else
		{
			f = 0;
		}
		
		return f;
	}


	public void reset()
	{
		mLastQRSwave = null;
		mOldWave.clear();
		mPath.reset();
		this.invalidate();
	}
		
	/**
	 * Resamples the input to the template length at index i * inputLength / templateLength.
	 * Because of the post-increment, it returns true on the 52nd sample that differs by more than
	 * 310.
	 */
	public boolean checkECGWave(Float[] nTempPackets)
	{
		float fScalFactor = (float)nTempPackets.length / (float)QRSWaveCorrection.FILTERED_60BPM_ECG_WAVE.length;
		
		boolean bRet = false;
		int nErrorCount = 0;
				
		for (int i = 0; i < QRSWaveCorrection.FILTERED_60BPM_ECG_WAVE.length; i++) 
		{
			
			int nErrorRange = (int)Math.abs((QRSWaveCorrection.FILTERED_60BPM_ECG_WAVE[i] - (nTempPackets[(int) (i * fScalFactor)]).intValue()));

			if(nErrorRange > 310)
			{
				if(nErrorCount++ > 50)
				{
					bRet = true;
					return bRet;					
				}				
			}			
		}		
		return bRet;
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
	}
}
