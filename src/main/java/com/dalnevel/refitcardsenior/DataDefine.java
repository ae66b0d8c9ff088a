/*
 * Holds app-wide constants: device kinds, update and fragment identifiers, UI actions and moves,
 * tag-reading results, ECG sample counts, level colour tables, a date pattern and sampling codes,
 * plus a fragment load callback.
 */
package com.dalnevel.refitcardsenior;

public class DataDefine
{
	public enum DeviceType
	{
		NONE,
		CD1,
		CD1U,
		P1,
		P1C
	};
	
	public static final int UPDATE_TAGINFO = 0;
	public static final int UPDATE_ECG = 1;

	public static final int FRAGMENT_HEARTRATE = 1;
	public static final int FRAGMENT_STRESS = 2;

	public static final int FRAGMENT_COLOR = 3;
	public static final int FRAGMENT_MUSIC = 4;
	public static final int FRAGMENT_SAYINGS = 5;
	
	public static final int FRAGMENT_LOVEINDEX = 6;
	public static final int FRAGMENT_RECORD = 7;
	public static final int FRAGMENT_PROFILE = 8;

	public static final int HIDE = 1;
	public static final int SHOW = 2;
	public static final int START = 3;
	public static final int STOP = 4;
	public static final int SHOW_RESULT = 5;
	
	public static final int MOVE_UP = 1;
	public static final int MOVE_DOWN = 2;
	public static final int MOVE_LEFT = 3;
	public static final int MOVE_RIGHT = 4;

	public static final int ACTIVE_BLUETOOTH_ICON = 6;
	public static final int DEACTIVE_BLUETOOTH_ICON = 7;
	
	public static final int TAG_READING_COMPLETE = 2;
	public static final int TAG_READING_CANCELED = 3;
	public static final int TAG_READING_FAILED = 4;
	
	public static final int MAX_ECG_COUNT = 6000;
	/**
	 * This exceeds MAX_ECG_COUNT by 77, the same value as SimpleECG.QRS_DELAY.
	 */
	public static final int FINISH_ECG_COUNT = 6077;

	
	/**
	 * These are ARGB colours by level index 0-7. The heart-rate table turns to 0xFFEC1C24, also
	 * SimpleECG's stroke colour, from index 4, and the stress table from index 3.
	 */
	public static final int[] HR_LEVEL_COLOR_TABLE = {0xFF58585A, 0xFF58585A, 0xFF58585A, 0xFF58585A, 0xFFEC1C24, 0xFFEC1C24, 0xFFEC1C24,0xFFEC1C24};
	public static final int[] STRESS_LEVEL_COLOR_TABLE = {0xFF58585A, 0xFF58585A, 0xFF58585A, 0xFFEC1C24, 0xFFEC1C24, 0xFFEC1C24,0xFFEC1C24,0xFFEC1C24};
	public static final String UTC = "yyyy.MM.dd HH:mm:ss";
	
	/**
	 * These are the same codes as UxProtocol's SAMPLINGRATE_ values.
	 */
	public static final byte SAMPLING_250 = 0x00;
	public static final byte SAMPLING_125 = 0x01;
	public static final byte SAMPLING_200 = 0x02;
	public static final byte SAMPLING_500 = 0x03;
	
	public interface FragmentEvent
	{
		public void onLoadComplete(int id); 
	}


	
}
