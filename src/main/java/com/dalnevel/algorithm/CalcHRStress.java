package com.dalnevel.algorithm;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Beat detector over a stream of integer ECG samples. It filters, rectifies and integrates the
 * signal, picks peaks, and compares them with an adaptive threshold. All of this state lives in
 * fields, so samples from different streams must not be interleaved on one instance.
 */
public class CalcHRStress {
    private final int filterOrder = 2;

    private final int minRate = 60;
    private final int shortWindow = 16;
    /**
     * The number of samples a peak may stay the maximum before peakDetect reports it anyway.
     */
    private final int longWindow = 19;
    private final int minInterval = 30;

    private final int maxInterval = 40;

    /**
     * The minimum number of samples after a beat before a sub-threshold peak can become a
     * candidate.
     */
    private final int restingRate = 72;
    private final int ceilingRate = 90;
    private final int floorRate = 200;
    private final int maxWindow = 300;
    /**
     * sinceBeat restarts at this offset after a beat, so intervals are taken as sinceBeat -
     * blankWindow.
     */
    private final int blankWindow = 16;
    /**
     * Added to sinceBeat in the value returned for a late candidate, which makes that value at
     * least 16 + 61 = 77.
     */
    private final int blankOffset = 61;
    private int maxWait;
    private int threshold;
    private int win0;
    private int win1;
    private int win2;
    private int win3;
    private int win4;
    private int win5;
    private int win6;
    private int win7;
    private int longWin0;
    private int longWin1;
    private int longWin2;
    private int longWin3;
    private int longWin4;
    private int longWin5;
    private int longWin6;
    private int longWin7;
    private int longSum;
    private int shortSum;
    private int mediumSum;
    private int mediumWin0;
    private int mediumWin1;
    private int mediumWin2;
    private int mediumWin3;
    private int mediumWin4;
    private int mediumWin5;
    private int mediumWin6;
    private int mediumWin7;
    private int prevBeat;
    private int lastBeat;
    private final int bufferSize;
    private int diffSum;
    private int bufferIndex;
    private int[] buffer;
    private int bpfIn0;
    private int bpfIn1;
    private int bpfIn2;
    private int bpfIn3;
    private int bpfIn4;
    private int bpfIn5;
    private int bpfIn6;
    private int bpfIn7;
    private int bpfIn8;
    private int bpfIn9;
    private int bpfOut1;
    private int bpfOut2;
    private int diffIn;
    private int diffHist2;
    private int diffHist1;
    private int diffHist0;
    private int integrand;
    private int integral;
    private int integralHist14;
    private int integralHist13;
    private int integralHist12;
    private int integralHist11;
    private int integralHist10;
    private int integralHist9;
    private int integralHist8;
    private int integralHist7;
    private int integralHist6;
    private int integralHist5;
    private int integralHist4;
    private int integralHist3;
    private int integralHist2;
    private int integralHist1;
    private int integralHist0;
    private int prevPeakInput;
    private int peakAge;
    private int peakValue;
    private int segmentMax;
    private int sinceBeat;
    private int candidatePeak;
    private int candidatePos;
    private int fallbackPeak;
    private int holdCount;
    private int segmentCount;
    private int stage;

    private StressAlgorithm stressCalc;
    private CalcMindColor mindColorCalc;
    private StressAlgorithm realtimeStressCalc;

    public CalcHRStress(){

        prevBeat = 0;
        lastBeat = 0;
        bufferSize = 32;
        diffSum = 0;
        bufferIndex = 0;
        // lowpassFilter wraps its index with & 31, so the length must stay 32.
        buffer = new int[32];
        bpfIn0 = 0;
        bpfIn1 = 0;
        bpfIn2 = 0;
        bpfIn3 = 0;
        bpfIn4 = 0;
        bpfIn5 = 0;
        bpfIn6 = 0;
        bpfIn7 = 0;
        bpfIn8 = 0;
        bpfIn9 = 0;
        bpfOut1 = 0;
        bpfOut2 = 0;
        diffIn = 0;
        diffHist2 = 0;
        diffHist1 = 0;
        diffHist0 = 0;
        integrand = 0;
        integral = 0;
        integralHist14 = 0;
        integralHist13 = 0;
        integralHist12 = 0;
        integralHist11 = 0;
        integralHist10 = 0;
        integralHist9 = 0;
        integralHist8 = 0;
        integralHist7 = 0;
        integralHist6 = 0;
        integralHist5 = 0;
        integralHist4 = 0;
        integralHist3 = 0;
        integralHist2 = 0;
        integralHist1 = 0;
        integralHist0 = 0;
        prevPeakInput=0;
        peakAge=0;
        peakValue=0;
        segmentMax = 0;
        sinceBeat = 0;
        candidatePeak = 0;
        candidatePos = 0;
        fallbackPeak = 0;
        holdCount = 0;
        segmentCount = 0;
        stage = 0;

        ecgList = new ArrayList<Integer>();

        stressCalc = new StressAlgorithm();
        mindColorCalc = new CalcMindColor();
        realtimeStressCalc = new StressAlgorithm();

        mSample = 0;

        //initialize the buffers
        detectBeat(0, true);
        stressCalc.resetValues();
        realtimeStressCalc.resetValues();

    }
    /**
     * The number of samples since the last reported beat, counted by putECG and putECG2; the reset
     * paths set it back to 0.
     */
    public int mSample = 0;


    /**
     * Returns 0 for no beat, 77 for a peak over the threshold, or sinceBeat + 61 for a late
     * candidate. Callers only test for > 0. A reset call returns 0.
     */
    private int detectBeat(int rawEcg, boolean resetFlag)
    {
        int bpfOut;
        int lpOut;
        int diffOut;
        int envelope;
        int incomingPeak;
        int ret;

        incomingPeak=0;
        ret = 0;


        if (resetFlag)
        {
            lowpassFilter(0, true);
            bandPassFilter(0, true);
            differentiate(0, true);
            integrate(0, true);
            peakDetect(0, true);

            candidatePeak = 0;
            sinceBeat = 0;
            stage = 0;
            longSum = 0;

            shortSum = 0;
            segmentCount = 0;
            segmentMax = 0;
            holdCount = 0;
            fallbackPeak = 0;
            threshold = 0;
            mediumSum = 200 << 3;   //sum of 8 initial intervals of 200 samples

            mediumWin7 = 200;
            mediumWin6 = 200;
            mediumWin5 = 200;
            mediumWin4 = 200;
            mediumWin3 = 200;
            mediumWin2 = 200;
            mediumWin1 = 200;
            mediumWin0 = 200;
            win7 = 0;
            win6 = 0;
            win5 = 0;
            win4 = 0;
            win3 = 0;
            win2 = 0;
            win1 = 0;
            win0 = 0;
            longWin7 = 0;
            longWin6 = 0;
            longWin5 = 0;
            longWin4 = 0;
            longWin3 = 0;
            longWin2 = 0;
            longWin1 = 0;
            longWin0 = 0;
            longSum = 0;


        }
        else
        {
            /*STEP 1 - Bandpass filter the raw ECG signal*/
            bpfOut = bandPassFilter(rawEcg, false);

            /*STEP 2 - Lowpass filter the result and differentiate it*/
            lpOut = lowpassFilter(bpfOut, false);

            diffOut = differentiate(lpOut, false);



            /*STEP 3 - Rectify the differentiated signal*/
            /*Note that rather than square the signal, we
            take the absolute value instead*/
            if (diffOut < 0)
            {
                diffOut = -diffOut;
            }



            /*STEP 4 - Feed the rectified result into the integrator.*/
            envelope=integrate(diffOut, false);



            /*STEP 5 - Detect the presence or absence of a peak in the
            integrator's output*/
            /*With each new qualifying peak detected, peakDetect returns
            the magnitude of that peak, otherwise peakDetect returns zero*/
            incomingPeak = peakDetect(envelope, false);



            /*STEP 5a - Hold a detected peak for 40 samples and report
            the largest peak seen once the hold period runs out.*/
            if ((incomingPeak == 0) && (holdCount == 0))
            {
                /*No peak and no hold running: nothing to report.*/
            }
            else
            {
                if ((incomingPeak == 0) && (holdCount != 0))
                {
                    /*No new peak: keep counting the hold period down*/
                    holdCount--;

                    /*When the hold period runs out, report the held peak*/
                    if (holdCount == 0)
                    {
                        incomingPeak = fallbackPeak;
                    }
                    else
                    {
                        incomingPeak = 0;
                    }
                }
                else
                {
                    /*A new peak while no hold is running starts the hold period*/
                    if ((incomingPeak != 0) && (holdCount == 0))
                    {
                        fallbackPeak = incomingPeak;
                        // A peak reaches the threshold test only when its hold expires, 40 samples
                        // after peakDetect found it. Each larger peak restarts the hold, so a run
                        // of rising peaks keeps postponing the report.
                        holdCount = 40;
                        incomingPeak = 0;
                    }
                    else
                    {
                        /*A new peak during the hold period*/
                        if (incomingPeak != 0)
                        {
                            /*A larger peak replaces the held one and restarts the hold period*/
                            if (incomingPeak > fallbackPeak)
                            {
                                fallbackPeak = incomingPeak;
                                holdCount = 40;
                                incomingPeak = 0;
                            }
                            else
                            {
                                /*Smaller peaks do not restart the hold period*/
                                holdCount--;

                                if (holdCount == 0)
                                {
                                    /*The hold period has run out: report the largest
                                    peak seen since it started.*/
                                    incomingPeak = fallbackPeak;
                                }
                                else
                                {
                                    incomingPeak = 0;
                                }
                            }
                        }
                    }
                }
            }




            /*The first 8 stages (200 samples apiece) only learn the signal level;
            after that, peaks are compared with the adaptive threshold.*/

            if (stage < 8)
            {
                //sinceBeat is a running count of samples since the last reported heart beat
                sinceBeat++;

                if (incomingPeak > 0)
                {
                    // Starting at blankWindow means sinceBeat - blankWindow counts the samples
                    // since this peak.
                    sinceBeat = blankWindow;
                }

                //count the samples of the current segment
                segmentCount++;

                // Eight segments of 200 samples each, so the learning stage lasts 1600 samples
                // after every reset.
                if (segmentCount == 200)
                {
                    segmentCount=0;

                    //add the largest peak of this segment to the short-term levels
                    pushShortSum(segmentMax);

                    segmentMax = 0; //clear highest recorded event for the next segment measurement

                    stage++;
                    if (stage == 8)    //preset the interval history for the detection stage
                    {
                        mediumSum = 200 << 3;
                        mediumWin7 = 200;
                        mediumWin6 = 200;
                        mediumWin5 = 200;
                        mediumWin4 = 200;
                        mediumWin3 = 200;
                        mediumWin2 = 200;
                        mediumWin1 = 200;
                        mediumWin0 = 200;
                        // This is the first timeout. pushMediumSum replaces it once the first
                        // interval is pushed.
                        maxWait = 330;
                    }
                }

                //keep track of the size of the biggest recent event peak in this segment
                if (incomingPeak > segmentMax)
                {
                    segmentMax = incomingPeak;
                }

                // During learning a peak over the current threshold is still reported as a beat,
                // but no interval is added to the medium queue.
                if (incomingPeak > threshold)
                {
                    ret = 77; // "77" signifies that a heartbeat has just taken place
                }
                else
                {
                    ret = 0;
                }
            }

            else
            {
                //sinceBeat is a running count of samples since the last detected heart beat
                sinceBeat++;

                //if we have a peak event big enough to represent a heartbeat, we respond...
                if (incomingPeak > threshold)
                {
                    //add this heartbeat to the list of recent beats
                    pushShortSum(incomingPeak);

                    //save time between now and the last detected beat in the medium queue
                    pushMediumSum(sinceBeat - blankWindow);

                    // The next interval push subtracts this offset again.
                    sinceBeat = blankWindow;

                    //turn off the "candidate" beat in case we have one
                    candidatePeak = 0;
                    ret = 77;
                }
                else
                {
                    ret = 0;

                    //a peak below the threshold
                    if (incomingPeak != 0)
                    {
                        pushLongSum(incomingPeak);  //add the signal level to the long-term list of recent events
                        prevBeat = lastBeat;        //save the time from last beat

                        lastBeat = sinceBeat;       //save the time from new beat
                        //keep the largest such peak, once enough samples have passed since the last beat, as candidate
                        if ((incomingPeak > candidatePeak) && ((sinceBeat - blankWindow) >= restingRate))
                        {
                            candidatePeak = incomingPeak;  //save the size of this event as our candidate
                            candidatePos = sinceBeat - blankWindow;  //save the time at which this event happened
                        }
                    }
                }

                //no beat for longer than maxWait: accept a large enough candidate as a beat
                if (sinceBeat > maxWait)
                {
                    // A candidate must exceed half the threshold. Otherwise nothing is reported,
                    // and this check repeats on every later sample until a beat or a larger
                    // candidate arrives.
                    if (candidatePeak > (threshold >> 1))
                    {
                        //pass on value and position to short and medium queues
                        pushShortSum(candidatePeak);
                        pushMediumSum(candidatePos);
                        // Example: a candidate found at sinceBeat 116 gives candidatePos 100. If
                        // the check fires at 350, sinceBeat becomes 250 (16 plus the 234 samples
                        // since the candidate), and 311 is returned.
                        sinceBeat -= candidatePos;  //adjust counter down to now, not when candidate was found
                        ret = (sinceBeat + blankOffset); //return this detected beat value
                        candidatePeak = 0;  //wipe the value of the candidate once we report it
                    }
                }

            }

            return ret;
        }//end else

        return 0;

    }//end detectBeat()





   /*--------------------------------
    shortSum is the sum of the last
    8 peak levels that reached the
    threshold. The threshold is
    recomputed from shortSum and
    longSum. Returns nothing.
    --------------------------------*/
    private void pushShortSum(int newVal)
    {
        // shortSum equals the total of win0..win7 only as long as every change goes through this
        // method.
        shortSum -= win7;  //take away value of the eldest constituent of the sum
        win7 = win6;  //move successive elements down by one
        win6 = win5;
        win5 = win4;
        win4 = win3;
        win3 = win2;
        win2 = win1;
        win1 = win0;
        win0 = newVal;
        shortSum += win0;  //now add in the newest addition to the total


        // Example: shortSum 800 and longSum 160 give a difference of 640. Then 160 + 320 - 80 =
        // 400, and 400 >> 3 = 50, which lies between the averages 20 and 100.
        threshold = shortSum - longSum;
        // This equals (5 * longSum + 3 * shortSum) / 64 up to shift rounding.
        threshold = longSum + (threshold >> 1) - (threshold >> 3);
        threshold = threshold >> 3;

    } //end pushShortSum()






    /*--------------------------------
    mediumSum is the sum of the last
    8 intervals between beats. maxWait
    is recomputed from it. Returns
    nothing.
    --------------------------------*/
    private void pushMediumSum(int newVal)
    {
        mediumSum -= mediumWin7; //take away value of the eldest constituent of the sum
        mediumWin7 = mediumWin6;    //move successive elements down by one
        mediumWin6 = mediumWin5;
        mediumWin5 = mediumWin4;
        mediumWin4 = mediumWin3;
        mediumWin3 = mediumWin2;
        mediumWin2 = mediumWin1;
        mediumWin1 = mediumWin0;
        mediumWin0 = newVal;
        mediumSum += mediumWin0;         //now add in the newest addition to the total

        // Example: the preset history of eight 200-sample intervals gives (1600 + 800) >> 3 + 16 =
        // 316.
        maxWait = mediumSum + (mediumSum >> 1); //maxWait will be 1.5 times the average beat interval
        maxWait = maxWait >> 3;
        maxWait += blankWindow;
    } //end pushMediumSum()






    /*--------------------------------
    longSum is the sum of the last
    8 peak levels that stayed below
    the threshold. The threshold is
    recomputed from shortSum and
    longSum. Returns nothing.
    --------------------------------*/
    private void pushLongSum(int newVal)
    {
        longSum -= longWin7;  //take away value of the eldest constituent of the sum
        longWin7 = longWin6;  //move successive elements down by one
        longWin6 = longWin5;
        longWin5 = longWin4;
        longWin4 = longWin3;
        longWin3 = longWin2;
        longWin2 = longWin1;
        longWin1 = longWin0;
        longWin0 = newVal;
        longSum += longWin0;  //now add in the newest addition to the total

        // Same threshold formula as pushShortSum, so sub-threshold peaks pull the threshold up
        // too.
        threshold = shortSum - longSum;
        threshold = longSum + (threshold >> 1) - (threshold >> 3);

        threshold = threshold >> 3;
    } //end pushLongSum()







    /*--------------------------------
    Recursive band-pass filter over
    the raw samples, using the input
    delayed by 5 and 10 samples and
    the two previous outputs. The
    output is scaled down by 32.
    --------------------------------*/
    private  int bandPassFilter(int in, boolean resetFlag)
    {
        int filterOut;

        // A reset call still runs one filter step with the given input. Callers pass 0, which
        // leaves all state at zero.
        if (resetFlag)
        {
            bpfIn9 = 0;
            bpfIn8 = 0;
            bpfIn7 = 0;
            bpfIn6 = 0;
            bpfIn5 = 0;
            bpfIn4 = 0;
            bpfIn3 = 0;
            bpfIn2 = 0;
            bpfIn1 = 0;
            bpfIn0 = 0;
            bpfOut2 = 0;
            bpfOut1 = 0;
        }

        // Here bpfIn4 holds the input from 5 samples back and bpfIn9 the one from 10 back. That
        // gives y[n] = 2y[n-1] - y[n-2] + x[n] - 2x[n-5] + x[n-10]: two 5-sample moving sums in
        // cascade, with gain 25 for a constant input.
        filterOut = (bpfOut1 << 1); //multiply previous output by 2
        filterOut -= bpfOut2;       //subtract previous-previous output
        filterOut += in;            //add current raw ecgData sample

        filterOut -= (bpfIn4 << 1);
        filterOut += bpfIn9;
        bpfOut2 = bpfOut1;
        // The recursion must see the unscaled value; only the returned copy is divided by 32.
        // Example: a constant input of 64 settles at 1600 and is returned as 50.
        bpfOut1 = filterOut;
        filterOut = filterOut >> 5;     //divide whole thing down by 32


        // The history is shifted only after it is used, so bpfIn0 holds the previous sample on the
        // next call.
        bpfIn9 = bpfIn8;
        bpfIn8 = bpfIn7;
        bpfIn7 = bpfIn6;
        bpfIn6 = bpfIn5;
        bpfIn5 = bpfIn4;
        bpfIn4 = bpfIn3;
        bpfIn3 = bpfIn2;
        bpfIn2 = bpfIn1;
        bpfIn1 = bpfIn0;
        bpfIn0 = in;
        return filterOut;
    } //end bandPassFilter()





	/*--------------------------------
	The differentiate function takes
	the slope between the current
	sample and older samples of the
	last four inputs.
	--------------------------------*/
    private int differentiate(int in, boolean resetFlag)
    {
        int outVal;

        if (resetFlag)
        {
            diffHist2 = 0;
            diffHist1 = 0;
            diffHist0 = 0;
            diffIn = 0;
        }

        // On entry diffIn is x[n-1], diffHist1 is x[n-3] and diffHist2 is x[n-4]. The result is
        // about (2(x[n] - x[n-4]) + x[n-1] - x[n-3]) / 4. A ramp rising 1 per sample gives ((2 >>
        // 1) + 4) >> 1 = 2.
        outVal = (diffIn - diffHist1);

        outVal = outVal >> 1;            //slope of the first half of this line
        outVal += (in - diffHist2);     //slope of the second half of this line

        outVal = outVal >> 1;

        //shift the input history
        diffHist2 = diffHist1;
        diffHist1 = diffHist0;
        diffHist0 = diffIn;
        diffIn = in;

        return outVal;

    } //end differentiate()






	/*--------------------------------
	The integrate function is a moving
	sum over the last 16 inputs, each
	scaled down by 4 and capped at
	1023. The sum is returned scaled
	down by 4.
	--------------------------------*/
    private int integrate( int in , boolean resetFlag)
    {
        int outVal;

        if (resetFlag)
        {
            integralHist14 = 0;
            integralHist13 = 0;
            integralHist12 = 0;
            integralHist11 = 0;
            integralHist10 = 0;
            integralHist9 = 0;
            integralHist8 = 0;
            integralHist7 = 0;
            integralHist6 = 0;
            integralHist5 = 0;
            integralHist4 = 0;
            integralHist3 = 0;
            integralHist2 = 0;
            integralHist1 = 0;
            integralHist0 = 0;
            integrand = 0;
            integral = 0;
        }

        // The integrand from 16 calls back is dropped before the shift. So integral always equals
        // the current integrand plus integralHist0..14, a 16-sample moving sum.
        integral -= integralHist14;


        integralHist14 = integralHist13;
        integralHist13 = integralHist12;
        integralHist12 = integralHist11;
        integralHist11 = integralHist10;
        integralHist10 = integralHist9;
        integralHist9 = integralHist8;
        integralHist8 = integralHist7;
        integralHist7 = integralHist6;
        integralHist6 = integralHist5;
        integralHist5 = integralHist4;
        integralHist4 = integralHist3;
        integralHist3 = integralHist2;
        integralHist2 = integralHist1;
        integralHist1 = integralHist0;
        integralHist0 = integrand;


        if (in >= 1024)
        {
            integrand = 1023;
        }
        else
        {
            integrand  = (in >> 2);
        }


        integral += integrand;


        // Example: a steady input of 400 gives integrand 100 and integral 1600, so 400 comes out
        // once 16 samples are in.
        outVal = (integral >> 2);


        return outVal;
    } //end integrate()





	/*--------------------------------
	Peak detect is a straightforward
	search for local maxima.  It uses
	age as a means of triggering
	disqualifying signals that take
	too long as a single peak.
	--------------------------------*/
    private int peakDetect( int in, boolean resetFlag)
    {
        int outVal;

        outVal = 0;

        if (resetFlag)
        {
            peakValue = 0;
            peakAge = 0;
        }
        else
        {
            if (peakAge > 0)
            {
                peakAge++;
            }

            // A new maximum is tracked only while the input is still rising, so a flat top does
            // not update it. The age starts only for peaks above 2.
            if ((in > prevPeakInput) && (in > peakValue))
            {
                peakValue = in;
                if (peakValue > 2)
                {
                    peakAge = 1;
                }
            }
            else if (in < (peakValue >> 1))    //it has fallen below half of the peak
            {
                // Example: inputs 0, 4, 8, 6, 3 report 8 on the sample of 3, the first one below 8
                // >> 1 = 4.
                outVal = peakValue;
                peakValue = 0;
                peakAge = 0;
            }
            else if (peakAge > longWindow)
            {
                // Reached 19 samples after the latest new maximum, so a broad hump that never
                // falls to half still ends as one peak.
                outVal = peakValue;
                peakValue = 0;
                peakAge = 0;
            }


            prevPeakInput = in;
        }


        return outVal;
    } //end peakDetect()



    /**
     * Grows with every AddEcgToEcgCollection call until reset(). CalculateHeartrateStress reads it
     * but never clears it.
     */
    private ArrayList<Integer> ecgList;

    public int AddEcgToEcgCollection(int ecgData){

        ecgList.add(ecgData);
        return ecgList.size();
    }

    /**
     * Replays every stored sample through a freshly reset detector. Beat intervals, in samples, go
     * to the stress and mind-color calculators. These are not reset here, so repeated calls add to
     * their state.
     */
    public MeasureData CalculateHeartrateStress(){

        int hr;
        int currIntv;
        float[] results = new float[2];
        currIntv=0;
        hr = 0;
        detectBeat(0, true);

        Iterator<Integer> iterator;
        iterator = ecgList.iterator();
        while(iterator.hasNext()){
            int data = iterator.next();
            currIntv++;
            hr = detectBeat(data, false);
            if (hr > 0) {
                // Only intervals of 41 to 299 samples are used, but the count restarts on every
                // reported beat.
                if (currIntv > 40 && currIntv < 300) {

                    stressCalc.putSampleCalcStress((currIntv), results);
                    mindColorCalc.putSample(currIntv);
                }
                currIntv = 0;
            }
            // 600 samples without a beat restart the detector, including its 1600-sample learning
            // stage.
            if (currIntv > 600)
            {
                detectBeat(0, true);
                currIntv = 0;
            }
        }


        // If no interval was accepted, results stay 0 and the heart rate is 0. Values under 50
        // become 0, not 50.
        if (results[0] > 220)
            results[0] = 220;
        else if (results[0] < 50)
            results[0] = 0;


        if (results[1] > 100)
            results[1] = 100;

        // The cast truncates the clamped rate. results[1] has a cap but no lower bound.
        MeasureData data = new MeasureData((int)results[0], results[1], mindColorCalc.getMindColor());


        return data;
    }

    public MindColor getMindColor(){
        return mindColorCalc.getMindColor();
    }

    /**
     * Returns the interval in samples when this sample reports a beat and the interval lies
     * between 31 and 499; otherwise returns 0. mSample includes the current sample, so a beat on
     * the 250th sample after the previous one returns 250.
     */
    public int putECG(int ecgData)
    {
        mSample++;

        int hr = detectBeat(ecgData, false);
        int ms = 0;
        if(hr > 0)
        {
            if (mSample > 30 && mSample < 500) {
                ms = mSample;
            }
            else {
                ms = 0;
            }
            mSample = 0;
        }
        if (stage >= 8 && mSample > 600)
        {
            detectBeat(0, true);
            mSample = 0;

        }
        return ms;
    }

    /**
     * Like putECG, but through processSampleWithState. [0] is the held peak reported on this
     * sample, and [1] is the interval when it lies between 41 and 299. During learning, every new
     * segment maximum counts as a beat here.
     */
    public int[] putECG2(int ecgData) {


        mSample++;

        int[] mret = processSampleWithState(ecgData, false);

        int ms = 0;
        if(mret[1] > 0)
        {
            if (mSample > 40 && mSample < 300) {
                ms = mSample;
            }
            else ms = 0;
            mSample = 0;
        }
        if (stage >= 8 && mSample > 600)
        {
            processSampleWithState(0, true);
            mSample = 0;

        }
        int[] mRet = new int[2];
        mRet[0] = mret[0];
        mRet[1] = ms;
        return mRet;
    }

    /**
     * The value goes straight to the realtime stress and mind-color calculators without beat
     * detection. mindColorCalc is the same instance CalculateHeartrateStress feeds.
     */
    public float[] putSampleforRealtimeStress(int ecgData){

        float[] results = new float[2];
        realtimeStressCalc.putSampleCalcStress(ecgData, results);
        mindColorCalc.putSample(ecgData);
        return results;
    }

    /**
     * Clears the stored samples and all calculator state, then restarts detection, including the
     * learning stage.
     */
    public void reset(){
        ecgList.clear();
        stressCalc.resetValues();
        mindColorCalc.reset();
        realtimeStressCalc.resetValues();
        mSample = 0;
        detectBeat(0, true);
        processSampleWithState(0, true);

    }

    /**
     * Restarts detection only; stored samples and calculator state are kept.
     */
    public void resetToDetection(){
        mSample = 0;
        detectBeat(0, true);
        processSampleWithState(0, true);
    }


    //Same detection as detectBeat(), but returns the held peak value in [0]
    //and the beat result in [1]
    private int[] processSampleWithState(int rawEcg, boolean resetFlag) {
        // Shares every filter, queue and threshold field with detectBeat, so one stream should go
        // through only one of them. Unlike detectBeat, during learning [1] is 1 whenever a
        // reported peak sets a new segment maximum, whatever the threshold.
        int[] results = {0, 0};


        int bpfOut;
        int lpOut;
        int diffOut;
        int envelope;
        int incomingPeak;

        incomingPeak=0;

        if (resetFlag)
        {
            lowpassFilter(0, true);
            bandPassFilter(0, true);
            differentiate(0, true);
            integrate(0, true);
            peakDetect(0, true);

            candidatePeak = 0;
            sinceBeat = 0;
            stage = 0;
            longSum = 0;

            shortSum = 0;
            segmentCount = 0;
            segmentMax = 0;
            holdCount = 0;
            fallbackPeak = 0;
            threshold = 0;
            mediumSum = 1600;
            mediumWin7 = 200;
            mediumWin6 = 200;
            mediumWin5 = 200;
            mediumWin4 = 200;
            mediumWin3 = 200;
            mediumWin2 = 200;
            mediumWin1 = 200;
            mediumWin0 = 200;
            win7 = 0;
            win6 = 0;
            win5 = 0;
            win4 = 0;
            win3 = 0;
            win2 = 0;
            win1 = 0;
            win0 = 0;
            longWin7 = 0;
            longWin6 = 0;
            longWin5 = 0;
            longWin4 = 0;
            longWin3 = 0;
            longWin2 = 0;
            longWin1 = 0;
            longWin0 = 0;
            longSum = 0;
        }
        else
        {
            //STEP 1
            bpfOut = bandPassFilter(rawEcg, false);

            //STEP 2
            lpOut = lowpassFilter(bpfOut, false);
            diffOut = differentiate(lpOut, false);

            //STEP 3
            if (diffOut < 0)
            {
                diffOut = -diffOut;
            }

            //STEP 4
            envelope=integrate(diffOut, false);

            //STEP 5
            incomingPeak = peakDetect(envelope, false);

            // The same 40-sample hold as in detectBeat, except that the held peak lands in
            // results[0].
            if ((incomingPeak == 0) && (holdCount == 0))
            {
                results[0] = 0;
            }
            else
            {
                if ((incomingPeak == 0) && (holdCount != 0))
                {
                    holdCount--;
                    if (holdCount == 0)
                    {
                        results[0] = fallbackPeak;
                    }
                    else
                    {
                        results[0] = 0;
                    }
                }
                else
                {
                    if ((incomingPeak != 0) && (holdCount == 0))
                    {
                        fallbackPeak = incomingPeak;
                        holdCount = 40;
                        results[0] = 0;
                    }
                    else
                    {
                        if (incomingPeak != 0)
                        {
                            if (incomingPeak > fallbackPeak)
                            {
                                fallbackPeak = incomingPeak;
                                holdCount = 40;
                                results[0] = 0;
                            }
                            else
                            {
                                holdCount--;

                                if (holdCount == 0)
                                {
                                    results[0] = fallbackPeak;
                                }
                                else
                                {
                                    results[0] = 0;
                                }
                            }
                        }
                    }
                }
            }

            if (stage < 8)
            {

                sinceBeat++;

                if (results[0] > 0)
                {

                    sinceBeat = blankWindow;
                }


                segmentCount++;

                if (segmentCount == 200)
                {
                    segmentCount=0;

                    pushShortSum(segmentMax);  //add the largest peak of this segment to the short-term levels
                    segmentMax = 0;
                    stage++;

                    if (stage == 8)    //preset the interval history for the detection stage
                    {
                        mediumSum = 1600;
                        mediumWin7 = 200;
                        mediumWin6 = 200;
                        mediumWin5 = 200;
                        mediumWin4 = 200;
                        mediumWin3 = 200;
                        mediumWin2 = 200;
                        mediumWin1 = 200;
                        mediumWin0 = 200;
                        maxWait = 330;
                    }


                }

                //keep track of the size of the biggest recent event peak in this segment
                if (results[0] > segmentMax)
                {
                    segmentMax = results[0];
                    results[1] = 1;
                }
                else
                {
                    results[1] = 0;
                }
            }
            else
            {

                sinceBeat++;

                if (results[0] > threshold)
                {

                    pushShortSum(results[0]);

                    pushMediumSum(sinceBeat - blankWindow);
                    sinceBeat = blankWindow;
                    candidatePeak = 0;
                    results[1] = 77;
                }
                else
                {
                    results[1] = 0;
                    if (results[0] != 0)
                    {

                        pushLongSum(results[0]);

                        prevBeat = lastBeat;  //save the time from last beat
                        lastBeat = sinceBeat;       //save the time from new beat

                        //keep the largest such peak, once enough samples have passed since the last beat, as candidate
                        if ((results[0] > candidatePeak) && ((sinceBeat - blankWindow) >= restingRate))
                        {
                            candidatePeak = results[0];  //save the size of this event as our candidate
                            candidatePos = sinceBeat - blankWindow;  //save the time at which this event happened
                        }
                    }

                }

                //if our counter exceeds the maxWait threshold...
                if (sinceBeat > maxWait)
                {
                    //a large enough candidate is accepted as a beat
                    if (candidatePeak > (threshold >> 1))
                    {
                        //pass on value and position to short and medium queues
                        pushShortSum(candidatePeak);
                        pushMediumSum(candidatePos);
                        sinceBeat -= candidatePos;  //adjust counter down to now, not when candidate was found
                        results[1] = (sinceBeat + blankOffset); //return this detected beat value
                        candidatePeak = 0;  //wipe the value of the candidate once we report it
                    }
                }

            }

        }//end else

        return results;

    }//end processSampleWithState()

    //Moving-average filter over a 32-sample ring buffer, taking the sample
    //from 16 positions back minus the scaled running sum
    private int lowpassFilter(int in, boolean resetFlag)
    {
        int outVal;
        int outAvg;
        int totalWinSize;


        int i;

        outVal = 0;
        totalWinSize = 32;

        if (resetFlag)
        {
            bufferIndex = 0;
            for (i = 0; i < totalWinSize; i++)
            {
                buffer[i] = 0;
            }
            bufferIndex = 0;
            diffSum = 0;

        }
        else
        {
            //add the new value and subtract the oldest one in this spot
            diffSum += in - buffer[bufferIndex];

            // The sample from 16 calls back; & 31 wraps a negative index, so index 3 reads slot
            // 19. diffSum stays the total of the 32 buffered inputs because each write subtracts
            // the value it overwrites. A constant input c therefore gives c - (32c >> 5) = 0 once
            // the buffer is full.
            outAvg = buffer[((bufferIndex-16) & 31 )];

            //set the new output
            outVal = outAvg - (diffSum >> 5);

            //iterate the buffer position upward
            buffer[bufferIndex] = in;
            // The & 31 wrap depends on the buffer length of 32; changing totalWinSize alone would
            // not change it.
            bufferIndex = (bufferIndex + 1) & 31;
        }

        return outVal;
    } //end lowpassFilter()
}
