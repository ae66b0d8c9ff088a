/*
 * Detects heartbeats in a stream of ECG samples with an adaptive threshold and turns the intervals
 * between them into RR times and heart rates. init must run before filteringEcg, because it builds
 * the IIR filters, and it also resets the detection state. putECG takes one sample per call: each
 * fall below the threshold followed by a rise back to it measures an interval in samples, which
 * becomes seconds at 5 ms per sample. That interval feeds the RR history, a smoothed rate from
 * putHrAverage and the extremes behind getMinHr and getMaxHr.
 */
package com.dalnevel.nfcecg.libs;

import lib.dsp.filter.iir.FilterCoefficients;
import lib.dsp.filter.iir.FilterDesigner;
import lib.dsp.filter.iir.FilterType;
import lib.dsp.filter.iir.IirFilter;

public class HeartrateConverter {

    private final boolean m_bEnabled = true;
    private int m_nThreshold = 0;
    private int m_nCountInterval = 0;
    private int m_nHeartrate = 0;
    /**
     * Shift buffer of the last five rates, oldest at index 0; zeros mark slots not yet filled.
     */
    private int m_aHrData[] = { 0, 0, 0, 0, 0 };	// HR history data
    private float m_fRR = 1.0f;
    private float m_aRrData[] = { 0, 0, 0, 0, 0 };		// RR history data
    private float m_fRRerror = 0.0f;
    private boolean m_bPeak = false;
    private boolean m_bValley = false;
    private boolean m_bDown = false;
    private int m_nLowerLimit = 100;			// lower limit of the RR
    private int m_nUpperLimit = 1024;			// upper limit of the RR
    private int m_nTimeoutLimit = 500;
    private int m_nRrUnit = 0;
    private float m_fThresholdRatio = 0.95f;
    private int m_aRpeakData[] = { 0, 0, 0, 0, 0 };
    private int m_nRpeakIndex = 0;
    private int m_nTimeoutCount = 0;
    /**
     * Getters report slots 1 (low) and 2 (high). Slots 0 and 3 take a value beyond their end; 1
     * and 2 take one lying between the two slots of that end.
     */
    private int m_aMinMax[] = {255, 255, 0, 0};

    private IirFilter bandpassFilter = null;
    private IirFilter highpassFilter = null;
    private IirFilter lowpassFilter = null;


    private float average(float n[])
    {
        // Divides by the array length, so a zero-length array would give NaN; callers pass the
        // five-slot RR history.
        int array_length = n.length;
        float avg = 0.0f;
        int i;

        for (i = 0; i < array_length; i++)
        {
            avg += n[i];
        }

        avg /= array_length;
        return avg;
    }


    private void updateRr(float rr)
    {
        int i;

        m_nRrUnit++;                                     // Count RR updates

        // Calls one to four only fill the history. From the fifth call all five slots hold real
        // RRs. Example: four RRs of 0.8 and a new 1.0 give an average of 0.84 and an error of
        // about 19.05 percent.
        if (m_nRrUnit > 4)                                 // If enough beats have been detected...
        {
            // RR moving average
            for (i = 0; i < 4; i++)                      // Shift old RR data to make room for new RR
            {
                m_aRrData[i] = m_aRrData[i + 1];
            }
            m_aRrData[4] = rr;					     // Add new RR data

            m_fRR = average(m_aRrData);					 // Calculate average RR
            m_fRRerror = (rr - m_fRR) / m_fRR * 100.0f;  // Calculate RR error (Sensitive to sample frequency)
        }
        else
        {
            // Fill the history during the first beats
            for (i = 0; i < 4; i++)
            {
                m_aRrData[i] = m_aRrData[i + 1];
            }
            m_aRrData[4] = rr;
        }
    }

    private void updateThreshold(int peak)
    {
        int i;
        int sum = 0;
        int nRpeakCount = 0;

        // Ring buffer of the last five peaks. Zero slots count as empty and are left out of the
        // mean.
        m_aRpeakData[m_nRpeakIndex++] = peak;

        if (m_nRpeakIndex == 5)
        {
            m_nRpeakIndex = 0;
        }

        for (i = 0; i < 5; i++)
        {
            if (m_aRpeakData[i] > 0)
            {
                sum += m_aRpeakData[i];
                nRpeakCount++;
            }
        }

        if (nRpeakCount > 0)
        {
            // Integer division happens before the ratio. Example: peaks 200 and 220 give
            // 420/2=210, and 210*0.95=199.5 truncates to 199.
            m_nThreshold = (int) ((sum / nRpeakCount) * m_fThresholdRatio);
        }
    }

    private void updateExtremes(int val)
    {
        if (m_aMinMax[1] > val)
        {
            if (m_aMinMax[0] > val)
            {
                m_aMinMax[0] = val;
            }
            else
            {
                m_aMinMax[1] = val;
            }
        }

        // Example: from 0,0 a rate of 72 sets slot 3, 80 moves slot 3 to 80, then 75 sets slot 2
        // to 75.
        if (m_aMinMax[2] < val)
        {
            if (m_aMinMax[3] < val)
            {
                m_aMinMax[3] = val;
            }
            else
            {
                m_aMinMax[2] = val;
            }
        }
    }

    // Getter methods
    public int getMaxHr()
    {
        // 0 means no rate has reached slot 2 yet; the same holds for 255 in slot 1 below.
        if (m_aMinMax[2] <= 0)
        {
            return 0;
        }
        else
            return m_aMinMax[2];
    }

    public int getMinHr()
    {
        if (m_aMinMax[1] >= 255)
        {
            return 0;
        }
        else
            return m_aMinMax[1];
    }

    public float getRR()
    {
        // RR in seconds. It stays at its reset value until the fifth accepted beat.
        return m_fRR;
    }

    public float getRRerror()
    {
        return m_fRRerror;
    }

    public HeartrateConverter()
    {

    }

    static public double getSTD(double array[])  {
        // Population deviation, dividing by len; an empty array yields NaN.
        double sum = 0;
        int len = array.length;
        double mean = 0;
        double mid = 0;
        double answer = 0;

        for (int i=0;i<len;i++){
            sum = sum + array[i];
        }
        mean = sum/len;
        sum = 0;
        for (int i=0;i<len;i++){
            mid=Math.pow(array[i]-mean,2);
            sum=sum+mid;
        }
        answer=Math.sqrt(sum/len);
        return answer;
    }

    public int filteringEcg(int ecg) {
        // Throws if init has not built bandpassFilter yet; the cast truncates the output.
        return (int)bandpassFilter.apply(ecg);
    }

    public void init()
    {
        m_nThreshold = 0;
        m_nLowerLimit = 100;
        m_nTimeoutLimit = 500;
        m_nCountInterval = 0;
        m_nHeartrate = 0;
        m_bPeak = false;
        m_bValley = false;
        m_bDown = false;

        System.arraycopy(new float[] { 0, 0, 0, 0, 0 }, 0, m_aRrData, 0, 5);
        System.arraycopy(new int[] { 0, 0, 0, 0, 0 }, 0, m_aRpeakData, 0, 5);
        System.arraycopy(new int[] { 255, 255, 0, 0 }, 0, m_aMinMax, 0, 4);

        m_fRR = 0.0f;
        m_fRRerror = 0.0f;
        m_nRrUnit= 0;

        // Filter design
        FilterCoefficients coe = FilterDesigner.design(FilterType.bandpass, 2, 0.0025, 0.08f);
        FilterDesigner.design(FilterType.bandstop, 2, 0.07, 0.13);
        FilterCoefficients coeHp = FilterDesigner.design(FilterType.highpass, 2, 0.15f, 0.15f);
        FilterCoefficients coeLp = FilterDesigner.design(FilterType.lowpass, 2, 0.03f, 0.03f);

        // IIR Filter
        bandpassFilter = new IirFilter(coe);
        highpassFilter = new IirFilter(coeHp);
        lowpassFilter = new IirFilter(coeLp);
    }

    public int putECG(int ecg) {
        // HR and RR measure
        // *scenario of simple algorithm
        // Peak will be over threshold

        // descending process
        if (true == m_bDown)
        {
            // Counts samples from the fall below threshold until the next rise back to it.
            m_nCountInterval++;
        }

        if (ecg > m_nThreshold)
        {
            m_bPeak = true;
            updateThreshold(ecg);
            m_nTimeoutCount = 0;
        }
        else
        {
            if (true == m_bPeak) {
                m_bDown = true;
            }
            m_bPeak = false;

            // Too long without a peak: pull the threshold down
            if (m_nTimeoutCount++ > 400) {
                updateThreshold(1);
                m_nTimeoutCount = 0;
            }
        }

        if (ecg < m_nThreshold)
        {
            m_bValley = true;
        }
        else
        {
            if (true == m_bValley)
            {
                m_bDown = false;
                // Limits of 50 to 300 samples keep RR between 0.25 and 1.5 s, i.e. 40 to 240 bpm.
                // Example: 160 samples give 0.8 s and 75 bpm.
                boolean errorTest = ( m_nCountInterval > 50 && m_nCountInterval < 300 );

                if ( errorTest )
                {
                    updateRr( m_nCountInterval*0.005f );   // 5ms interval
                    int nNewHeartrate = (int)(60.0f / (m_nCountInterval*0.005f) );    // Get a Heartrate
                    m_nHeartrate = putHrAverage(nNewHeartrate);
                    updateExtremes(m_nHeartrate);
                }
                // Rejected intervals are discarded here too, so the next interval starts fresh.
                m_nCountInterval = 0;
            }
            m_bValley = false;
        }

        return m_nHeartrate;
    }

    public int putHrAverage( int hr )
    {
        int nHrData[] = { 0, 0, 0, 0 };
        float fSum = 0.0f;
        int nCount = 0;

        // Copying through a temporary shifts the history left by one.
        System.arraycopy( m_aHrData, 1, nHrData, 0, 4);
        System.arraycopy( nHrData, 0,  m_aHrData, 0, 4);
        m_aHrData[4] = hr;

        for (int value : m_aHrData)
        {
            float fValue = value;
            if (fValue >= 40.0f && fValue <= 240.0f)
            {
                nCount++;
                fSum += fValue;
            }
        }

        // Rates outside 40–240 are ignored. If none qualify, 0/0 gives NaN, which casts to 0.
        // Example: {0,0,72,76,80} gives 228/3=76.
        return (int) (fSum / nCount);
    }

    public void setTresholdRatio( float ratio )
    {
        // Takes effect at the next updateThreshold call.
        m_fThresholdRatio = ratio;
    }

}
