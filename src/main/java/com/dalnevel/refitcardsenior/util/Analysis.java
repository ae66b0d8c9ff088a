/*
 * Static helpers for a health and biorhythm app, with no instance state: only public constants are
 * shared. They average number lists, sort heart-rate, stress, BMI and driver-index readings into
 * levels and localized strings, and compute biorhythm sine values from a birth date. Other helpers
 * derive BMI and body-fat figures, convert and shift date strings, and play sounds, vibrations and
 * relative-time labels. The biorhythm methods all count days through LivedDays and truncate
 * through roundDown, so changing either changes every biorhythm result and comment. Date strings
 * are parsed as yyyy-MM-dd, and a failed parse falls back to the current time instead of throwing.
 */
package com.dalnevel.refitcardsenior.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.dalnevel.refitcardsenior.R;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Analysis
{
	// ago 상태글 분석 & 포멧
	public static final int		MSG_DRAWGRAPH		= 1;
	public static final int		MSG_TTSSTART		= 2;
	
	/**
	 * Pattern for a date and time joined by a space, which is the shape the CHANGE_UTC_TIME branch
	 * of the three-argument changeDateString builds.
	 */
	public static final String	UTC					= "yyyy-MM-dd HH:mm:ss";
	public static final String	DATE_FULLINFO		= "yyyy. MM. dd. EEE a  HH:mm";

	/**
	 * Mode selectors passed as nMode to the changeDateString overloads; a value outside this set
	 * takes each overload's fallback branch.
	 */
	public static final int		CHANGE_SIMPLE		= 1;
	public static final int		CHANGE_FULLINFO		= 2;
	public static final int		CHANGE_SIMPLE_TIME	= 3;
	public static final int		CHANGE_UTC_TIME		= 4;

	// 심박수 상수
	public static final int		HEARTRATE_MAX		= 220;

	// 각 변화별 상수
	public static final int		PHYS_MENT			= 0x00;
	public static final int		EMOS_MENT			= 0x01;
	public static final int		INTS_MENT			= 0x02;
	/**
	 * Mode values for getBiorhythmComment and the five-argument getBiorhythmTotalComment; any mode
	 * other than MENT_SUMMARY selects the full text.
	 */
	public static final int		MENT_SUMMARY		= 0x00;
	public static final int		MENT_FULL			= 0x01;

	/**
	 * Cycle lengths in days, used as the sine periods in the biorhythm calculations.
	 */
	public static final int		BIORHYTHM_PHYS		= 23;
	public static final int		BIORHYTHM_EMOS		= 28;
	public static final int		BIORHYTHM_INTS		= 33;
	public static final int		BIORHYTHM_PERS		= 38;

	/**
	 * Zero entries add nothing to the sum but still count in the divisor, so [10, 0, 20] gives 30
	 * / 3 = 10.0; an empty list gives 0 / 0.0 = NaN.
	 */
	public static final double averageArray( ArrayList<Integer> array )
	{
		double dAve = 0;
		int nSize = 0;
		int i;

		nSize = array.size();
		for( i = 0; i < nSize; i++ )
		{
			if( array.get( i ) != 0 )
				dAve += array.get( i );
		}
		// The cast makes this a floating-point division, which is why an empty list yields NaN
		// instead of throwing.
		dAve /= (double)nSize;

		return dAve;
	}

	/**
	 * Averages nSize entries starting at nOffset, including zeros, and returns 0 when the window
	 * runs past the end or the offset is negative.
	 */
	public static final double averageArray( ArrayList<Integer> arry, int nOffset, int nSize )
	{
		double dAve = 0;
		int nSum = 0;
		int nSize1 = arry.size();

		// With nOffset + nSize equal to the list size the last entry is still included, because
		// the window ends at index nOffset + nSize - 1.
		if( nSize1 < nOffset + nSize || nOffset < 0 )
			return dAve;

		for( int i = nOffset, cnt = 0; cnt < nSize; i++, cnt++ )
		{
			nSum += arry.get( i );
		}

		// Both operands are int, so the mean is truncated before widening: [3, 4] gives 7 / 2 = 3,
		// returned as 3.0; an nSize of 0 that passes the range check reaches integer division by
		// zero and throws ArithmeticException.
		dAve = nSum / nSize;

		return dAve;
	}

	/**
	 * Same rule as averageArray, but each element is turned into a number through its toString
	 * text, so Integer, Float or numeric String lists all work; a non-numeric element throws
	 * NumberFormatException.
	 */
	public static final <T> double averageTArray( ArrayList<T> array )
	{
		double dAve = 0;
		int nSize = 0;
		int i;

		nSize = array.size();
		for( i = 0; i < nSize; i++ )
		{
			if( Double.parseDouble( array.get( i ).toString() ) != 0 )
				dAve += Double.parseDouble( array.get( i ).toString() );
		}
		dAve /= (double)nSize;

		return dAve;
	}

	/**
	 * The sum is a double here, so unlike the int version the mean keeps its fraction: [3, 4]
	 * gives 3.5, and nSize 0 gives NaN instead of an exception.
	 */
	public static final <T> double averageTArray( ArrayList<T> arry, int nOffset, int nSize )
	{
		double dAve = 0;
		double nSum = 0;
		int nSize1 = arry.size();

		if( nSize1 < nOffset + nSize || nOffset < 0 )
			return dAve;

		for( int i = nOffset, cnt = 0; cnt < nSize; i++, cnt++ )
		{
			nSum += Double.parseDouble( arry.get( i ).toString() );
		}

		dAve = nSum / nSize;

		return dAve;
	}

	// 심박수 분석 멘트
	public static final int analysisHR( int hr )
	{
		// Bands are closed at the top: 50 gives 1, 60 gives 2, 100 gives 3, 120 gives 4, and
		// anything above 120 gives 5.
		int nAnaly = 0;

		if( hr <= 50 )
		{
			nAnaly = 1; // 매우 낮음
		}
		else if( hr > 50 && hr <= 60 )
		{
			nAnaly = 2; // 낮음
		}
		else if( hr > 60 && hr <= 100 )
		{
			nAnaly = 3; // 좋음
		}
		else if( hr > 100 && hr <= 120 )
		{
			nAnaly = 4; // 높음
		}
		else
		{
			nAnaly = 5;// 매우 높음
		}

		return nAnaly;
	}

	public static final String getHRComment( Context ctx, int nHR )
	{
		// Bands here are closed at the bottom, so edge values land one level higher than in
		// analysisHR: 50 gives the low text, 60 the good text, and 120 or more the very-high text.
		String ment = "";

		if( nHR < 50 )
		{
			ment = ctx.getString( R.string.heartrate_verylow );
		}
		else if( nHR >= 50 && nHR < 60 )
		{
			ment = ctx.getString( R.string.heartrate_low );
		}
		else if( nHR >= 60 && nHR < 100 )
		{
			ment = ctx.getString( R.string.heartrate_good ); // 좋음
		}
		else if( nHR >= 100 && nHR < 120 )
		{
			ment = ctx.getString( R.string.heartrate_high ); // 높음
		}
		else
		{
			ment = ctx.getString( R.string.heartrate_veryhigh ); // 매우 위험
		}

		return ment;
	}

	// 스트레스지수 분석 멘트
	public static final int analysisStress( int stress )
	{
		// Bands of width 10 starting at 40: 39 gives 1, 55 gives 3, and every value of 70 or more
		// gives 5.
		int nAnaly = 0;

		if( stress < 40 )
		{
			nAnaly = 1; // 매우 낮음
		}
		else if( stress >= 40 && stress < 50 )
		{
			nAnaly = 2; // 낮음
		}
		else if( stress >= 50 && stress < 60 )
		{
			nAnaly = 3; // 좋음
		}
		else if( stress >= 60 && stress < 70 )
		{
			nAnaly = 4; // 약간 높음
		}
		else if( stress >= 70 )
		{
			nAnaly = 5;// 높음
		}
		else
		{
			nAnaly = 6;// 매우 높음
		}

		return nAnaly;
	}

	public static final String getStressComment( Context ctx, int stress )
	{
		// Text bands are below 20, 20 to 59, 60 to 79 and 80 to 89; every value the earlier tests
		// do not catch ends in the last branch.
		String comment = "";

		if( stress < 20 )
		{
			comment = ctx.getString( R.string.stress_low );
		}
		else if( stress >= 20 && stress < 60 )
		{
			comment = ctx.getString( R.string.stress_normal );
		}
		else if( stress >= 60 && stress < 80 )
		{
			comment = ctx.getString( R.string.stress_littlehigh );
		}
		else if( stress >= 80 && stress < 90 )
		{
			comment = ctx.getString( R.string.stress_high );
		}
		else if( stress >= 90 && stress < 50 )
		{
			comment = ctx.getString( R.string.stress_veryhigh );
		}
		else
		{
			comment = ctx.getString( R.string.stress_dangerous );
		}

		return comment;
	}

	// BMI 분석 멘트
	public static final int analysisBMI( float bmi )
	{
		// Thresholds 18.5, 23, 25, 30 and 35 each open the next level, so 23.0 gives 3 and 35.0
		// gives 6; getBmiComment uses the same thresholds to pick its string.
		int nAnaly = 0;

		if( bmi < 18.5 )
		{
			nAnaly = 1; // 저체중
		}
		else if( bmi >= 18.5 && bmi < 23 )
		{
			nAnaly = 2; // 정상
		}
		else if( bmi >= 23 && bmi < 25 )
		{
			nAnaly = 3; // 과체중
		}
		else if( bmi >= 25 && bmi < 30 )
		{
			nAnaly = 4; // 비만1단계
		}
		else if( bmi >= 30 && bmi < 35 )
		{
			nAnaly = 5; // 비만2단계
		}
		else
		{
			nAnaly = 6;// 비만3단계
		}

		return nAnaly;
	}

	public static final String getBmiComment( Context ctx, float bmi )
	{
		String comment = "";

		if( bmi < 18.5 )
		{
			comment = ctx.getString( R.string.bmi_underweight );
		}
		else if( bmi >= 18.5 && bmi < 23 )
		{
			comment = ctx.getString( R.string.bmi_normal );
		}
		else if( bmi >= 23 && bmi < 25 )
		{
			comment = ctx.getString( R.string.bmi_overweight );
		}
		else if( bmi >= 25 && bmi < 30 )
		{
			comment = ctx.getString( R.string.bmi_obeseclass1 );
		}
		else if( bmi >= 30 && bmi < 35 )
		{
			comment = ctx.getString( R.string.bmi_obeseclass2 );
		}
		else
		{
			comment = ctx.getString( R.string.bmi_obeseclass3 );
		}

		return comment;
	}

	/**
	 * 운전자의 상태를 판정하여 주의사항을 얻는다.
	 * @param nStrain 운전자 상태지수
	 * @param getment 주의사항을 얻음
	 */
	public static final String getDriveConditionSeviceComment( Context ctx, int nStrain,
			String[] getment )
	{
		// Five bands of width 20 over 0 to 100; negative values fall in the first band, while a
		// value above 100 matches none and leaves both outputs as empty strings.
		String comment = "";
		String comment_1 = new String();
		String comment_2 = new String();

		if( nStrain < 20 )
		{
			comment = ctx.getString( R.string.drivecondition_dangerous1 ); // 매우 나쁨
			comment_1 = ctx.getString( R.string.drivecondition_dangerous1 );
			comment_2 = ctx.getString( R.string.drivecondition_dangerous2 );
		}
		else if( nStrain >= 20 && nStrain < 40 )
		{
			comment = ctx.getString( R.string.drivecondition_bad1 ); // 좋지
																		// 않음
			comment_1 = ctx.getString( R.string.drivecondition_bad1 );
			comment_2 = ctx.getString( R.string.drivecondition_bad2 );
		}
		else if( nStrain >= 40 && nStrain < 60 )
		{
			comment = ctx.getString( R.string.drivecondition_normal1 ); // 보통
			comment_1 = ctx.getString( R.string.drivecondition_normal1 );
			comment_2 = ctx.getString( R.string.drivecondition_normal2 );
		}
		else if( nStrain >= 60 && nStrain < 80 )
		{
			comment = ctx.getString( R.string.drivecondition_good1 ); // 좋음
			comment_1 = ctx.getString( R.string.drivecondition_good1 );
			comment_2 = ctx.getString( R.string.drivecondition_good2 );
		}
		else if( nStrain >= 80 && nStrain <= 100 )
		{
			comment = ctx.getString( R.string.drivecondition_verygood1 ); // 매우
																			// 좋음
			comment_1 = ctx.getString( R.string.drivecondition_verygood1 );
			comment_2 = ctx.getString( R.string.drivecondition_verygood2 );
		}

		// The caller must pass an array of at least two slots; the first receives the same string
		// that is returned, the second the follow-up text for that band.
		getment[0] = comment_1;
		getment[1] = comment_2;

		return comment;
	}

	/**
	 * Truncates toward zero to one decimal by scaling by 10 and cutting the fraction: 3.79 becomes
	 * 3.7 and -3.79 becomes -3.7.
	 */
	public static float roundDown( float dValue )
	{
		float dRet = 0;

		dRet = (float)((int)( dValue * 10 ) / 10.0);

		return dRet;
	}

	/**
	 * Counts calendar steps from the birth date to now, the birth day included, so a birth at
	 * midnight today yields 1 and yesterday yields 2.
	 */
	public static int LivedDays( String birth )
	{
		int nLiveddays = 0;

		Date today = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime( today );

		Date birthday = new Date();
		// A text that does not parse leaves birthday at the current time, so the count starts from
		// now instead of from a birth date.
		SimpleDateFormat format = new SimpleDateFormat( "yyyy-MM-dd" );
		try
		{
			birthday = format.parse( birth );
		}
		catch( ParseException e )
		{
			e.printStackTrace();
		}

		Calendar cal2 = Calendar.getInstance();
		cal2.setTime( birthday );

		int count = 0;
		// Steps one day at a time until the birth-side calendar passes the current moment, so the
		// loop runs once per day lived.
		while( !cal2.after( cal ) )
		{
			count++;
			cal2.add( Calendar.DATE, 1 );
		}
		nLiveddays = count;

		return nLiveddays;
	}

	/**
	 * Returns the position on a sine cycle of definebioindex days, scaled to -100..100 and
	 * truncated to one decimal.
	 */
	public static float todayBiorhythm( String birthDay, int definebioindex )
	{
		float todayrhthm = 0;

		int liveddays = LivedDays( birthDay );

		// With 6 days lived and period 23, 6 / 23 × 2π ≈ 1.639 rad, sin ≈ 0.9977, so the raw value
		// is 99.77 and roundDown gives 99.7.
		todayrhthm = (float)( Math.sin( liveddays / (float)definebioindex * 2 * Math.PI ) * 100 );

		todayrhthm = roundDown( todayrhthm );

		return todayrhthm;
	}

	/**
	 * Averages the physical, emotional and intellectual curves for today after shifting each from
	 * -100..100 to 0..200, giving a value in 0..100.
	 */
	public static float todayBiorhythmAverage( String birthDay )
	{
		float ave = 0, phys = 0, emos = 0, ints = 0;
		int liveddays = LivedDays( birthDay );

		phys = (float)( Math.sin( (float)liveddays / (float)BIORHYTHM_PHYS * 2 * Math.PI ) * 100 );
		phys = roundDown( phys );
		emos = (float)( Math.sin( (float)liveddays / (float)BIORHYTHM_EMOS * 2 * Math.PI ) * 100 );
		emos = roundDown( emos );
		ints = (float)( Math.sin( (float)liveddays / (float)BIORHYTHM_INTS * 2 * Math.PI ) * 100 );
		ints = roundDown( ints );
		// A curve that is exactly 0 adds 0 instead of 100, so with phys 50, emos -20 and ints 0
		// the total is 150 + 80 + 0 = 230.
		float dTot = ( emos == 0 ? 0 : 100 + emos ) + ( phys == 0 ? 0 : 100 + phys )
				+ ( ints == 0 ? 0 : 100 + ints );

		// Dividing by 6 maps the three-curve total of 0..600 to 0..100; the total of 230 above
		// becomes 38.33, cut to 38.3.
		ave = (float)(dTot / 6.0);
		ave = roundDown( ave );

		return ave;
	}

	// 각 바이오리듬의 총 멘트
	public static String getBiorhythmTotalComment( Context ctx, String strBirthDate )
	{
		String comment = "";
		float phys = 0, emos = 0, ints = 0;

		// The three indices run physical, then emotional, then intellectual, each 0 for zero, 1
		// for negative and 2 for positive, so the resource names spell d, l, h in that order.
		String tmpArray[][][] = { {
				{ ctx.getString( R.string.bio_total_ddd_1 ), ctx.getString( R.string.bio_total_ddl_1 ), ctx.getString( R.string.bio_total_ddh_1 ) },

				{ ctx.getString( R.string.bio_total_dld_1 ), ctx.getString( R.string.bio_total_dll_1 ), ctx.getString( R.string.bio_total_dlh_1 ) },

				{ ctx.getString( R.string.bio_total_dhd_1 ), ctx.getString( R.string.bio_total_dhl_1 ), ctx.getString( R.string.bio_total_dhh_1 ) } },

				{

				{ ctx.getString( R.string.bio_total_ldd_1 ), ctx.getString( R.string.bio_total_ldl_1 ), ctx.getString( R.string.bio_total_ldh_1 ) },

				{ ctx.getString( R.string.bio_total_lld_1 ), ctx.getString( R.string.bio_total_lll_1 ), ctx.getString( R.string.bio_total_llh_1 ) },

				{ ctx.getString( R.string.bio_total_lhd_1 ), ctx.getString( R.string.bio_total_lhl_1 ), ctx.getString( R.string.bio_total_lhh_1 ) } },

				{

				{ ctx.getString( R.string.bio_total_hdd_1 ), ctx.getString( R.string.bio_total_hdl_1 ), ctx.getString( R.string.bio_total_hdh_1 ) },

				{ ctx.getString( R.string.bio_total_hld_1 ), ctx.getString( R.string.bio_total_hll_1 ), ctx.getString( R.string.bio_total_hlh_1 ) },

				{ ctx.getString( R.string.bio_total_hhd_1 ), ctx.getString( R.string.bio_total_hhl_1 ), ctx.getString( R.string.bio_total_hhh_1 ) } } };

		int nPhys = 0, nEmos = 0, nInts = 0;
		int liveddays = LivedDays( strBirthDate );

		phys = (float)( Math.sin( (float)liveddays / (float)BIORHYTHM_PHYS * 2 * Math.PI ) * 100 );
		phys = roundDown( phys );
		emos = (float)( Math.sin( (float)liveddays / (float)BIORHYTHM_EMOS * 2 * Math.PI ) * 100 );
		emos = roundDown( emos );
		ints = (float)( Math.sin( (float)liveddays / (float)BIORHYTHM_INTS * 2 * Math.PI ) * 100 );
		ints = roundDown( ints );

		// 0:0, 1:음수, 2:양수
		nPhys = phys > 0 ? 2 : phys < 0 ? 1 : 0;
		nEmos = emos > 0 ? 2 : emos < 0 ? 1 : 0;
		nInts = ints > 0 ? 2 : ints < 0 ? 1 : 0;

		// Positive physical, negative emotional and zero intellectual values pick
		// tmpArray[2][1][0], the hld entry.
		comment = tmpArray[nPhys][nEmos][nInts];

		return comment;
	}

	/**
	 * nPEI must be PHYS_MENT, EMOS_MENT or INTS_MENT to index a row; the sign of val picks the
	 * column, with zero mapping to the dangerous text.
	 */
	public static String getBiorhythmComment( Context ctx, float val, int nPEI, int mode )
	{
		int nLv = 0;
		String comment = "";

		String summaryArray[][] = { {
				ctx.getString( R.string.bio_physical_dangerous_1 ), // 위급
				ctx.getString( R.string.bio_physical_low_1 ), // 낮음
				ctx.getString( R.string.bio_physical_high_1 ), // 높음
		},
				{
						ctx.getString( R.string.bio_emotion_dangerous_1 ),
						ctx.getString( R.string.bio_emotion_low_1 ),
						ctx.getString( R.string.bio_emotion_high_1 ),
				},
				{
						ctx.getString( R.string.bio_inteli_dangerous_1 ),
						ctx.getString( R.string.bio_inteli_low_1 ),
						ctx.getString( R.string.bio_inteli_high_1 ),
				} };

		String fullArray[][] = { {
				ctx.getString( R.string.bio_physical_dangerous_2 ), // 위급
				ctx.getString( R.string.bio_physical_low_2 ), // 낮음
				ctx.getString( R.string.bio_physical_high_2 ), // 높음
		},
				{
						ctx.getString( R.string.bio_emotion_dangerous_2 ),
						ctx.getString( R.string.bio_emotion_low_2 ),
						ctx.getString( R.string.bio_emotion_high_2 ),
				},
				{
						ctx.getString( R.string.bio_inteli_dangerous_2 ),
						ctx.getString( R.string.bio_inteli_low_2 ),
						ctx.getString( R.string.bio_inteli_high_2 ),
				} };

		// 0:0, 1:음수, 2:양수
		nLv = val > 0 ? 2 : val < 0 ? 1 : 0;

		// All six strings are loaded on each call even though only one is returned.
		comment = mode == MENT_SUMMARY ? summaryArray[nPEI][nLv] : fullArray[nPEI][nLv];

		return comment;
	}

	/**
	 * Same sign-to-index lookup as the birth-date overload, but on values the caller already
	 * computed, with a choice between short and full texts.
	 */
	public static String getBiorhythmTotalComment( Context ctx, float phys, float emos, float ints, int mode )
	{
		String comment = "";
		String summaryArray[][][] = { {
				{ ctx.getString( R.string.bio_total_ddd_1 ), ctx.getString( R.string.bio_total_ddl_1 ), ctx.getString( R.string.bio_total_ddh_1 ) },

				{ ctx.getString( R.string.bio_total_dld_1 ), ctx.getString( R.string.bio_total_dll_1 ), ctx.getString( R.string.bio_total_dlh_1 ) },

				{ ctx.getString( R.string.bio_total_dhd_1 ), ctx.getString( R.string.bio_total_dhl_1 ), ctx.getString( R.string.bio_total_dhh_1 ) } },

				{

				{ ctx.getString( R.string.bio_total_ldd_1 ), ctx.getString( R.string.bio_total_ldl_1 ), ctx.getString( R.string.bio_total_ldh_1 ) },

				{ ctx.getString( R.string.bio_total_lld_1 ), ctx.getString( R.string.bio_total_lll_1 ), ctx.getString( R.string.bio_total_llh_1 ) },

				{ ctx.getString( R.string.bio_total_lhd_1 ), ctx.getString( R.string.bio_total_lhl_1 ), ctx.getString( R.string.bio_total_lhh_1 ) } },

				{

				{ ctx.getString( R.string.bio_total_hdd_1 ), ctx.getString( R.string.bio_total_hdl_1 ), ctx.getString( R.string.bio_total_hdh_1 ) },

				{ ctx.getString( R.string.bio_total_hld_1 ), ctx.getString( R.string.bio_total_hll_1 ), ctx.getString( R.string.bio_total_hlh_1 ) },

				{ ctx.getString( R.string.bio_total_hhd_1 ), ctx.getString( R.string.bio_total_hhl_1 ), ctx.getString( R.string.bio_total_hhh_1 ) } } };

		String fullArray[][][] = { {
				{ ctx.getString( R.string.bio_total_ddd_2 ), ctx.getString( R.string.bio_total_ddl_2 ), ctx.getString( R.string.bio_total_ddh_2 ) },

				{ ctx.getString( R.string.bio_total_dld_2 ), ctx.getString( R.string.bio_total_dll_2 ), ctx.getString( R.string.bio_total_dlh_2 ) },

				{ ctx.getString( R.string.bio_total_dhd_2 ), ctx.getString( R.string.bio_total_dhl_2 ), ctx.getString( R.string.bio_total_dhh_2 ) } },

				{

				{ ctx.getString( R.string.bio_total_ldd_2 ), ctx.getString( R.string.bio_total_ldl_2 ), ctx.getString( R.string.bio_total_ldh_2 ) },

				{ ctx.getString( R.string.bio_total_lld_2 ), ctx.getString( R.string.bio_total_lll_2 ), ctx.getString( R.string.bio_total_llh_2 ) },

				{ ctx.getString( R.string.bio_total_lhd_2 ), ctx.getString( R.string.bio_total_lhl_2 ), ctx.getString( R.string.bio_total_lhh_2 ) } },

				{

				{ ctx.getString( R.string.bio_total_hdd_2 ), ctx.getString( R.string.bio_total_hdl_2 ), ctx.getString( R.string.bio_total_hdh_2 ) },

				{ ctx.getString( R.string.bio_total_hld_2 ), ctx.getString( R.string.bio_total_hll_2 ), ctx.getString( R.string.bio_total_hlh_2 ) },

				{ ctx.getString( R.string.bio_total_hhd_2 ), ctx.getString( R.string.bio_total_hhl_2 ), ctx.getString( R.string.bio_total_hhh_2 ) } } };

		int nPhys = 0, nEmos = 0, nInts = 0;

		// 0:0, 1:음수, 2:양수
		nPhys = phys > 0 ? 2 : phys < 0 ? 1 : 0;
		nEmos = emos > 0 ? 2 : emos < 0 ? 1 : 0;
		nInts = ints > 0 ? 2 : ints < 0 ? 1 : 0;

		comment = mode == MENT_SUMMARY ? summaryArray[nPhys][nEmos][nInts] : fullArray[nPhys][nEmos][nInts];

		return comment;
	}

	/**
	 * Height is in centimetres; dividing its square by 10000 converts it to square metres, so 170
	 * cm and 65 kg give 65 / 2.89 = 22.49, cut to 22.4.
	 */
	public static float calcBMI( float nHeight, float nWeight )
	{
		float dBmi = 0;

		dBmi = nWeight / ( nHeight * nHeight / 10000 );
		dBmi = roundDown( dBmi );

		return dBmi;
	}

	/**
	 * Height in centimetres, weight in kilograms: 170 cm and 65 kg give 71.5 - 128 × 4225 / 28900
	 * ≈ 71.5 - 18.71 = 52.79.
	 */
	public static float calcFatfree( float nCm, float dKg )
	{
		float dFreeFat = 0;

		dFreeFat = (float)( 1.1 * dKg - ( 128 * ( ( dKg * dKg ) / ( nCm * nCm ) ) ) );

		return dFreeFat;
	}

	/**
	 * Fat-free mass as a percentage of body weight; with the figures above, 52.79 / 65 × 100 ≈
	 * 81.2.
	 */
	public static float calcFatfreerate( float nCm, float dKg )
	{
		float dRes = 0;
		dRes = calcFatfree( nCm, dKg ) / dKg * 100;

		return dRes;
	}

	/**
	 * The complement of calcFatfreerate, so the two always sum to 100; the same figures give about
	 * 18.8.
	 */
	public static float calcBodyfatrate( float nCm, float dKg )
	{
		float dRes = 0;
		dRes = ( dKg - calcFatfree( nCm, dKg ) ) / dKg * 100;

		return dRes;
	}

	/**
	 * Share of HEARTRATE_MAX as a whole percent, truncated: 88 gives 88 / 220 × 100 = 40.
	 */
	public static int calcHRpercent( int nHR )
	{
		int nPercent = 0;
		// 주어진 맥박수로 백분율을 구하시오
		nPercent = (int)( (float)nHR / HEARTRATE_MAX * 100 );

		return nPercent;
	}

	/**
	 * Only the leading yyyy-MM-dd part is read, because parse ignores trailing text; a time part
	 * is lost, so CHANGE_SIMPLE_TIME here always prints 00:00.
	 */
	public static final String changeDateString( String strUTCtime, int nMode )
	{
		String changedDate = "";
		Date date = new Date();
		SimpleDateFormat dateformat = new SimpleDateFormat( "yyyy-MM-dd" );
		try
		{
			date = dateformat.parse( strUTCtime );
		}
		catch( ParseException e )
		{
			e.printStackTrace();
		}

		// Any mode not listed, CHANGE_UTC_TIME included, reaches the last branch and prints the
		// date back as yyyy-MM-dd.
		if( nMode == CHANGE_SIMPLE )
		{
			dateformat = new SimpleDateFormat( "MM/dd" );
			changedDate = dateformat.format( date );
		}
		else if( nMode == CHANGE_FULLINFO )
		{
			dateformat = new SimpleDateFormat( DATE_FULLINFO );
			changedDate = dateformat.format( date );
		}
		else if( nMode == CHANGE_SIMPLE_TIME )
		{
			dateformat = new SimpleDateFormat( "HH:mm" );
			changedDate = dateformat.format( date );
		}
		else
		// 그대로
		{
			changedDate = dateformat.format( date );
		}

		return changedDate;
	}

	/**
	 * date is expected as yyyy-MM-dd and time as HH:mm:ss; a mode outside the four handled returns
	 * an empty string.
	 */
	public static final String changeDateString( String date, String time, int nMode )
	{
		String changedDate = "";
		if( nMode == CHANGE_SIMPLE ) // 월/일로 출력
		{
			Date datetime = new Date();
			SimpleDateFormat dateformat = new SimpleDateFormat( "yyyy-MM-dd" );

			try
			{
				datetime = dateformat.parse( date );
			}
			catch( ParseException e )
			{
				e.printStackTrace();
			}

			dateformat = new SimpleDateFormat( "MM/dd" );
			changedDate = dateformat.format( datetime );
		}
		else if( nMode == CHANGE_FULLINFO ) // 전체 날짜 정보로 출력
		{
			Date datetime = new Date();
			SimpleDateFormat dateformat = new SimpleDateFormat( "yyyy-MM-dd,HH:mm:ss" );

			try
			{
				// The two parts are joined with a comma so that one pattern can parse them
				// together.
				datetime = dateformat.parse( date + "," + time );
			}
			catch( ParseException e )
			{
				e.printStackTrace();
			}

			dateformat = new SimpleDateFormat( DATE_FULLINFO );
			changedDate = dateformat.format( datetime );
		}
		else if( nMode == CHANGE_UTC_TIME ) // 그대로 파라미터 ," "로 연결하여 출력
		{
			// No parsing happens here, so the inputs come back unchecked in the shape of the UTC
			// pattern.
			changedDate = date + " " + time;
		}
		else if( nMode == CHANGE_SIMPLE_TIME ) // 시간 24시표기로 출력
		{
			Date datetime = new Date();
			SimpleDateFormat dateformat = new SimpleDateFormat( "HH:mm:ss" );

			try
			{
				// A time-only parse yields a moment on the formatter's base day, but only hours
				// and minutes are printed, so the date part does not matter.
				datetime = dateformat.parse( time );
			}
			catch( ParseException e )
			{
				e.printStackTrace();
			}

			dateformat = new SimpleDateFormat( "HH:mm" );
			changedDate = dateformat.format( datetime );
		}

		return changedDate;
	}

	/**
	 * Formats an existing Date with the pattern for nMode; unlike the string overloads it cannot
	 * fail a parse, and unknown modes print yyyy-MM-dd.
	 */
	public static final String changeDateString( Date date, int nMode )
	{
		String changedDate = "";
		SimpleDateFormat dateformat = new SimpleDateFormat( "yyyy-MM-dd" );

		if( nMode == CHANGE_SIMPLE )
		{
			dateformat = new SimpleDateFormat( "MM/dd" );
			changedDate = dateformat.format( date );
		}
		else if( nMode == CHANGE_FULLINFO )
		{
			dateformat = new SimpleDateFormat( DATE_FULLINFO );
			changedDate = dateformat.format( date );
		}
		else if( nMode == CHANGE_UTC_TIME )
		{
			dateformat = new SimpleDateFormat( UTC );
			changedDate = dateformat.format( date );
		}
		else if( nMode == CHANGE_SIMPLE_TIME )
		{
			dateformat = new SimpleDateFormat( "HH:mm" );
			changedDate = dateformat.format( date );
		}
		else
		// 그대로
		{
			changedDate = dateformat.format( date );
		}

		return changedDate;
	}

	// 심박수로 운전자상태 지수를 구함 (0 ~ 100)
	public static final int calcHRIndex( int nHeartRate )
	{
		int nIndex = 0;

		// x축 위치 이동
		float x = (float)((float)nHeartRate / 10) - 3;
		// Shifts x so that 30 bpm sits at 0, then evaluates a quartic: at 70 bpm x is 4 and y ≈
		// -2.46 + 33.34 - 158.38 + 276.14 - 55.64 = 93.0, so the index is 93.
		double y = (double)-0.0096 * Math.pow(x, (double)4) + (double)0.5209 * Math.pow(x, (double)3)
		+ (double)(-9.8986 * Math.pow(x, (double)2)) + (double)69.036 * x + (double)(-55.643);

		// Clamping keeps the index in 0..100; at 30 bpm the polynomial gives -55.6, which becomes
		// 0.
		if(y < 0)
			y = 0;
		else if(y > 100)
			y = 100;

		nIndex = (int)y;

		return nIndex;
	}

	// 스트레스지수, 바이오리듬, 심박수로 운전자상태 판정
	public static final int driveCondition( int nStressIndex, int nBiorhythmIndex, int nHRIndex )
	{
		int nIndex = 0;

		// Integer mean of the three indices, truncated: 50, 60 and 71 give 181 / 3 = 60.
		nIndex = ( nStressIndex + nBiorhythmIndex + nHRIndex ) / 3;

		return nIndex;
	}

	/**
	 * The quoted IMG is a literal prefix; nFormat 0 gives .jpg and any other value .png, and two
	 * calls within the same second return the same name.
	 */
	public static String getPhotoFileName( int nFormat )
	{
		Date date = new Date( System.currentTimeMillis() );
		SimpleDateFormat dateFormat = new SimpleDateFormat( "'IMG'_yyyyMMdd_HHmmss" );
		return dateFormat.format( date ) + ( nFormat == 0 ? ".jpg" : ".png" );
	}

	/**
	 * days may be negative to step backwards; month and year boundaries roll over through the
	 * calendar, and an unparsable date shifts from today instead.
	 */
	public static String nextDays( String date, int days )
	{
		SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd" );
		Date dt = new Date();
		try
		{
			dt = sdf.parse( date );
		}
		catch( ParseException e )
		{
			e.printStackTrace();
		}

		Calendar cal = new GregorianCalendar();
		cal.setTime( dt );
		cal.add( Calendar.DATE, days );

		return ( sdf.format( cal.getTime() ).toString() );
	}

	/**
	 * Today's date in the same yyyy-MM-dd form the other date helpers parse.
	 */
	public static String getToday()
	{
		SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd" );
		Date dt = new Date();

		return ( sdf.format( dt ).toString() );
	}

	/**
	 * Equivalent to nextDays with days = 1, with the same fallback to today on a bad input.
	 */
	public static String nextDay( String date )
	{
		SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd" );
		Date dt = new Date();
		try
		{
			dt = sdf.parse( date );
		}
		catch( ParseException e )
		{
			e.printStackTrace();
		}

		Calendar cal = new GregorianCalendar();
		cal.setTime( dt );
		cal.add( Calendar.DATE, 1 );

		return ( sdf.format( cal.getTime() ).toString() );
	}

	/**
	 * Equivalent to nextDays with days = -1.
	 */
	public static String prevDay( String date )
	{
		SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd" );
		Date dt = new Date();
		try
		{
			dt = sdf.parse( date );
		}
		catch( ParseException e )
		{
			e.printStackTrace();
		}

		Calendar cal = new GregorianCalendar();
		cal.setTime( dt );
		cal.add( Calendar.DATE, -1 );

		return ( sdf.format( cal.getTime() ).toString() );
	}

	// days = date(s2) - date(s1)
	public static int calcDateSub( String s1, String s2 )
	{
		// Both parses share one try block, so if s1 fails, s2 is never parsed and both stay near
		// the current time, giving 0.
		SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd" );
		Date dt1 = new Date();
		Date dt2 = new Date();
		try
		{
			dt1 = sdf.parse( s1 );
			dt2 = sdf.parse( s2 );
		}
		catch( ParseException e )
		{
			e.printStackTrace();
		}

		Calendar cal1 = Calendar.getInstance();
		cal1.setTime( dt1 );
		Calendar cal2 = Calendar.getInstance();
		cal2.setTime( dt2 );

		long startTime = cal1.getTimeInMillis();
		long endTime = cal2.getTimeInMillis();
		// 86,400,000 ms per day fits in an int; the difference of midnights divided by it is
		// truncated toward zero, and a negative result means s2 is before s1.
		long divide = 86400 * 1000; // 일을 구함

		return (int)( ( endTime - startTime ) / divide );
	}

	// minutes = time(s2) - time(s1)
	public static int calcTime( String s1, String s2 )
	{
		// Each input has its own try block, so a bad s1 falls back to now while s2 is still
		// parsed; 10:00:00 to 11:30:59 on one day gives 90, because seconds are truncated.
		SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
		Date dt1 = new Date();
		try
		{
			dt1 = sdf.parse( s1 );
		}
		catch( ParseException e )
		{
			e.printStackTrace();
		}

		Date dt2 = new Date();
		try
		{
			dt2 = sdf.parse( s2 );
		}
		catch( ParseException e )
		{
			e.printStackTrace();
		}

		Calendar cal1 = Calendar.getInstance();
		cal1.setTime( dt1 );
		Calendar cal2 = Calendar.getInstance();
		cal2.setTime( dt2 );

		long startTime = cal1.getTimeInMillis();
		long endTime = cal2.getTimeInMillis();
		long divide = 60 * 1000; // 분을 구함

		return (int)( ( endTime - startTime ) / divide );
	}

	public static String createJSONstream()
	{
		String stream = "";

		JSONObject jsonObj = new JSONObject();
		JSONArray cell = new JSONArray();
		try
		{
			for( int i = 0; i < 20; i++ )
			{
				JSONObject innerObj = new JSONObject();
				innerObj.put( "value", i * 5 );
				innerObj.put( "ts", i );
				cell.put( innerObj );
			}

			jsonObj.put( "daydata", cell );
			jsonObj.put( "date", "2013-03-03" );
		}
		catch( JSONException e )
		{
			e.printStackTrace();
		}

		try
		{
			JSONObject jObj = new JSONObject( jsonObj.toString() );
			JSONArray jArray = jObj.getJSONArray( "daydata" );
			for( int i = 0; i < jArray.length(); i++ )
			{
				jArray.getJSONObject( i );
			}
		}
		catch( JSONException e )
		{
			e.printStackTrace();
		}

		return stream;
	}

	// mp 재생
	public static void playSound( Context ctx, MediaPlayer mp, String mode, boolean bLoop )
	{
		// mode is a file path inside the app's assets; only IOException is caught, so a player in
		// a state that rejects these calls throws to the caller.
		try
		{
			if( mp.isPlaying() )
			{
				mp.stop();
			}

			// reset returns the player to its idle state, which setDataSource requires even when
			// the player was already used.
			mp.reset();
			AssetFileDescriptor descriptor = ctx.getAssets().openFd( mode );
			mp.setDataSource( descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength() );
			// The descriptor is closed once the player has been given its file descriptor, offset
			// and length.
			descriptor.close();
			// prepare is synchronous and blocks the calling thread until the asset is ready to
			// play.
			mp.prepare();
			mp.setLooping( bLoop );
			mp.start();
		}
		catch( IOException e )
		{
			e.printStackTrace();
		}
	}

	// vibration
	public static void playVibration( Context ctx, Vibrator vib, long lDuration )
	{
		// Cancelling first makes a new request replace a vibration still running instead of
		// overlapping it.
		vib.cancel();
		vib.vibrate( lDuration );
	}

	public static void playVibration( Context ctx, Vibrator vib, long lPattern[], int nRepeat )
	{
		vib.cancel();
		// nRepeat is the pattern index to loop back to, and -1 plays the pattern once.
		vib.vibrate( lPattern, nRepeat );
	}

	public static String subTime( Context ctx, Calendar currentTime, Calendar oldTime )
	{
		String lastTime = "";
		// Elapsed whole minutes, truncated; if oldTime is later than currentTime the value is
		// negative and falls into the minutes branch.
		long subTime = ( currentTime.getTimeInMillis() - oldTime.getTimeInMillis() ) / 1000 / 60; // 분

		if( subTime == 0 )
		{
			lastTime = ctx.getResources().getString( R.string.justnow );
		}
		else if( subTime < 60 )
		{
			lastTime = String.valueOf( subTime ) + " "
					+ ctx.getResources().getString( R.string.minago );
		}
		else if( subTime >= 60 && subTime < 60 * 24 )
		{
			// Hours are truncated, so 150 minutes reads as 2 hours.
			lastTime = String.valueOf( subTime / 60 ) + " "
					+ ctx.getResources().getString( R.string.hourago );
		}
		else if( subTime >= 60 * 24 && subTime < 60 * 24 * 2 )
		{
			lastTime = ctx.getResources().getString( R.string.yesterday );
		}
		else if( subTime >= 60 * 24 * 2 && subTime < 60 * 24 * 7 )
		{
			// Between two and seven days the label is the weekday name of oldTime in the default
			// locale.
			SimpleDateFormat sdf = new SimpleDateFormat( "EEEE" );
			lastTime = sdf.format( oldTime.getTime() );
		}
		else
		// over 1 week
		{
			SimpleDateFormat sdf = new SimpleDateFormat( "yyyy.MM.dd." );
			lastTime = sdf.format( oldTime.getTime() );
		}

		return lastTime;
	}
}
