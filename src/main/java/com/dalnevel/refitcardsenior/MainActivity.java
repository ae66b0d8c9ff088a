/*
 * Runs ECG measurements from an NFC tag, a USB device or a BLE device and shows them on six
 * measurement pages of a tab pager; the pages at positions 6 and 7 only switch NFC off when
 * selected. Each transport callback hands samples to updateFragment, which picks a per-mode update
 * method by the current page's fragment ID. That method filters the sample with mHrCal, feeds
 * mCalcHRStress, checks for a flat signal, decides whether the sample is a counted peak and queues
 * that beat flag in the page's runnable. It then posts the runnable to the UI thread, which draws
 * one point and appends it to mMeasurementRecord. mUIHandler messages order a run: 0 resets
 * counters and the page before samples flow, 1 carries NFC bytes, 2 saves and shows the result, 3
 * and 4 end a run early, and 6 and 7 set the Bluetooth icon. All six runnables share mBeatpos and
 * mMeasurementRecord, and each runnable's run count indexes its own beat list, so putBeat has to
 * come before the matching post.
 */
package com.dalnevel.refitcardsenior;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.astuetz.PagerSlidingTabStrip;
import com.dalnevel.algorithm.CalcHRStress;
import com.dalnevel.algorithm.LoveIndexAlgorithm;
import com.dalnevel.algorithm.MindColor;
import com.dalnevel.algorithm.QRSWaveCorrection;
import com.dalnevel.bluetoothlibrary.v2.ble.UxBleCommManager;
import com.dalnevel.bluetoothlibrary.v2.common.BTScanEvent;
import com.dalnevel.bluetoothlibrary.v2.common.BTStateEvent;
import com.dalnevel.bluetoothlibrary.v2.common.DataDefine.BluetoothState;
import com.dalnevel.chart.v2.ECGWave;
import com.dalnevel.nfcecg.communication.NFCCommunication;
import com.dalnevel.nfcecg.communication.OnNFCCommListener;
import com.dalnevel.nfcecg.libs.HeartrateConverter;
import com.dalnevel.protocol.rev5.SHC_M1.SHC_Data;
import com.dalnevel.protocol.uxseries.HeaderPacket;
import com.dalnevel.protocol.uxseries.UxParserEvent;
import com.dalnevel.refitcardsenior.DataDefine.DeviceType;
import com.dalnevel.refitcardsenior.DataDefine.FragmentEvent;
import com.dalnevel.refitcardsenior.db.DatabaseManager;
import com.dalnevel.refitcardsenior.db.DatabaseManager.ColorRecord;
import com.dalnevel.refitcardsenior.db.DatabaseManager.HeartrateRecord;
import com.dalnevel.refitcardsenior.db.DatabaseManager.LoveIndexRecord;
import com.dalnevel.refitcardsenior.db.DatabaseManager.MeasureRecord;
import com.dalnevel.refitcardsenior.db.DatabaseManager.MusicNote;
import com.dalnevel.refitcardsenior.db.DatabaseManager.MusicRecord;
import com.dalnevel.refitcardsenior.db.DatabaseManager.SayingsRecord;
import com.dalnevel.refitcardsenior.db.DatabaseManager.StressRecord;
import com.dalnevel.refitcardsenior.popup.HowToUsePopup;
import com.dalnevel.refitcardsenior.popup.MenuPopup;
import com.dalnevel.refitcardsenior.popup.RetryPopup;
import com.dalnevel.refitcardsenior.popup.SearchPopup;
import com.dalnevel.refitcardsenior.popup.WarningPopup;
import com.dalnevel.refitcardsenior.subfragments.ColorFragment;
import com.dalnevel.refitcardsenior.subfragments.HeartrateMeasureFragment;
import com.dalnevel.refitcardsenior.subfragments.LoveIndexFragment;
import com.dalnevel.refitcardsenior.subfragments.MusicFragment;
import com.dalnevel.refitcardsenior.subfragments.SayingsFragment;
import com.dalnevel.refitcardsenior.subfragments.StressMeasureFragment;
import com.dalnevel.refitcardsenior.util.Analysis;
import com.dalnevel.refitcardsenior.util.AppSettings;
import com.dalnevel.refitcardsenior.util.MidiFileCreator;
import com.dalnevel.refitcardsenior.util.SHCParserThread;
import com.dalnevel.refitcardsenior.util.SMCTextToSpeech;
import com.dalnevel.refitcardsenior.util.StdMath;
import com.dalnevel.refitcardsenior.util.UsbCommManager;
import com.dalnevel.refitcardsenior.util.UsbCommManager.OnUsbStateListener;
import com.dalnevel.refitcardsenior.util.UsbCommManager.UsbInDataCallback;
import com.dalnevel.refitcardsenior.util.UxParserThread;
import com.dalnevel.uitools.BaseFragment;
import com.dalnevel.uitools.NoSwipeViewpager;
import com.dalnevel.uitools.SAnimation;
import com.dalnevel.uitools.StaticTypeface;
import com.tarek360.instacapture.InstaCapture;
import com.tarek360.instacapture.listener.ScreenCaptureListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import net.steamcrafted.loadtoast.LoadToast;

/**
 * Holds the measurement state for all transports in one place; only one run is active at a time,
 * and mIsMeasuring marks it.
 */
public class MainActivity extends FragmentActivity {
	public static final int NFC_ACTIVATION	= 99;
	private static final String TAG			= MainActivity.class.getSimpleName();
	private NFCCommunication mNFC			= null;
	private UsbCommManager mUSBManager 		= null;
	private PagerSlidingTabStrip mTabs 		= null;
	private ViewGroup mOptionMenuLayout 	= null;
	private NoSwipeViewpager mPager 		= null;
	private long mBackKeyPressedTime 		= 0;
	/**
	 * True until the splash has run once; onResume uses it to create the NFC link and show the
	 * splash only on the first load, and showSplash sets it back to true if showing its dialog
	 * throws.
	 */
	private boolean mIsOpening 				= true;
	/**
	 * Set by message 0 and cleared by messages 2, 3 and 4 and by the ECG handlers when the sample
	 * count is reached; onPause, the start button, the option menu and the back key all branch on
	 * it.
	 */
	private boolean mIsMeasuring 			= false;
	/**
	 * Number of consecutive near-flat samples that leadoffCheck tolerates before it treats the
	 * electrodes as off; love index mode allows 700 instead of 400.
	 */
	private final int DEFAULT_LEADOFF_MAX	= 400;
	private final int LOVEINDEX_LEADOFF_MAX	= 700;
	/**
	 * Run of consecutive filtered samples whose change from the previous one was under 40; it is
	 * reset by any larger step and by initVariable.
	 */
	private int mLeadoffCount 				= 0;
	private boolean isLeadOffState 			= false;

	private CalcHRStress mCalcHRStress		= null;
	private QRSWaveCorrection mQRSWaveCorrection = null;
	private HeartrateConverter mHrCal 		= null;
	/**
	 * Shared result of the current run: every runnable appends its drawn samples here,
	 * analysisHrStress writes hr and stress, and saveMeasurementRecord inserts it.
	 */
	private MeasureRecord mMeasurementRecord = new MeasureRecord();
	private LoveIndexAlgorithm mLoveIndexAlgorithm = new LoveIndexAlgorithm();

	private ArrayList<int[]> mLogBuffer		= new ArrayList<>();
	private MediaPlayer mSoundPlayer 		= null;
	private SoundPool mSoundPool			= null;
	/**
	 * Filled on the sound-loading thread in initSound: sound ID to note name, and the inverse map
	 * for replay, which looks sound IDs up from stored note names.
	 */
	private Map<Integer, String> mNoteMap	= new HashMap<>();
	private Map<String, Integer> mInverseNoteMap = new HashMap<>();
	/**
	 * SoundPool ID of the beat click, played by analysisHrStress when the sound option is on.
	 */
	private int mBeatsoundID 				= 0;
	private FragmentEvent mFragmentEventHandler = null;
	public boolean mIsAppLoaded				= false;
	/**
	 * Last filtered sample seen by leadoffCheck, compared with the next one to detect a flat line.
	 */
	private int mPrevECG					= 0;
	/**
	 * Samples seen since the last note in music mode; passed to MusicUIRunnable.put as the beat
	 * interval and reset to 0 after each note.
	 */
	private int mNoteInterval				= 0;

	/**
	 * Built during activity construction, so its callback runs on the main thread; background
	 * callbacks post here to touch views.
	 */
	private Handler mUIHandler	= new Handler(new UiHandlerCallback());

	/**
	 * Message codes: 0 start a run, 1 draw an NFC byte block, 2 finish and save, 3 stop without
	 * retry prompt, 4 stop with retry prompt, 6 and 7 Bluetooth icon on and off.
	 */
	private class UiHandlerCallback implements android.os.Handler.Callback {
		@Override
		public boolean handleMessage(Message msg) {
			boolean bRtn = false;
			switch ( msg.what ) {
			// Start: any music replay is stopped so its sounds do not mix with the new run, the
			// tabs are locked, and the start button turns into a stop button.
			case 0:
				if ( isMusicPlaying() )	stopMusicReplay();
				mTabs.setClickable(false);
				showTitleStrip(false);
				showStartButton(4);
				// initVariable must run before initFragment; both must finish before the first
				// sample, since the runnables index their freshly cleared beat lists from zero.
				initVariable();
				initFragment();
				mIsMeasuring = true;
				break;

			// NFC delivers raw byte blocks; the cast assumes msg.obj is a byte array, as
			// OnReciveData sends.
			case 1:
				updateFragment((byte[])msg.obj);
				bRtn = true;
				break;

			case 2:
				mTabs.setClickable(true);
				mIsMeasuring = false;
				// Every mode saves before showResult, heart rate with its final correction too.
				saveMeasurementRecord();
				showResult();
				showTitleStrip(true);
				showStartButton(3);
				break;

			// Early stop by the user or by onPause: pages stop their animations but no retry popup
			// is shown.
			case 3:
				mTabs.setClickable(true);
				mIsMeasuring = false;
				failureMeasure();
				showTitleStrip(true);
				showStartButton(3);
				break;

			// Failure from a tag read cancel, lead-off, lost connection or a failed USB write:
			// same cleanup as code 3 plus the retry popup.
			case 4:
				mTabs.setClickable(true);
				mIsMeasuring = false;
				failureMeasure();
				showTitleStrip(true);
				showStartButton(3);
				showFailedMessage();
				break;

			case 6: // Bluetooth is connected. icon change.
				updateBluetoothIcon(true);
				break;

			case 7: // Bluetooth is disconnected. icon change.
				updateBluetoothIcon(false);
				break;
			}
			return bRtn;
		}
	}

	/**
	 * Samples received in the current run; reaching DataDefine.FINISH_ECG_COUNT ends it. The USB
	 * packet path also uses it to batch every 16 packets.
	 */
	private int mRcvEcgCount = 0;
	/**
	 * Byte FIFO between the USB parsing callback and the batch threads; two bytes per ECG packet,
	 * drained 32 bytes at a time under its own lock.
	 */
	private Queue<Byte> mUpdateQueue = new LinkedBlockingQueue<>();
	/**
	 * Stored record chosen for viewing; the next page selection hands it to the page and clears
	 * it, so it is loaded only once.
	 */
	private MeasureRecord mSelectedRecord				= null;
	private SearchPopup mDeviceSearchPopup				= null;
	private UxBleCommManager mBLECommManager 			= null;
	private BTScanEvent mBLESearchedHandler 			= null;
	private BTStateEvent mBLEStateListener 				= null;
	private UxParserEvent mOnParserListener 			= null;
	private BluetoothDevice mSearchedDevice 			= null;
	/**
	 * Set while a BLE connection attempt is in flight so the scan callback stops choosing or
	 * showing devices; cleared on connect, or 2 seconds after a failure.
	 */
	private boolean mIsDeviceConnecting 				= false;
	private boolean mIsDevicePairing 					= false;
	/**
	 * Counts ECG samples that arrive while no run is active; every 20 such samples the stop
	 * command is sent again and this resets to 0.
	 */
	private int mStopLostCount							= 0;
	/**
	 * Whether Bluetooth was already on at launch; onDestroy turns the adapter off only when this
	 * is false, so the app undoes only its own enable.
	 */
	private boolean mIsBluetoothEnable					= false;
	/**
	 * Counts repeated stop commands; on the BLE path the 10th one, which is 200 stray samples,
	 * disconnects the device.
	 */
	private int mSendStopMessageCount					= 0;
	/**
	 * Chosen in onCommOpened from the USB vendor and product IDs; selects which parser gets
	 * incoming bytes and which stop command is sent.
	 */
	private DeviceType mDeviceType					= DeviceType.NONE;

	/**
	 * The first 5 detected beats of a run are ignored; the heart rate is shown only after more
	 * than 10 detections.
	 */
	private final int MAX_PEAK_DETECTION_COUNT			= 5;
	private int mPeakDetectionCount						= 0;
	/**
	 * Peaks found in the current 1000-sample window; checkPeakDetection resets the detector when a
	 * window ends with none.
	 */
	private int mPeakCount								= 0;

	/**
	 * NFC events become UI messages: a tag found starts a run (0), data is drawn (1), a completed
	 * read finishes (2) and a cancelled read fails (4).
	 */
	private OnNFCCommListener mNFCLitsener = new OnNFCCommListener() {
		@Override
		public void OnTagReadComplete(ArrayList<Byte> rawdata) {
			// The raw data travels as msg.obj, but message 2 does not read it; the drawn samples
			// came through OnReciveData.
			mUIHandler.obtainMessage(2, rawdata).sendToTarget();
		}

		@Override
		public void OnTagReadCanceled(ArrayList<Byte> rawdata) {
			mUIHandler.obtainMessage(4, rawdata).sendToTarget();
		}

		@Override
		public void OnTagFinded(String tagInfomation) {
			// STATE_READING is the state onPause and OnClickedStart end with forceStop. A tag found in
			// that state does not restart the measurement.
			if (mNFC.getState() != NFCCommunication.STATE_READING) {
				mUIHandler.obtainMessage(0, tagInfomation).sendToTarget();
			}
		}

		@Override
		public void OnTagState(int state) {}

		@Override
		public void OnReciveData(byte[] data) {
			mUIHandler.obtainMessage(1, data).sendToTarget();
		}
	};

	/**
	 * Routes USB bytes to the parser chosen for the device type; while the type is still NONE the
	 * bytes are dropped.
	 */
	private UsbInDataCallback usbDataListener = new UsbInDataCallback() {
		@Override
		public void onRcvData(byte[] data) {
			if(mDeviceType == DeviceType.CD1U) {
				if(mUSBParsingThread != null) mUSBParsingThread.inputStream(data);
			}else if(mDeviceType == DeviceType.P1C) {
				if(mUxParserThread != null) mUxParserThread.inputData(data);
			}
		}
	};

	private SHCParserThread mUSBParsingThread = null;
	private UxParserThread  mUxParserThread = null;

	/**
	 * Only packet type 203 carries ECG data; other packet types are ignored.
	 */
	private SHCParserThread.ParsingCallback mParsingCallback = new SHCParserThread.ParsingCallback() {
		@Override
		public void receiveData(SHC_Data data, final byte[] packet) {
			// Each packet adds its two bytes in reversed order, so every pair in a batch reads
			// packet[1], packet[0] when the update methods split it.
			if (data.packetType == 203) {
				synchronized (mUpdateQueue) {
					mUpdateQueue.add(packet[1]);
					mUpdateQueue.add(packet[0]);
				}
				// The test runs before the increment, so at counts 0 to 15 sixteen packets, that
				// is 32 bytes, are queued when the drain thread starts; it then polls exactly 32,
				// for example 16 samples per batch.
				if( (mRcvEcgCount % 16) == 15 ) {
					Thread t = new Thread(new Runnable() {
						@Override
						public void run() {
							// The batch is copied out of the queue so the UI thread draws it
							// without holding the queue lock.
							final byte[] updateBuffer = new byte[32];
							synchronized (mUpdateQueue) {
								for( int i = 0 ; i < 32 ; i++) {
									updateBuffer[i] = mUpdateQueue.poll();
								}
								// Posted while the queue is held, so the batches reach the UI
								// thread in the order they were taken.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										updateFragment(updateBuffer);
										// The end check runs on the UI thread after the batch is
										// drawn, so the last batch is on screen before stop and
										// save.
										if(mRcvEcgCount >= DataDefine.FINISH_ECG_COUNT) {
											mUSBManager.sendStopCommand(mDeviceType);
											mRcvEcgCount = 0;
											mUIHandler.obtainMessage(2, null).sendToTarget();
										}
									}
								});
							}
						}
					});
					t.start();
				}
				mRcvEcgCount++;
			}
		}
	};


	/**
	 * One runnable per mode, reused across runs; initFragment calls its reset at each start, and
	 * the update methods post the same instance once per sample.
	 */
	private HeartrateMeasureUIRunnable mHeartUIRunnable 		= new HeartrateMeasureUIRunnable();
	private StressMeasureUIRunnable mStressUIRunnable 			= new StressMeasureUIRunnable();
	private ColorMeasureUIRunnable mColorUIRunnable 			= new ColorMeasureUIRunnable();
	private SayingsUIRunnable mSayingsUIRunnable 				= new SayingsUIRunnable();
	private MusicUIRunnable mMusicUIRunnable 					= new MusicUIRunnable();
	private LoveIndexUIRunnable mLoveIndexUIRunnable 			= new LoveIndexUIRunnable();


	/**
	 * Orders Integers in natural ascending order, smaller values first.
	 */
	public static class DescCompare implements Comparator<Integer> {
		@Override
		public int compare(Integer arg0, Integer arg1) {
			return Integer.compare(arg0, arg1);
		}
	}

	/**
	 * Orders Integers in descending order, larger values first.
	 */
	public static class AscCompare implements Comparator<Integer> {
		@Override
		public int compare(Integer arg0, Integer arg1) {
			return Integer.compare(arg1, arg0);
		}
	}


	/**
	 * Order matters: initListener builds the handlers that initSubFragment and initBLECommLibrary
	 * register, and AppSettings needs its context before anything reads settings.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Settings are read from here on, including by checkBluetoothEnable and the sound setup.
		AppSettings.getInstance().initContext(this);
		checkBluetoothEnable();
		initListener();
		initSubFragment();
		initSound();
		// init communication
		initUSBComm();
		initBLECommLibrary();

		mHrCal = new HeartrateConverter();
		mHrCal.init();
		mCalcHRStress = new CalcHRStress();
		mQRSWaveCorrection = new QRSWaveCorrection();

		// Korean locale gets font 0 for the content title, any other locale font 1.
		if ( getResources().getConfiguration().locale.getCountry().equals(Locale.KOREA.getCountry()) ) {
			((TextView)findViewById(R.id.tvContentTitle)).setTypeface(StaticTypeface.getInstance(this).getFont(0));
		}
		else ((TextView)findViewById(R.id.tvContentTitle)).setTypeface(StaticTypeface.getInstance(this).getFont(1));

		mDeviceSearchPopup = new SearchPopup();
	}

	/**
	 * Registers the state and parser handlers created by initListener; the scan handler is
	 * registered only when a scan starts in doDiscoverStart.
	 */
	private void initBLECommLibrary() {
		mBLECommManager = new UxBleCommManager(this);
		mBLECommManager.initBLE();
		mBLECommManager.registerBTStateEventHandler(mBLEStateListener);
		mBLECommManager.registerParserEventHandler(mOnParserListener);
	}

	/**
	 * The MediaPlayer plays background and end sounds; the SoundPool with the note and beat sounds
	 * loads on a worker thread, and mSoundPool stays null until that thread finishes.
	 */
	public void initSound() {
		mSoundPlayer = new MediaPlayer();
		mSoundPlayer.setVolume(1.0f, 1.0f);

		new Thread(new Runnable() {
			@Override
			public void run() {
				// Up to 5 sounds can play at once on the music stream.
				SoundPool soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
				try {
					MidiFileCreator midiFileCreator = new MidiFileCreator(MainActivity.this);
					// Writes the note MIDI files before they are loaded; the first argument is a
					// random whole number from 0 to 128, and a write error is printed and loading
					// goes on.
					midiFileCreator.createMidiFiles((int)(Math.round(Math.random() * 128)), 0);
				} catch (IOException e) {
					e.printStackTrace();
				}

				// Two passes over PITCHES load files named pitch plus pass number plus .mid from
				// the app's private directory, and both maps record each ID and name pair.
				String dir = getDir("", MODE_PRIVATE).getAbsolutePath();
				for (int i = 1; i <= 2; i++) {
					for (int j = 0; j < MidiFileCreator.PITCHES.length; j++) {
						String soundPath = dir + File.separator + MidiFileCreator.PITCHES[j] + String.valueOf(i) + ".mid";
						int soundId = soundPool.load(soundPath, 1);
						mNoteMap.put(soundId, MidiFileCreator.PITCHES[j] + String.valueOf(i));
						mInverseNoteMap.put(MidiFileCreator.PITCHES[j] + String.valueOf(i), soundId);
					}
				}

				try {
					// The beat click is loaded last, from the assets.
					mBeatsoundID = soundPool.load(getApplicationContext().getAssets().openFd("sounds/ecg_beat.ogg"), 1);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Published only after every load call has been queued, so code that checks this
				// field sees a fully set up pool.
				mSoundPool = soundPool;
			}
		}).start();
	}

	/**
	 * Swiping is off, so pages change only through the tabs or setCurrentItem, both of which reach
	 * the page change listener.
	 */
	private void initSubFragment() {
		mTabs = (PagerSlidingTabStrip)findViewById(R.id.tabs);

		mPager = (NoSwipeViewpager)findViewById(R.id.pager);
		mPager.setIsSwipeEnable(false);
		// With a limit of 7 the pages stay in memory, so getCurrentFragment can find any of them
		// by tag.
		mPager.setOffscreenPageLimit(7);
		mPager.setAdapter(new SubFragmentPagerAdapter(getSupportFragmentManager(), mFragmentEventHandler));

		// 4 dp converted to pixels for the current screen density.
		final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
		mPager.setPageMargin(pageMargin);

		mTabs.setOnPageChangeListener(new OnPageChangeListener() {
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			public void onPageScrollStateChanged(int state) {}
			// A page change hides the start button until the page reports it has loaded, stops any
			// music replay and relinks the page's runnable.
			@Override
			public void onPageSelected(int pos) {
				showStartButton(1);
				mMusicUIRunnable.stopSound();
				setLinkContentsFragment(pos);
			}
		});
		mTabs.setViewPager(mPager);

		mOptionMenuLayout = (ViewGroup)findViewById(R.id.OptionMenuLayout);
	}

	/**
	 * The pager position equals the fragment ID minus 1 and equals MeasureRecord.useMode, so
	 * loadRecord can switch to a record's page by its useMode and the casts here match that order.
	 */
	private void setLinkContentsFragment(int fragmentPosition) {
		Fragment currentPage = getCurrentFragment();

		switch ( fragmentPosition ) {
		case 0:
			if ( mSelectedRecord != null ) {
				((HeartrateMeasureFragment)currentPage).loadRecord(mSelectedRecord);
				mSelectedRecord = null;
			}
			mHeartUIRunnable.linkFragment(currentPage);
			break;

		case 1:
			if ( mSelectedRecord != null ){
				((StressMeasureFragment)currentPage).loadRecord(mSelectedRecord);
				mSelectedRecord = null;
			}
			mStressUIRunnable.linkFragment(currentPage);
			break;

		case 2:
			if ( mSelectedRecord != null ) {
				((ColorFragment)currentPage).loadRecord(mSelectedRecord);
				mSelectedRecord = null;
			}
			mColorUIRunnable.linkFragment(currentPage);
			break;

		case 3:
			if ( mSelectedRecord != null ) {
				((MusicFragment)currentPage).loadRecord(mSelectedRecord);
				mSelectedRecord = null;
			}
			mMusicUIRunnable.linkFragment(currentPage);
			break;

		case 4:
			if ( mSelectedRecord != null ) {
				((SayingsFragment)currentPage).loadRecord(mSelectedRecord);
				mSelectedRecord = null;
			}
			mSayingsUIRunnable.linkFragment(currentPage);
			break;

		case 5:
			if ( mSelectedRecord != null ) {
				((LoveIndexFragment)currentPage).loadRecord(mSelectedRecord);
				mSelectedRecord = null;
			}
			mLoveIndexUIRunnable.linkFragment(currentPage);
			break;
		// Positions 6 and 7 are not measurement pages; NFC is switched off there so a tag does not
		// start a run.
		case 6:
			nfcDisable();
			break;
		case 7:
			nfcDisable();
			break;
		}
	}


	/**
	 * Draws a template beat instead of the real signal: every flagged beat restarts
	 * ECGWave.simple_ecgsignal, scaled by 5 around a baseline of 512.
	 */
	public class StressMeasureUIRunnable implements Runnable {
		private final int offset					= 512;
		private StressMeasureFragment mFragment = null;
		private float mStress 					= 0;
		private int mRunCount 					= 0;
		private StressRecord mRecord 			= new StressRecord();
		/**
		 * Five-entry moving window for stress, starting at 100 so early readings are averaged with
		 * 100.
		 */
		private Float[] stressWindow 			= {100.0f,100.0f,100.0f,100.0f,100.0f};
		private int windowPos 					= 0;
		private CopyOnWriteArrayList<Boolean> mBeatBuffer = new CopyOnWriteArrayList<>();

		public void linkFragment ( Fragment fm ) {
			mFragment = (StressMeasureFragment)fm;
		}

		/**
		 * Shifts the window left by one, drops the oldest entry and takes the mean; for example
		 * five 100s then putStress(50) gives {100,100,100,100,50} and a mean of 90.
		 */
		public void putStress ( float stress ) {
			if ( windowPos > 4 ) windowPos++;

			for ( int i = 1 ; i < 5 ; i++ ) stressWindow[i-1] = stressWindow[i];

			stressWindow[4] = stress;
			mStress = (float) StdMath.getMean(stressWindow);
		}

		public void saveRecord() {
			DatabaseManager db = DatabaseManager.getInstance(getApplicationContext());
			db.insertStressRecord(mRecord);
		}

		/**
		 * Also restores the stress window and mStress to 100, so a new run does not start from the
		 * last run's average.
		 */
		public void reset() {
			mRecord		= new StressRecord();
			mStress		= 100;
			mRunCount	= 0;
			stressWindow = new Float[]{100.0f,100.0f,100.0f,100.0f,100.0f};
			mBeatBuffer.clear();
		}

		/**
		 * Runs once per posted sample; mRunCount indexes mBeatBuffer, so it reads exactly the flag
		 * the matching putBeat added.
		 */
		@Override
		public void run() {
			float ecgrun = 0;

			// mBeatpos is shared by all runnables: -1 holds the baseline, and other values are the
			// next template index.
			final boolean isBeat = mBeatBuffer.get(mRunCount);
			if ( isBeat )	mBeatpos = 0;

			if ( mBeatpos < 0 ) ecgrun = offset;
			else if ( mBeatpos < ECGWave.simple_ecgsignal.length ){
				ecgrun = (ECGWave.simple_ecgsignal[mBeatpos++]) * 5 + offset;
			}
			else {
				mBeatpos = -1;
				ecgrun = offset;
			}

			// Every 200 samples the averaged stress goes to the chart and the stored stress list,
			// starting with sample 0.
			if ( (mRunCount % 200) == 0 ) {
				mFragment.putStress(mStress, false);
				mRecord.raw.add(mStress);
			}
			mFragment.putECG(ecgrun);
			mFragment.setProgress(mRunCount);
			mMeasurementRecord.add(ecgrun);
			mRunCount++;
		}

		public void putBeat(boolean isBeat) {
			mBeatBuffer.add(isBeat);
		}
	}

	/**
	 * Same template drawing as the stress runnable, without any stress value; the colour is taken
	 * from the calculator only when saving.
	 */
	public class ColorMeasureUIRunnable implements Runnable {
		private final int offset				= 512;
		private ColorFragment mFragment = null;
		private ColorRecord mRecord 		= new ColorRecord();
		private int mRunCount 				= 0;
		private CopyOnWriteArrayList<Boolean> mBeatBuffer = new CopyOnWriteArrayList<>();

		public ColorMeasureUIRunnable() {}

		/**
		 * The mind colour is read from mCalcHRStress at save time, so it reflects every sample of
		 * the finished run.
		 */
		public void saveRecord() {
			MindColor mindColor = mCalcHRStress.getMindColor();
			mRecord.color 		= mindColor.getName();
			DatabaseManager db 	= DatabaseManager.getInstance(getApplicationContext());
			db.insertColorRecord(mRecord);
		}

		public String getMindColor() {
			return mRecord.color;
		}

		public void linkFragment ( Fragment fm ) {
			mFragment = (ColorFragment)fm;
		}

		public void reset() {
			mRecord 	= new ColorRecord();
			mRunCount 	= 0;
			mBeatBuffer.clear();
		}

		@Override
		public void run() {
			float ecgrun = 0;

			final boolean isBeat = mBeatBuffer.get(mRunCount);
			if ( isBeat ) mBeatpos = 0;

			if ( mBeatpos < 0 ) ecgrun = offset;
			else if ( mBeatpos < ECGWave.simple_ecgsignal.length ){
				ecgrun = (ECGWave.simple_ecgsignal[mBeatpos++] ) * 5 + offset;
			}
			else {
				mBeatpos = -1;
				ecgrun = offset;
			}
			mFragment.putECG(ecgrun);
			mFragment.setProgress(mRunCount);
			mMeasurementRecord.add(ecgrun);
			mRunCount++;
		}

		public void putBeat(boolean isBeat) {
			mBeatBuffer.add(isBeat);
		}
	}

	/**
	 * Heart rate drawing in three graph modes: 1 draws the template beat, 2 draws the buffered
	 * real signal, and any other value filters it with QRS wave correction.
	 */
	public class HeartrateMeasureUIRunnable implements Runnable {
		private int mGraphMode					= 0;
		private final int offset 				= 512;
		/**
		 * Real samples are stored as ecg * 2 + 256; for example a filtered value of 100 is stored
		 * as 456.
		 */
		private final float QRSScale			= 2.0f;
		private final int realSignalOffset 		= 256;
		private HeartrateMeasureFragment mFragment = null;
		private int mHr 						= 0;
		private float mEcg 						= 0;
		private int mRunCount 					= 0;
		private HeartrateRecord mRecord 		= new HeartrateRecord();
		/**
		 * Scaled samples written by putECG and read behind the writer through mEcgArrayIndex;
		 * putECG caps it at DataDefine.FINISH_ECG_COUNT.
		 */
		private CopyOnWriteArrayList<Float> mEcgBuffer = new CopyOnWriteArrayList<>();
		/**
		 * Per-sample value from mCalcHRStress.putECG, stored at the same index as the sample; on a
		 * peak it is used as the length of the slice that ends there.
		 */
		private CopyOnWriteArrayList<Integer> mRRInterval = new CopyOnWriteArrayList<>();
		/**
		 * Corrected QRS waves in arrival order; in filtering mode they are drawn in place of the
		 * raw buffer after the first 1000 samples.
		 */
		private CopyOnWriteArrayList<Float> mCorrectionBuffer = new CopyOnWriteArrayList<>();
		private CopyOnWriteArrayList<Boolean> mBeatBuffer = new CopyOnWriteArrayList<>();
		/**
		 * Next read position in mCorrectionBuffer; when it catches up with the end, the last
		 * corrected value is repeated.
		 */
		private int mCorrectionCount 			= 0;
		/**
		 * Next read position in mEcgBuffer; it advances only once more than SimpleECG.QRS_DELAY
		 * samples are buffered, so drawing lags input by that many samples.
		 */
		private int mEcgArrayIndex 				= 0;

		public HeartrateMeasureUIRunnable() {}

		public void linkFragment ( Fragment fm ) {
			mFragment = (HeartrateMeasureFragment)fm;
		}

		public void putHr ( int hr ) {
			mHr = hr;
		}

		/**
		 * Samples past DataDefine.FINISH_ECG_COUNT are dropped, and the sample and interval lists
		 * stay the same length.
		 */
		public void putECG(float ecg, int sample) {
			synchronized (mEcgBuffer) {
				if ( mEcgBuffer.size() < DataDefine.FINISH_ECG_COUNT ) {
					mEcgBuffer.add(ecg * QRSScale + realSignalOffset);
					mRRInterval.add(sample);
					mEcg = ecg;
				}
			}
		}

		public void saveRecord() {
			DatabaseManager db = DatabaseManager.getInstance(getApplicationContext());
			mRecord.graphMode = AppSettings.getInstance().getGraphMode();
			db.insertHeartrateRecord(mRecord);
		}

		/**
		 * Runs before the heart rate record is saved to trim or rebuild the stored wave so it has
		 * exactly DataDefine.MAX_ECG_COUNT samples.
		 */
		public void lastCorrection() {
			// Real mode keeps only the newest MAX_ECG_COUNT samples of the record and drops the
			// oldest ones.
			if(mGraphMode == 2) {
				if(mMeasurementRecord.raw.size() > DataDefine.MAX_ECG_COUNT) {
					mMeasurementRecord.raw.subList(0, mMeasurementRecord.raw.size() - DataDefine.MAX_ECG_COUNT).clear();
				}
			}else if(mGraphMode == 3){
				synchronized (mEcgBuffer) {
					mEcgBuffer.subList(mEcgBuffer.size() - mCorrectionBuffer.size(), mEcgBuffer.size()).clear();
					mEcgBuffer.addAll(mCorrectionBuffer);

					int lastPosition = mEcgBuffer.size();
					if(lastPosition > DataDefine.MAX_ECG_COUNT) {
						mEcgBuffer.subList(DataDefine.MAX_ECG_COUNT, lastPosition).clear();
					}else {
						// Padding repeats the last corrected wave cyclically; for example with 5
						// samples, a maximum of 8 and a last wave {a, b}, the buffer gains a, b,
						// a.
						Float[] lastWave = mQRSWaveCorrection.getLastWave();
						int count = 0;
						for( int i = lastPosition ; i < DataDefine.MAX_ECG_COUNT ; i++ ) {
							mEcgBuffer.add(lastWave[count % lastWave.length]);
							count++;
						}
					}
					// The stored record is rebuilt from the corrected buffer, so the saved wave
					// matches what the correction produced.
					mMeasurementRecord.clearRawdata();
					for( float ecg : mHeartUIRunnable.mEcgBuffer ) {
						mMeasurementRecord.add(ecg);
					}
				}
			}
		}

		public void setGraphMode(int graphMode) {
			mGraphMode = graphMode;
		}

		/**
		 * Unlike the other runnables it sets the shared mBeatpos to 0, so generate mode starts
		 * inside a template beat.
		 */
		public void reset() {
			mRecord		= new HeartrateRecord();
			mHr			= 0;
			mRunCount	= 0;
			mEcg 		= 0;
			mEcgArrayIndex = 0;

			mBeatpos = 0;
			mEcgBuffer.clear();
			mRRInterval.clear();
			mCorrectionBuffer.clear();
			mBeatBuffer.clear();
			mCorrectionCount = 0;
			mQRSWaveCorrection.reset();
		}

		/**
		 * The progress bar follows the runnable's own count, one step per posted sample.
		 */
		@Override
		public void run() {
			mFragment.setProgress(mRunCount);
			// Every 200 samples the heart rate is stored; the page shows 0 until more than 10
			// beats have been detected.
			if ( (mRunCount % 200) == 0 ) {
				mRecord.raw.add(mHr);
				if(mPeakDetectionCount > MAX_PEAK_DETECTION_COUNT * 2) mFragment.putHr(mHr);
				else mFragment.putHr(0);
			}

			if(mGraphMode == 1) {
				runGenerateMode();
			}else if(mGraphMode == 2) {
				runRealMode();
			}else {
				runFilteringMode();
			}

			mRunCount++;
		}

		/**
		 * Records mEcg, the newest sample, once past 1000 drawn samples, and the drawn delayed
		 * sample before that; code 1 marks a peak in the record.
		 */
		private void runFilteringMode() {
			byte code 		= 0x00;
			float dataout 	= mEcg;
			final boolean isPeak = mBeatBuffer.get(mRunCount);

			if(isPeak) code = 0x01;

			synchronized (mEcgBuffer) {
				// Nothing is drawn or recorded until more than SimpleECG.QRS_DELAY samples are
				// buffered, or once the buffer is full.
				if ( mEcgBuffer.size() > SimpleECG.QRS_DELAY && mEcgBuffer.size() < DataDefine.FINISH_ECG_COUNT) {
					if ( isPeak ) {
						mBeatpos = 0;
						// Correction starts after 1000 drawn samples; on a peak the interval
						// stored for this sample gives the length of the slice ending at the read
						// position.
						if(mEcgArrayIndex > 1000) {
							// For example len 150 at read index 1200 copies samples 1050 to 1199
							// as one wave.
							final int len = mRRInterval.get(mRunCount);
							Float[] tmp = new Float[len];
							mEcgBuffer.subList(mEcgArrayIndex - len, mEcgArrayIndex).toArray(tmp);
							if(tmp.length > 0) {
								Float[] correctedWave = mQRSWaveCorrection.putQRSWave3(tmp);
								Collections.addAll(mCorrectionBuffer, correctedWave);
								mFragment.putQRS(correctedWave);
							}
						}
					}

					// After 1000 samples the display draws from mCorrectionBuffer when it holds
					// anything and from the raw buffer otherwise.
					if ( mEcgArrayIndex > 1000 ) {
						float ecgrun = 0;
						int correctionBufferSize = mCorrectionBuffer.size();
						if(correctionBufferSize > 0) {
							if(mCorrectionCount < correctionBufferSize) {
								ecgrun = mCorrectionBuffer.get(mCorrectionCount);
								mCorrectionCount++;
							}
							else ecgrun = mCorrectionBuffer.get(mCorrectionCount-1);
						}else ecgrun = mEcgBuffer.get(mEcgArrayIndex);
						mFragment.putECG(ecgrun, 0, false);
					}
					else {
						float delayECG = mEcgBuffer.get(mEcgArrayIndex);
						mFragment.putECG(delayECG, 0, false);
						dataout = delayECG;
					}
					mEcgArrayIndex++;
					mMeasurementRecord.add(dataout, code);
				}
			}
		}

		/**
		 * Draws the delayed real signal as it is; corrected QRS waves go only to the page's
		 * separate QRS view and never into the record.
		 */
		private void runRealMode() {
			float dataout	= mEcg;
			final boolean isPeak	= mBeatBuffer.get(mRunCount);
			byte code		= 0;

			if(isPeak) code = 1;

			synchronized (mEcgBuffer) {
				// A sample is drawn only while more than SimpleECG.QRS_DELAY and fewer than
				// FINISH_ECG_COUNT samples are buffered.
				if (mEcgBuffer.size() > SimpleECG.QRS_DELAY && mEcgBuffer.size() < DataDefine.FINISH_ECG_COUNT) {
					float delayECG = mEcgBuffer.get(mEcgArrayIndex);
					mFragment.putECG(delayECG, 0, isPeak);
					if(isPeak) {
						int len = mRRInterval.get(mRunCount);
						Float[] tmp = new Float[len];
						synchronized (mEcgBuffer) {
							tmp = mEcgBuffer.subList(mEcgArrayIndex - len, mEcgArrayIndex).toArray(tmp);
						}
						// Only after 1000 samples and for a non-empty slice is the QRS view
						// updated.
						if(tmp.length > 0 && mEcgArrayIndex > 1000)
							mFragment.putQRS(mQRSWaveCorrection.putQRSWave3(tmp));
					}
					dataout = delayECG;
					mEcgArrayIndex++;
				}
				// Until drawing starts, the record gets mEcg, the newest undelayed sample.
				if (mEcgBuffer.size() < DataDefine.FINISH_ECG_COUNT) {
					mFragment.setProgress(mRunCount);
					mMeasurementRecord.add(dataout, code);
				}
			}
		}

		/**
		 * Draws the template beat, but only while the real buffer is between SimpleECG.QRS_DELAY
		 * and FINISH_ECG_COUNT samples, so it starts and stops together with the other modes.
		 */
		private void runGenerateMode() {
			float ecgrun = 0.0f;
			final boolean isPeak = mBeatBuffer.get(mRunCount);

			synchronized (mEcgBuffer) {
				// isPeak restarts the template at index 0; after the last template sample mBeatpos
				// becomes -1 and the baseline 512 is drawn.
				if ( mEcgBuffer.size() > SimpleECG.QRS_DELAY && mEcgBuffer.size() < DataDefine.FINISH_ECG_COUNT) {
					if ( isPeak )	mBeatpos = 0;

					if ( mBeatpos < 0 ) ecgrun = offset;
					else if ( mBeatpos < ECGWave.simple_ecgsignal.length ){
						ecgrun = (ECGWave.simple_ecgsignal[mBeatpos]) * 5 + offset;
						mBeatpos++;
					}
					else {
						mBeatpos = -1;
						ecgrun = offset;
					}
					if ( mEcgBuffer.size() < DataDefine.FINISH_ECG_COUNT ) {
						mFragment.putECG(0, ecgrun, isPeak);
						mMeasurementRecord.add(ecgrun);
					}
				}
			}
		}

		public void putBeat(boolean isBeat) {
			mBeatBuffer.add(isBeat);
		}
	}

	/**
	 * Same template drawing as the colour runnable; the saying shown comes from
	 * mMeasurementRecord.sayingsIndex, which initFragment chooses.
	 */
	public class SayingsUIRunnable implements Runnable {
		private final int offset			= 512;
		private SayingsFragment mFragment	= null;
		private SayingsRecord mRecord 		= new SayingsRecord();
		private int mRunCount 				= 0;
		private CopyOnWriteArrayList<Boolean> mBeatBuffer = new CopyOnWriteArrayList<>();

		public SayingsUIRunnable() {}

		public void saveRecord() {
			mRecord.sayingsId	= mMeasurementRecord.sayingsIndex;
			DatabaseManager db 	= DatabaseManager.getInstance(getApplicationContext());
			db.insertSayingsRecord(mRecord);
		}

		public void linkFragment ( Fragment fm ) {
			mFragment = (SayingsFragment)fm;
		}

		public void reset() {
			mRecord 	= new SayingsRecord();
			mRunCount 	= 0;
			mBeatBuffer.clear();
		}

		@Override
		public void run() {
			float ecgrun = 0;
			final boolean isBeat = mBeatBuffer.get(mRunCount);
			if ( isBeat )	mBeatpos = 0;

			if ( mBeatpos < 0 ) ecgrun = offset;
			else if ( mBeatpos < ECGWave.simple_ecgsignal.length ){
				ecgrun = (ECGWave.simple_ecgsignal[mBeatpos++]) * 5 + offset;
			}
			else {
				mBeatpos = -1;
				ecgrun = offset;
			}
			mFragment.putECG(ecgrun);
			mFragment.setProgress(mRunCount);
			mMeasurementRecord.add(ecgrun);
			mRunCount++;
		}

		public void putBeat(boolean isBeat) {
			mBeatBuffer.add(isBeat);
		}
	}

	/**
	 * Turns detected beats into notes: each beat with a peak and a QRS value plays a sound, up to
	 * 48 notes are stored, and the stored list can be replayed.
	 */
	public class MusicUIRunnable implements Runnable {
		private final int offset				= 512;
		private MusicFragment mFragment			= null;
		private int mRunCount 					= 0;
		/**
		 * Lowest QRS value seen this run.
		 */
		private int minQrs						= 0;
		/**
		 * Largest difference between a QRS value and the running minimum at the time it arrived.
		 */
		private int maxQrs						= 0;
		/**
		 * Read by the replay threads before each note; stopSound clears it to end a replay early.
		 */
		private boolean isPlaying				= false;

		private CopyOnWriteArrayList<Integer> peaks	= new CopyOnWriteArrayList<>();
		private CopyOnWriteArrayList<Integer> qrss	= new CopyOnWriteArrayList<>();
		private MusicRecord mRecord 			= new MusicRecord();
		private CopyOnWriteArrayList<Boolean> mBeatBuffer = new CopyOnWriteArrayList<>();

		public MusicUIRunnable() {}

		public void saveRecord() {
			DatabaseManager db	= DatabaseManager.getInstance(getApplicationContext());
			db.insertMusicRecord(mRecord);
		}

		public void linkFragment ( Fragment fm )	{ mFragment = (MusicFragment)fm;}
		public void clearNotes() 					{ mRecord.raw.clear(); }

		public void reset() {
			mRecord			= new MusicRecord();
			peaks.clear();
			qrss.clear();
			mRunCount		= 0;
			mBeatBuffer.clear();
		}

		public boolean getIsPlaying() { return isPlaying; }

		/**
		 * data[0] is the peak and data[1] the QRS value. The note is (peak / qrs * 0.5 + random *
		 * 0.5) * 24, clamped to 1 to 24 (the sound IDs), so peak equal to qrs gives 12 to 24.
		 */
		public void put(int[] data, int interval) {
			// peaks being empty marks the first beat of a run, which seeds both the minimum and
			// maximum.
			int qrs 	= data[1];
			int peak  	= data[0];

			if ( peaks.size() == 0 ) {
				minQrs = maxQrs = qrs;
			}
			minQrs = (minQrs > qrs)?(qrs):(minQrs);
			maxQrs = (maxQrs < qrs - minQrs)?(qrs - minQrs):(maxQrs);

			peaks.add(peak);
			qrss.add(qrs);

			// A QRS value of 0 makes the quotient infinite and gives note 24; the callers pass
			// only positive values.
			int note = (int)(((float)peak/qrs * 0.5 + Math.random() * 0.5) * 24);
			if ( note > 24 ) note = 24;
			if ( note < 1 ) note = 1;

			// Only the first 48 notes are played and stored; later beats still update the peak and
			// QRS lists.
			if ( mRecord.raw.size() < 48 ) {
				int rate = 1;
				// The tempo is relative to the previous interval, which starts at 160: a beat more
				// than 10% sooner gives rate 0, more than 10% later gives rate 3, otherwise 1. For
				// example 140 after 160 is below 144, so rate 0.
				if ( interval < prev_interval * 0.9 ){
					rate = 0;
				} else if ( interval > prev_interval * 1.1 ) {
					rate = 3;
				}
				prev_interval = interval;

				final int finalNote = note;
				final int finalRate = rate;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mFragment.putNote(mNoteMap.get(finalNote), finalRate);
						mSoundPool.play(finalNote, 1.0f, 1.0f, 0, 0, (finalRate + 1) / 2f);
					}
				});
				mRecord.raw.add(new MusicNote(mNoteMap.get(note), rate));
			}
		}

		/**
		 * Interval of the previous note, in samples; it starts at 160 for the first comparison.
		 */
		private int prev_interval = 160;

		/**
		 * Replays the stored notes on a worker thread; playback speed is (rate + 1) / 2, so 0.5, 1
		 * or 2, and the gap is (4 - speed) * 160 ms, which is 560, 480 or 320 ms.
		 */
		public void lastReplay() {
			if ( !isPlaying ) {
				Thread replayThread = new Thread(new Runnable() {
					@Override
					public void run() {
						// The flag is set inside the new thread, so isPlaying reads false until
						// the thread starts.
						isPlaying = true;
						ArrayList<MusicNote> playList = new ArrayList<>();
						playList.addAll(mRecord.raw);
						for (final MusicNote musicNote : playList) {
							final float rate = (float) (musicNote.rate + 1) / 2f;
							if (!isPlaying) {
								break;
							}
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mSoundPool.play(mInverseNoteMap.get(musicNote.note), 1.0f, 1.0f, 0, 0, rate);
								}
							});
							// For example a rate-1 note plays at speed 1 and the next note follows
							// after 480 ms.
							long sleepTime = ((int) ((4 - rate) * 160));
							try {
								Thread.sleep(sleepTime);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}

						if (mFragment != null) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mFragment.togglePlayButton();
								}
							});
						}
						isPlaying = false;
					}
				});
				replayThread.start();
			}
		}

		/**
		 * Only clears the flag; the replay loop notices it before its next note and then toggles
		 * the play button.
		 */
		public void stopSound() {
			if ( isPlaying ) isPlaying = false;
		}

		/**
		 * Same replay for a note list passed in, used for stored records; an empty list ends the
		 * loop at once.
		 */
		public void lastReplay(final ArrayList<MusicNote> notes) {
			if ( !isPlaying ) {
				Thread replayThread = new Thread(new Runnable() {
					@Override
					public void run() {
						isPlaying = true;
						ArrayList<MusicNote> playList = new ArrayList<>();
						playList.addAll(notes);
						for (final MusicNote musicNote : playList) {
							if ( notes == null || notes.size() < 1 ) break;
							final float rate = (float) (musicNote.rate + 1) / 2f;
							if (!isPlaying) {
								break;
							}
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mSoundPool.play(mInverseNoteMap.get(musicNote.note), 1.0f, 1.0f, 0, 0, rate);
								}
							});
							long sleepTime = ((int) ((4 - rate) * 160));
							try {
								Thread.sleep(sleepTime);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}

						if (mFragment != null) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mFragment.togglePlayButton();
								}
							});
						}
						isPlaying = false;
					}
				});
				replayThread.start();
			}
		}

		/**
		 * Same template drawing as the other mode runnables, driven by flags that MusicUiUpdate
		 * sets from the QRS output.
		 */
		@Override
		public void run() {
			float ecgrun = 0;
			final boolean isBeat = mBeatBuffer.get(mRunCount);
			if ( isBeat )	mBeatpos = 0;

			if ( mBeatpos < 0 ) {
				ecgrun = offset;
			} else if ( mBeatpos < ECGWave.simple_ecgsignal.length ) {
				ecgrun = (ECGWave.simple_ecgsignal[mBeatpos++]) * 5 + offset;
			} else {
				mBeatpos = -1;
				ecgrun = offset;
			}
			mFragment.putECG(ecgrun);
			mFragment.setProgress(mRunCount);
			mMeasurementRecord.add(ecgrun);
			mRunCount++;
		}

		public void putBeat(boolean isBeat) {
			mBeatBuffer.add(isBeat);
		}
	}


	/**
	 * Shows only the love index value while running; the template beat is stored in the record but
	 * not drawn.
	 */
	public class LoveIndexUIRunnable implements Runnable {
		private final int offset = 512;
		private LoveIndexFragment mFragment = null;
		private int mRunCount 			= 0;
		/**
		 * Displayed index; reset to 50 and set to 50 again by initFragment at each start.
		 */
		private float mPercent			= 50.f;
		private LoveIndexRecord mRecord = new LoveIndexRecord();
		private CopyOnWriteArrayList<Boolean> mBeatBuffer = new CopyOnWriteArrayList<>();

		public LoveIndexUIRunnable() { }

		/**
		 * The record's index field takes mMeasurementRecord.sayingsIndex, which initFragment sets
		 * only in sayings mode.
		 */
		public void saveRecord() {
			mRecord.index = mMeasurementRecord.sayingsIndex;
			double[] loveindex = mLoveIndexAlgorithm.analysisLoveindex();
			// analysisLoveindex returns two values, stored rounded: element 0 as the man's index
			// and element 1 as the woman's.
			mRecord.manLoveIndex 	= Math.round(loveindex[0]);
			mRecord.womanLoveIndex	= Math.round(loveindex[1]);

			DatabaseManager db		= DatabaseManager.getInstance(getApplicationContext());
			db.insertLoveIndexRecord(mRecord);

			// After saving, the page shows the woman's index as the final value.
			mFragment.setLoveIndex(mRecord.womanLoveIndex);
		}

		public void linkFragment	( Fragment fm )		{ mFragment = (LoveIndexFragment)fm; }
		public void setWomanLikesRate(float rate)		{ mPercent = rate; }

		public void reset() {
			mRunCount 	= 0;
			mPercent 	= 50.f;
			mRecord 	= new LoveIndexRecord();
			mBeatBuffer.clear();
		}

		@Override
		public void run() {
			float ecgrun = 0;

			final boolean isBeat = mBeatBuffer.get(mRunCount);
			if ( isBeat ) {
				mBeatpos = 0;
			}

			if ( mBeatpos < 0 ) {
				ecgrun = offset;
			} else if ( mBeatpos < ECGWave.simple_ecgsignal.length ) {
				ecgrun = (ECGWave.simple_ecgsignal[mBeatpos++] ) * 5 + offset;
			} else {
				mBeatpos = -1;
				ecgrun = offset;
			}

			mFragment.setLoveIndex(mPercent);
			mFragment.setProgress(mRunCount);
			mMeasurementRecord.add(ecgrun);
			mRunCount++;
		}

		public void putBeat(boolean isBeat) {
			mBeatBuffer.add(isBeat);
		}
	}

	/**
	 * Template position shared by all six runnables; only one mode runs at a time, so one cursor
	 * is enough. -1 means idle at the baseline.
	 */
	private int mBeatpos = -1;



	/**
	 * Must run before initSubFragment and initBLECommLibrary, which register the handlers built
	 * here.
	 */
	private void initListener() {
		initEventHandler();
		initBLESearchedHandler();
		initBLEStateListener();
		initOnParserListener();
	}

	/**
	 * BLE parser events: header packets can disconnect the device, and ECG samples drive a run;
	 * special, accelerometer and gyro packets are ignored.
	 */
	private void initOnParserListener() {
		mOnParserListener = new UxParserEvent() {
			@Override
			public void OnParseredHeaderPacket(HeaderPacket packet) {
				headerPacketProcess(packet);
			}

			@Override
			public void OnParseredSpecialPacket(byte type, byte value) {
			}

			// Channel 0 is shifted up by 2048 and cut to an int before the same update path as the
			// other transports.
			@Override
			public void OnParsedECG(float[] channels) {
				if(mIsMeasuring) {
					int ecg = (int) (channels[0] + 2048);
					updateFragment(ecg);
					// The stop happens on the sample where the count has reached FINISH_ECG_COUNT,
					// before the increment.
					if(mRcvEcgCount >= DataDefine.FINISH_ECG_COUNT) {
						mIsMeasuring = false;
						mBLECommManager.doStop();
						mRcvEcgCount = 0;
						mUIHandler.obtainMessage(2, null).sendToTarget();
					}
					mRcvEcgCount++;
				} else {
					// Samples after a run mean the device did not stop: the stop is resent every
					// 20 samples, and after 10 resends, 200 samples in all, the device is
					// disconnected.
					mStopLostCount++;
					if(mStopLostCount == 20) {
						mStopLostCount = 0;
						mBLECommManager.doStop();
						mRcvEcgCount = 0;
						mSendStopMessageCount++;
						if(mSendStopMessageCount == 10) {
							mSendStopMessageCount = 0;
							doDisconnect();
						}
					}
				}
			}

			@Override
			public void OnParsedACC(int x, int y, int z) {

			}

			@Override
			public void OnParsedGYRO(int x, int y, int z) {

			}
		};
	}

	/**
	 * Header packet type -1 disconnects the device 500 ms later on the main thread; other types do
	 * nothing.
	 */
	private void headerPacketProcess(HeaderPacket packet) {
		switch (packet.packetType) {
			case -1: {
				// disconnect shortly after this header packet arrives
				Handler handler = new Handler(Looper.getMainLooper());
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						doDisconnect();
					}
				}, 500);
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Connection state drives the icon and the run: a new connection starts a measurement at once,
	 * and a lost one ends the run with the failure popup.
	 */
	private void initBLEStateListener() {
		mBLEStateListener = new BTStateEvent() {
			@Override
			public void onStateChanged(BluetoothState bluetoothState) {
				switch (bluetoothState) {
					case STATE_DISCONNECTED:
						mUIHandler.obtainMessage(7).sendToTarget();
						break;
					// On connect the search popup moves to its last step, the icon turns on and
					// message 0 resets the page; the start command follows 1 second later, so the
					// reset runs before samples arrive.
					case STATE_CONNECTED:
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mIsDeviceConnecting = false;
								if(mDeviceSearchPopup.isAdded())
									mDeviceSearchPopup.stepThree();
								mUIHandler.obtainMessage(6).sendToTarget();
								mIsDeviceConnecting = false;

								mUIHandler.obtainMessage(0).sendToTarget();
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										mBLECommManager.doStart((byte)0x02);
									}
								}, 1000);
							}
						});
						break;
					// After a failure the device stays chosen for 2 seconds, then is cleared so
					// the next Start scans again.
					case STATE_CONNECT_FAIL:
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mUIHandler.obtainMessage(7).sendToTarget();
								if(mDeviceSearchPopup.isAdded())
									mDeviceSearchPopup.fail();
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										mIsDeviceConnecting = false;
										mSearchedDevice = null;
									}
								}, 2000);
							}
						});
						break;
					// A lost connection sends stop and message 4, which shows the retry popup.
					case STATE_CONNECTION_LOST:
						runOnUiThread(new Runnable() {
							@Override
							public void run() {

								mUIHandler.obtainMessage(7).sendToTarget();
								mBLECommManager.doStop();
								mUIHandler.obtainMessage(4, null).sendToTarget();
							}
						});
						break;
				}
			}

			@Override
			public void reconnect(int reconnectCount) {

			}

			@Override
			public void reconnectStop() {

			}
		};
	}

	private void updateBluetoothIcon(boolean isConnected) {
		ImageView iv = (ImageView)findViewById(R.id.iv_mainBluetoothState);
		if(isConnected)
			iv.setImageResource(R.drawable.icon_bluetooth_on);
		else
			iv.setImageResource(R.drawable.icon_bluetooth_off);
	}


	/**
	 * Scan results are shown in the popup while it is open; the first low energy device whose name
	 * contains SHC-P1 is chosen and the scan stops.
	 */
	private void initBLESearchedHandler() {
		mBLESearchedHandler = new BTScanEvent() {
			@Override
			public void OnSearchedDevice(BluetoothDevice bluetoothDevice) {
				String deviceName;
				if(!mIsDeviceConnecting && bluetoothDevice != null) {
					deviceName = bluetoothDevice.getName();
					if(deviceName != null ) {
						if(mDeviceSearchPopup.isAdded()) {
							mDeviceSearchPopup.updateDevice(deviceName);
						}
						// Devices without a name are skipped, and once a device is chosen, later
						// results are ignored.
						if(bluetoothDevice.getType() == BluetoothDevice.DEVICE_TYPE_LE &&
							deviceName.contains("SHC-P1") &&
							mSearchedDevice == null && !mIsDeviceConnecting) {
							mSearchedDevice = bluetoothDevice;
							doDiscoverStop();
						}
					}
				}
			}

			// The scan handler is dropped here, so results from another scan are not handled until
			// doDiscoverStart registers it again.
			@Override
			public void OnSearchFinished() {
				if(mBLECommManager != null) {
					mBLECommManager.registerBTScanEventHandler(null);
				}
				// Connects to the chosen device; with none found the popup shows failure.
				if( mSearchedDevice != null ) {
					if(!mIsDeviceConnecting) {
						mIsDeviceConnecting = true;
						if (mDeviceSearchPopup.isAdded()) {
							mDeviceSearchPopup.stepTwo(mSearchedDevice.getName());
						}
						doConnect(mSearchedDevice);
					}
				}
				else { mIsDeviceConnecting = false; if(mDeviceSearchPopup.isAdded()) mDeviceSearchPopup.fail(); }
			}

			@Override
			public void OnPairingDevice(BluetoothDevice bluetoothDevice) {
				mIsDevicePairing = true;
			}

			// Pairing is treated as running until 5 seconds after the result arrives, whatever the
			// result.
			@Override
			public void OnPairedDevice(boolean isPaired) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mIsDevicePairing = false;
					}
				}, 5000);
			}

			@Override
			public void OnPairedException(int errorCode) {
				// Only error code 0 shows a toast; other codes are ignored.
				if (errorCode == 0) {
					Toast.makeText(getApplicationContext(), getString(R.string.pairing_code), Toast.LENGTH_LONG).show();
				}
			}
		};
	}

	/**
	 * Pages report when they have loaded: measurement pages 1 to 6 show the start button, and
	 * pages 7 and 8 hide it.
	 */
	private void initEventHandler() {
		mFragmentEventHandler = new FragmentEvent() {
			@Override
			public void onLoadComplete(int fragmentID) {
				switch ( fragmentID ) {
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
					case 6:
						showStartButton(2);
						break;

					case 7:
					case 8:
						showStartButton(1);
						break;
				}
			}
		};
	}

	/**
	 * Records whether Bluetooth was on at launch and turns it on if not; onDestroy reads the
	 * record to switch it back off.
	 */
	private void checkBluetoothEnable() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter.isEnabled()) {
			mIsBluetoothEnable = true;
			return;
		}else {
			mIsBluetoothEnable = false;
			adapter.enable();
		}
	}

	/**
	 * Loads once: with NFC hardware and NFC switched on, the NFC link is created and the splash
	 * shown; with NFC switched off the settings screen opens and mIsAppLoaded stays false, so the
	 * next resume checks again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// nfcAvailableCheck returns false when the device has no NFC adapter, and nfcActivation
		// opens the NFC settings when the adapter is switched off.
		if ( nfcAvailableCheck() ){
			if ( !mIsAppLoaded ) {
				mIsAppLoaded = true;
				if ( nfcActivation() ) {
					if ( mIsOpening ) {
						initNFCComm(this);
						mNFC.onResume();
						showSplash();
					} else if(mNFC != null) mNFC.onResume();
				}
				else mIsAppLoaded = false;
			}
		}
		else {
			// Without NFC hardware only the splash runs, and runs go through USB or BLE.
			if ( !mIsAppLoaded ) {
				mIsAppLoaded = true;
				if ( mIsOpening ) showSplash();
			}
		}
	}


	@Override
	protected void onPause() {
		super.onPause();
		// An active run is stopped through the first live link, in the order NFC, USB, BLE. The
		// parser threads stay with the connected device and are released at destroy.
		if ( mIsMeasuring ) {
			if ( mNFC != null && mNFC.getState() == NFCCommunication.STATE_READING ) {
				mNFC.forceStop();
			} else if ( mUSBManager.isConnected() ) {
				mUSBManager.sendStopCommand(mDeviceType);
				mUIHandler.obtainMessage(3, null).sendToTarget();
			} else if ( mBLECommManager.getBluetoothState() == BluetoothState.STATE_CONNECTED){
				mBLECommManager.doStop();
				mUIHandler.obtainMessage(3, null).sendToTarget();
			}
		}
	}

	/**
	 * Releases the parsers, text to speech, USB and BLE, in that order, then switches Bluetooth
	 * off only if it was off at launch.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping and clearing each parser means no bytes reach a thread once the activity is
		// gone.
		if(mUSBParsingThread != null) {
			mUSBParsingThread.stopThread();
			mUSBParsingThread = null;
		}
		if(mUxParserThread != null) {
			mUxParserThread.stopThread();
			mUxParserThread = null;
		}
		SMCTextToSpeech.GetTextToSpeech().Finish();
		mUSBManager.stopManager();
		mUSBManager.unregisterReceiver();
		doDisconnect();
		mBLECommManager.stopService();
		mBLECommManager = null;
		// The adapter is turned off only when this app turned it on in checkBluetoothEnable.
		if(!mIsBluetoothEnable) {
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			adapter.disable();
		}
	}

	@Deprecated
	private void allLinksRelease() {
		mHeartUIRunnable.linkFragment(null);
		mSayingsUIRunnable.linkFragment(null);
		mColorUIRunnable.linkFragment(null);
		mMusicUIRunnable.linkFragment(null);
		mSayingsUIRunnable.linkFragment(null);
		mLoveIndexUIRunnable.linkFragment(null);

	}

	/**
	 * NFC is off while the splash shows, so a tag cannot start a run under it.
	 */
	private void showSplash() {
		nfcDisable();
		// After 3 seconds the first launch shows the warning popup with NFC still off; later
		// launches show the tutorial and turn NFC back on.
		new android.os.Handler().postDelayed(new Runnable() {
			public void run() {
				// Showing a dialog after the activity state is saved throws IllegalStateException;
				// the splash then runs again on the next resume.
				try {
					mIsOpening = false;
					if ( AppSettings.getInstance().getFirstUse() ){
						nfcDisable();
						showWarnningPopup();
					} else {
						showTutorial(false);
						nfcEnable();
					}
				}
				catch (IllegalStateException e) {
					mIsOpening = true;
					mIsAppLoaded = false;
				}
			}
		}, 3000);
	}

	/**
	 * From the menu the tutorial always shows; at launch it shows only when the HowToUse setting
	 * is on.
	 */
	public void showTutorial(boolean isCallMenu) {
		if ( isCallMenu ) {
			HowToUsePopup popup = new HowToUsePopup();
			popup.setIsCallMenu(true);
			popup.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_NoTitleBar_Fullscreen);
			popup.show(getSupportFragmentManager(), "HowToUse");
		}
		else {
			if ( AppSettings.getInstance().getHowToUseShow() ) {
				HowToUsePopup popup = new HowToUsePopup();
				popup.setIsCallMenu(false);
				popup.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_NoTitleBar_Fullscreen);
				popup.show(getSupportFragmentManager(), "HowToUse");
			}
		}
	}

	private void showWarnningPopup() {
		WarningPopup pop = new WarningPopup();
		pop.show(getSupportFragmentManager(), "WarnningPopup");
	}

	private void showFailedMessage() {
		RetryPopup pop = new RetryPopup();
		pop.show(getSupportFragmentManager(), "RetryPopup");
	}

	private void showMenuPopup() {
		nfcDisable();
		MenuPopup menu = new MenuPopup();
		menu.show(getSupportFragmentManager(), "MenuPopup");
	}

	/**
	 * Checking visibility first keeps a repeated call from running the slide animation again.
	 */
	private void showTitleStrip(boolean isShow) {
		if ( isShow ) {
			if ( mTabs.getVisibility() != View.VISIBLE ) {
				SAnimation.getInstance().slideShow(mTabs, true, 1);
				SAnimation.getInstance().slideShow(mOptionMenuLayout, true, 1);
				TextView tv = (TextView)findViewById(R.id.tvContentTitle);
				SAnimation.getInstance().slideShow(tv, false, 1);
			}
		}
		else {
			if ( mTabs.getVisibility() != View.INVISIBLE ){
				SAnimation.getInstance().slideShow(mTabs, false, 1);
				SAnimation.getInstance().slideShow(mOptionMenuLayout, false, 1);

				TextView tv = (TextView) findViewById(R.id.tvContentTitle);
				SAnimation.getInstance().slideShow(tv, true, 1);
			}
		}
	}

	/**
	 * Callable from any thread, since the change is posted to the UI thread: 1 hides, 2 slides in,
	 * 3 sets the start icon, 4 sets the stop icon.
	 */
	private void showStartButton(final int mode) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				View view = findViewById(R.id.btnStart);

				switch (mode) {
				/** Goto Hide */
				case 1:
					if (view.getVisibility() == View.VISIBLE) {
						view.setVisibility(View.INVISIBLE);
					}
					break;

				/** Goto Show */
				case 2:
					if (view.getVisibility() != View.VISIBLE) {
						SAnimation.getInstance().slideShow(view, true, 2);
					}
					break;

				/** Start to Play button */
				case 3:
					view.setBackgroundResource(R.drawable.icon_small_start);
					break;
				/** Stop to Stop button */
				case 4:
					view.setBackgroundResource(R.drawable.icon_small_stop);
					break;
				}
			}
		});
	}

	private void showLodingToast(String msg, final boolean success) {
		final LoadToast lt = new LoadToast(this);
		lt.setTranslationY(500);
		lt.setText(msg);
		lt.show();

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if ( success )	lt.success();
				else 			lt.error();
			}
		}, 1000);
	}

	/**
	 * Plays a stored note list through the music runnable; a call while a replay is playing is
	 * ignored.
	 */
	public void replayMusic(ArrayList<MusicNote> notes) {
		mMusicUIRunnable.lastReplay(notes);
	}

	/**
	 * Menu is consumed while idle; back never closes the app directly but needs two presses within
	 * 2 seconds while idle.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRtn = false;

		switch ( keyCode ) {
		case KeyEvent.KEYCODE_MENU:
			if ( !mIsMeasuring ) bRtn = true;
			else bRtn = false;
			break;

		// During a run the back key does nothing, so a run ends only through the start button, a
		// stop message or onPause.
		case KeyEvent.KEYCODE_BACK:
			if ( !mIsMeasuring ) {
				Fragment fragment = getCurrentFragment();
				if ( fragment instanceof BaseFragment ) {
					BaseFragment currentFragment = (BaseFragment)fragment;
					int fragmentID = currentFragment.getFragmentID();

					switch ( fragmentID ) {
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
					case 6:
						showStartButton(2);
						break;

					case 7:
						showStartButton(1);
						break;

					case 8:
						showStartButton(1);
						break;
					}
				}
				// When the record-load setting is on, back returns to page 6 instead of counting
				// toward exit.
				if ( AppSettings.getInstance().getIsRecordLoad() ) {
					mPager.setCurrentItem(6);
				}
				else {
					// The first press shows a toast and stores the time; for example a second
					// press 1500 ms later finishes the activity, one 2500 ms later only toasts
					// again.
					if ( System.currentTimeMillis() > mBackKeyPressedTime + 2000 ) {
						mBackKeyPressedTime = System.currentTimeMillis();
						Toast.makeText(getApplicationContext(), getString(R.string.backkeyInfo), Toast.LENGTH_SHORT).show();
					}
					else {
						if ( isMusicPlaying() )	stopMusicReplay();
						finish();
					}
				}
			}
			bRtn = false;
			break;

		default:
			bRtn = super.onKeyDown(keyCode, event);
			break;
		}
		return bRtn;
	}


	/* nfc */
	private void initNFCComm(Context ctx) {
		// The listener posts every NFC event to mUIHandler, so all NFC handling reaches the UI
		// thread.
		mNFC = new NFCCommunication(ctx);
		mNFC.setOnNFCCommListener(mNFCLitsener);
	}

	/**
	 * NFC tag intents arrive here and are handed to the NFC link when it exists.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if ( mNFC != null ) {
			mNFC.processingIntent(intent);
		}
	}

	/**
	 * USB setup: data goes to usbDataListener, opening chooses a parser by device ID, and
	 * disconnect or a write failure ends the run.
	 */
	private void initUSBComm() {
		mUSBManager = new UsbCommManager(this);
		mUSBManager.setOnUsbInDataCallback(usbDataListener);
		mUSBManager.setOnUsbStateLitener(new OnUsbStateListener() {
			@Override
			public void onCommOpened(int vendorID, int productID) {
				// Any earlier parsing thread is found by name and stopped before a new one starts;
				// a thread with that name is assumed to be an SHCParserThread.
				Set<Thread> threads = Thread.getAllStackTraces().keySet();
				for( Thread thread : threads ) {
					if ( thread.getName().contains("USBdataparsing") ) {
						((SHCParserThread)thread).stopThread();
					}
				}

				// Two fixed vendor and product ID pairs select the device type and parser; any
				// other device gets no parser, and its data is dropped.
				if( vendorID == 1155 && productID == 22336) {
					mDeviceType = DeviceType.CD1U;
					mUSBParsingThread = new SHCParserThread("USBdataparsing-thread");
					mUSBParsingThread.setResistCallback(mParsingCallback);
					mUSBParsingThread.start();
				}else if((vendorID == 4292) && (productID == 40963)) {
					// Same ECG handling as the BLE parser, but here the 10th repeated stop only
					// resets the counter and does not disconnect.
					mDeviceType = DeviceType.P1C;
					mUxParserThread = new UxParserThread("UxProtocolParsingThread");
					mUxParserThread.setOnParserListener(new UxParserEvent() {
						@Override
						public void OnParseredHeaderPacket(HeaderPacket packet) {

						}

						@Override
						public void OnParseredSpecialPacket(byte type, byte value) {

						}

						@Override
						public void OnParsedECG(float[] channels) {
							if(mIsMeasuring) {
								final int ecg = (int) (channels[0] + 2048);
								updateFragment(ecg);
								if(mRcvEcgCount >= DataDefine.FINISH_ECG_COUNT) {
									mIsMeasuring = false;
									mUSBManager.sendStopCommand(mDeviceType);
									mRcvEcgCount = 0;
									mUIHandler.obtainMessage(2, null).sendToTarget();
								}
								mRcvEcgCount++;
							} else {
								mStopLostCount++;
								if(mStopLostCount == 20) {
									mStopLostCount = 0;
									mUSBManager.sendStopCommand(mDeviceType);
									mRcvEcgCount = 0;
									mSendStopMessageCount++;
									if(mSendStopMessageCount == 10) {
										mSendStopMessageCount = 0;

									}
								}
							}
						}

						@Override
						public void OnParsedACC(int x, int y, int z) {

						}

						@Override
						public void OnParsedGYRO(int x, int y, int z) {

						}
					});
					mUxParserThread.start();
				}
				// After opening, the start button follows the current page as in onLoadComplete.
				Fragment fragment =  getCurrentFragment();
				if ( fragment instanceof BaseFragment ) {
					BaseFragment currentFragment = (BaseFragment)fragment;
					int fragmentID = currentFragment.getFragmentID();

					switch ( fragmentID ) {
						case 1:
						case 2:
						case 3:
						case 4:
						case 5:
						case 6:
							showStartButton(2);
							break;
						case 7:
							showStartButton(1);
							break;
						case 8:
							showStartButton(1);
							break;
					}
				}
			}

			// An unplug during a run resets the page and sends message 4; the manager and both
			// parsers are always released.
			@Override
			public void onDisconnected() {
				if(mIsMeasuring) {
					initFragment();
					mUIHandler.obtainMessage(4, null).sendToTarget();
				}
				mUSBManager.stopManager();
				if(mUSBParsingThread != null) { mUSBParsingThread.stopThread(); mUSBParsingThread = null; }
				if(mUxParserThread != null) { mUxParserThread.stopThread(); mUxParserThread = null; }

			}

			// A failed write, such as a start or stop command, ends the run with the retry popup.
			@Override
			public void onWriteFail() {
				mUIHandler.obtainMessage(4, null).sendToTarget();
			}
		});
		mUSBManager.registerReceiver();
	}

	/**
	 * Dispatches a raw byte block to the update method of the current page; with no page found, or
	 * a page that is not a BaseFragment, the block is dropped.
	 */
	private void updateFragment(byte[] buffer) {
		Fragment fragment = getCurrentFragment();
		if ( fragment instanceof BaseFragment ) {
			BaseFragment currentFragment = (BaseFragment)fragment;
			int fragmentID = currentFragment.getFragmentID();

			switch ( fragmentID ) {
			case 1:
				HeartrateUiUpdate(currentFragment, buffer);
				break;

			case 2:
				StressUiUpdate(currentFragment, buffer);
				break;

			case 3:
				ColorUiUpdate(currentFragment, buffer);
				break;

			case 4:
				MusicUiUpdate(currentFragment, buffer);
				break;

			case 5:
				SayingsUiUpdate(currentFragment, buffer);
				break;

			case 6:
				LoveIndexUiUpdate(currentFragment, buffer);
				break;
			}
		}
	}

	/**
	 * Same dispatch for one parsed ECG value from the USB or BLE parsers.
	 */
	private void updateFragment(int ecg) {
		Fragment fragment = getCurrentFragment();
		if ( fragment instanceof BaseFragment ) {
			BaseFragment currentFragment = (BaseFragment)fragment;
			int fragmentID = currentFragment.getFragmentID();

			switch ( fragmentID ) {
				case 1:
					HeartrateUiUpdate(currentFragment, ecg);
					break;

				case 2:
					StressUiUpdate(currentFragment, ecg);
					break;

				case 3:
					ColorUiUpdate(currentFragment, ecg);
					break;

				case 4:
					MusicUiUpdate(currentFragment, ecg);
					break;

				case 5:
					SayingsUiUpdate(currentFragment, ecg);
					break;

				case 6:
					LoveIndexUiUpdate(currentFragment, ecg);
					break;
			}
		}
	}

	/**
	 * Returns true when sample marks a beat that counts: the first 5 detections of a run are
	 * ignored. Up to 600 collected samples, a beat only feeds the stress calculator the constant
	 * 170; after that the real sample is fed and hr and stress are updated.
	 */
	private boolean analysisHrStress( int count, int sample, final boolean isBeep ) {
		boolean isPeak = false;
		float[] fs = {0, 0};

		if ( count > 600 ) {
			// Beats from count DataDefine.MAX_ECG_COUNT onward are not counted and do not update
			// hr or stress.
			if ( sample > 0 && count < DataDefine.MAX_ECG_COUNT ) {
				// In graph mode 3 the beat sound plays 615 ms after detection; in other modes it
				// plays at once.
				if ( mHeartUIRunnable.mGraphMode == 3 ) {
					mPeakDetectionCount++;
					if(mPeakDetectionCount > MAX_PEAK_DETECTION_COUNT) {
						if(isBeep) {
							Handler handler = new Handler(Looper.getMainLooper());
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									mSoundPool.play(mBeatsoundID, 1.0f, 1.0f, 0, 0, 1.0f);
								}
							}, 615);
						}
						isPeak = true;
						mPeakCount++;
					}
				} else {
					mPeakDetectionCount++;
					if(mPeakDetectionCount > MAX_PEAK_DETECTION_COUNT) {
						if(isBeep) {
							mSoundPool.play(mBeatsoundID, 1.0f, 1.0f, 0, 0, 1.0f);
						}
						isPeak = true;
						mPeakCount++;
					}
				}

				// fs[0] is taken as the heart rate and fs[1] as the stress.
				fs = mCalcHRStress.putSampleforRealtimeStress(sample);

				// A zero output keeps the previous hr or stress, so a calculator warm-up never
				// wipes a shown value.
				if (fs[0] != 0) mMeasurementRecord.hr = Math.round(fs[0]);
				if (fs[1] != 0) mMeasurementRecord.stress = fs[1];
			}
		}else {
			if(sample > 0) {
				mPeakDetectionCount++;
				if(mPeakDetectionCount > MAX_PEAK_DETECTION_COUNT) {
					isPeak = true;
					mPeakCount++;
				}
				// Warm-up beats feed the calculator a constant 170 rather than the measured
				// sample.
				mCalcHRStress.putSampleforRealtimeStress(170);
			}
		}
		return isPeak;
	}


	/**
	 * Each pair of bytes is one sample, so a 32-byte USB batch gives 16 samples and 16 posts of
	 * the runnable.
	 */
	private void HeartrateUiUpdate(Fragment fm, byte[] buffer) { // UI thread
		boolean isSound = false;
		mHeartUIRunnable.linkFragment(fm);
		int subCnt = 0;
		for (byte b : buffer) {
			byte[] raw = new byte[2];
			subCnt++;
			// The loop variable is not read; the even count picks the two bytes just passed.
			if (subCnt % 2 == 0) {
				raw[0] = buffer[subCnt - 2];
				raw[1] = buffer[subCnt - 1];
				int ecg;
				// The raw value is inverted around 1024, and divided by 4 first for USB; for
				// example NFC raw 600 gives 424, and USB raw 2400 gives 424.
				if ( mUSBManager.isConnected() )	ecg = 1024 - NFCCommunication.getRawToEcg(raw) / 4;
				else ecg = 1024 - NFCCommunication.getRawToEcg(raw);

				int filteredEcg = Math.round(mHrCal.filteringEcg(ecg));

				// The returned count numbers the samples of this run and drives the warm-up,
				// 200-sample and 1000-sample checks.
				int count = mCalcHRStress.AddEcgToEcgCollection(filteredEcg);

				// 1024 - ecg undoes the inversion, so the calculator gets the raw NFC value or the
				// quarter USB value.
				int sample = mCalcHRStress.putECG(1024 - ecg);
				mHeartUIRunnable.putECG(filteredEcg, sample);

				// Check setting option : sound
				isSound = AppSettings.getInstance().getActiveSound();
				final boolean isPeak = analysisHrStress( count, sample, isSound );

				// The beat flag must be queued before the runnable is posted, since run reads it
				// by index.
				mHeartUIRunnable.putBeat(isPeak);
				checkPeakDetection(count);

				// The heart rate is handed to the runnable every 200 samples, matching its
				// 200-sample store step.
				if ( (count % 200) == 0 ) mHeartUIRunnable.putHr(mMeasurementRecord.hr);
				runOnUiThread(mHeartUIRunnable);
			}
		}
	}

	/**
	 * Parsed values are filtered as they are, without the byte path's inversion or scaling.
	 */
	private void HeartrateUiUpdate(Fragment fm, int ecg) {
		boolean isSound = false;
		mHeartUIRunnable.linkFragment(fm);

		int filteredEcg = 0;
		filteredEcg = Math.round(mHrCal.filteringEcg(ecg));

		int count = mCalcHRStress.AddEcgToEcgCollection(filteredEcg);

		int sample = mCalcHRStress.putECG(ecg);
		mHeartUIRunnable.putECG(filteredEcg, sample);

		// Check setting option : sound
		isSound = AppSettings.getInstance().getActiveSound();
		final boolean isPeak = analysisHrStress( count, sample, isSound );

		mHeartUIRunnable.putBeat(isPeak);
		checkPeakDetection(count);

		if ( (count % 200) == 0 ) mHeartUIRunnable.putHr(mMeasurementRecord.hr);
		runOnUiThread(mHeartUIRunnable);
	}

	/**
	 * Every 1000 samples, a window with no counted peak resets the detector; otherwise the window
	 * count starts again at 0. For example count 2000 with mPeakCount 0 calls resetToDetection.
	 */
	private void checkPeakDetection(int count) {
		if(count % 1000 == 0) {
			if(mPeakCount == 0) mCalcHRStress.resetToDetection();
			else mPeakCount = 0;
		}
	}

	/**
	 * More than the allowed number of consecutive samples each within 39 of the last one counts as
	 * lead-off; for example 401 such samples in a non-love mode trigger it.
	 */
	private boolean leadoffCheck(int ecg, boolean isLoveIndex) {
		if ( Math.abs(mPrevECG - ecg) < 40 ) {
			mLeadoffCount++;
			int leadoff_max = DEFAULT_LEADOFF_MAX;
			if(isLoveIndex) leadoff_max = LOVEINDEX_LEADOFF_MAX;
			if ( mLeadoffCount > leadoff_max ) {
				if ( mUSBManager.isConnected() ) {
					// On USB the stop and failure message are sent once per flat stretch; the flag
					// blocks repeats until the signal moves again.
					if(!isLeadOffState) {
						mUSBManager.sendStopCommand(mDeviceType);
						mRcvEcgCount = 0;
						mUIHandler.obtainMessage(4, null).sendToTarget();
					}
				} else if ( mNFC != null ) {
					// On NFC the read is stopped and the tag read cancel is expected to report the
					// failure; on BLE only the flag is set.
					mNFC.forceStop();
				}
				isLeadOffState = true;
			}
		} else {
			// Any step of 40 or more clears the run and the lead-off flag.
			mLeadoffCount = 0;
			isLeadOffState = false;
		}
		mPrevECG = ecg;
		return isLeadOffState;
	}

	/**
	 * Filtered samples are scaled by 1 for USB and 3 for NFC plus 200 before the lead-off check;
	 * for example a filtered value of 10 becomes 210 on USB and 230 on NFC.
	 */
	private void StressUiUpdate(Fragment fm, byte[] buffer) { // UI thread
		mStressUIRunnable.linkFragment(fm);
		int subCnt = 0;
		for (byte b : buffer) {
			byte[] raw = new byte[2];
			subCnt++;
			if (subCnt % 2 == 0) {
				raw[0] = buffer[subCnt - 2];
				raw[1] = buffer[subCnt - 1];
				int ecg = NFCCommunication.getRawToEcg(raw);
				int filteredEcg;
				if ( mUSBManager.isConnected() ) {
					filteredEcg = Math.round(mHrCal.filteringEcg(ecg) * 1 + 200);
				} else {
					filteredEcg = Math.round(mHrCal.filteringEcg(ecg) * 3 + 200);
				}

				leadoffCheck(filteredEcg, false);

				// Unlike the other modes, the collection here gets the unfiltered value.
				int count = mCalcHRStress.AddEcgToEcgCollection(ecg);

				int sample = mCalcHRStress.putECG(1024 - ecg);

				final boolean isPeak = analysisHrStress( count, sample, false );

				mStressUIRunnable.putBeat(isPeak);
				checkPeakDetection(count);
				// Every 200 samples the latest stress joins the runnable's five-entry average.
				if ( (count % 200) == 0 )	mStressUIRunnable.putStress(mMeasurementRecord.stress);
				runOnUiThread(mStressUIRunnable);
			}
		}
	}

	/**
	 * Parsed values go to the calculator without the 1024 inversion used on the byte path.
	 */
	private void StressUiUpdate(Fragment fm, int ecg) {
		mStressUIRunnable.linkFragment(fm);

		int filteredEcg = Math.round(mHrCal.filteringEcg(ecg));
		leadoffCheck(filteredEcg, false);

		int count = mCalcHRStress.AddEcgToEcgCollection(filteredEcg);

		int sample = mCalcHRStress.putECG(ecg);

		final boolean isPeak = analysisHrStress( count, sample, false );

		mStressUIRunnable.putBeat(isPeak);
		checkPeakDetection(count);
		if ( (count % 200) == 0 )	mStressUIRunnable.putStress(mMeasurementRecord.stress);
		runOnUiThread(mStressUIRunnable);
	}

	/**
	 * Same conversion and checks as the stress path; nothing is read from the calculator until the
	 * colour is saved.
	 */
	private void ColorUiUpdate(Fragment fm, byte[] buffer) { // UI thread
		mColorUIRunnable.linkFragment(fm);
		int subCnt = 0;
		for (byte b : buffer) {
			byte[] raw = new byte[2];
			subCnt++;
			if (subCnt % 2 == 0) {
				raw[0] = buffer[subCnt - 2];
				raw[1] = buffer[subCnt - 1];
				int ecg = NFCCommunication.getRawToEcg(raw);
				int filteredEcg;
				if ( mUSBManager.isConnected() ){
					filteredEcg = Math.round(mHrCal.filteringEcg(ecg) * 1 + 200);
				} else {
					filteredEcg = Math.round(mHrCal.filteringEcg(ecg) * 3 + 200);
				}

				leadoffCheck(filteredEcg, false);

				int count = mCalcHRStress.AddEcgToEcgCollection(filteredEcg);

				int sample = mCalcHRStress.putECG(1024 - ecg);

				final boolean isPeak = analysisHrStress( count, sample, false );


				mColorUIRunnable.putBeat(isPeak);
				checkPeakDetection(count);
				runOnUiThread(mColorUIRunnable);

			}
		}
	}

	private void ColorUiUpdate(Fragment fm, int ecg) {
		mColorUIRunnable.linkFragment(fm);
		int filteredEcg = Math.round(mHrCal.filteringEcg(ecg));
		leadoffCheck(filteredEcg, false);

		int count = mCalcHRStress.AddEcgToEcgCollection(filteredEcg);
		int sample = mCalcHRStress.putECG(ecg);
		final boolean isPeak = analysisHrStress( count, sample, false );

		mColorUIRunnable.putBeat(isPeak);
		checkPeakDetection(count);
		runOnUiThread(mColorUIRunnable);
	}

	/**
	 * Music mode uses putECG2, whose output pair is treated as peak and QRS values; both are
	 * logged, and a note is made only when both are positive.
	 */
	private void MusicUiUpdate(Fragment fm, byte[] buffer) { // UI thread
		mMusicUIRunnable.linkFragment(fm);
		int subCnt = 0;
		for (byte b : buffer) {
			byte[] raw = new byte[2];
			subCnt++;
			if (subCnt % 2 == 0) {
				raw[0] = buffer[subCnt - 2];
				raw[1] = buffer[subCnt - 1];
				int ecg = NFCCommunication.getRawToEcg(raw);
				int filteredEcg;
				if ( mUSBManager.isConnected() ) {
					filteredEcg = Math.round(mHrCal.filteringEcg(ecg) * 1 + 200);
				} else {
					filteredEcg = Math.round(mHrCal.filteringEcg(ecg) * 3 + 200);
				}

				leadoffCheck(filteredEcg, false);

				int count = mCalcHRStress.AddEcgToEcgCollection(filteredEcg);

				final int[] xout = mCalcHRStress.putECG2(filteredEcg);

				mLogBuffer.add(xout);

				// For example notes found 160 samples apart give interval 160, which equals the
				// starting previous interval and so rate 1.
				mNoteInterval++;


				if ( xout[0] > 0 && xout[1] > 0 ) {
					mMusicUIRunnable.put(xout, mNoteInterval);
					mNoteInterval = 0;
				}

				// A positive QRS value marks a beat for drawing, even when no note is made.
				if ( xout[1] > 0 ) {
					mMusicUIRunnable.putBeat(true);
				}
				else 			mMusicUIRunnable.putBeat(false);

				// The QRS value is passed as the beat sample, so heart rate and stress still
				// update; this mode never calls checkPeakDetection.
				analysisHrStress( count, xout[1], false );
				runOnUiThread(mMusicUIRunnable);
			}
		}
	}

	/**
	 * Same as the byte path for one parsed value, without the 1024 inversion or scaling.
	 */
	private void MusicUiUpdate(Fragment fm, int ecg) {
		mMusicUIRunnable.linkFragment(fm);
		int filteredEcg = Math.round(mHrCal.filteringEcg(ecg));
		leadoffCheck(filteredEcg, false);

		int count = mCalcHRStress.AddEcgToEcgCollection(filteredEcg);

		final int[] xout = mCalcHRStress.putECG2(filteredEcg);

		mLogBuffer.add(xout);

		mNoteInterval++;


		if ( xout[0] > 0 && xout[1] > 0 ) {
			mMusicUIRunnable.put(xout, mNoteInterval);
			mNoteInterval = 0;
		}

		if ( xout[1] > 0 ) {
			mMusicUIRunnable.putBeat(true);
		}
		else 			mMusicUIRunnable.putBeat(false);

		analysisHrStress( count, xout[1], false );
		runOnUiThread(mMusicUIRunnable);
	}

	/**
	 * Same conversion and peak handling as the colour path; the saying itself was chosen when the
	 * run started.
	 */
	private void SayingsUiUpdate(Fragment fm, byte[] buffer) { // UI thread
		mSayingsUIRunnable.linkFragment(fm);
		int subCnt = 0;
		for (byte b : buffer) {
			byte[] raw = new byte[2];
			subCnt++;
			if (subCnt % 2 == 0) {
				raw[0] = buffer[subCnt - 2];
				raw[1] = buffer[subCnt - 1];
				int ecg = NFCCommunication.getRawToEcg(raw);

				int filteredEcg;
				if ( mUSBManager.isConnected() ){
					filteredEcg = Math.round(mHrCal.filteringEcg(ecg) * 1 + 200);
				} else {
					filteredEcg = Math.round(mHrCal.filteringEcg(ecg) * 3 + 200);
				}

				leadoffCheck(filteredEcg, false);

				int count = mCalcHRStress.AddEcgToEcgCollection(filteredEcg);

				int sample = mCalcHRStress.putECG(1024 - ecg);

				final boolean isPeak = analysisHrStress( count, sample, false );


				mSayingsUIRunnable.putBeat(isPeak);
				checkPeakDetection(count);
				runOnUiThread(mSayingsUIRunnable);
			}
		}
	}

	private void SayingsUiUpdate(Fragment fm, int ecg) {
		mSayingsUIRunnable.linkFragment(fm);

		int filteredEcg = Math.round(mHrCal.filteringEcg(ecg));
		leadoffCheck(filteredEcg, false);

		int count = mCalcHRStress.AddEcgToEcgCollection(filteredEcg);

		int sample = mCalcHRStress.putECG(ecg);

		final boolean isPeak = analysisHrStress( count, sample, false );


		mSayingsUIRunnable.putBeat(isPeak);
		checkPeakDetection(count);
		runOnUiThread(mSayingsUIRunnable);
	}

	/**
	 * Same as the other modes, and each beat sample is also handed to the love index algorithm,
	 * which saveRecord reads when the run ends.
	 */
	private void LoveIndexUiUpdate(Fragment fm, byte[] buffer) { // UI thread
		mLoveIndexUIRunnable.linkFragment(fm);
		int subCnt = 0;
		for (byte b : buffer) {
			byte[] raw = new byte[2];
			subCnt++;
			if (subCnt % 2 == 0) {
				raw[0] = buffer[subCnt - 2];
				raw[1] = buffer[subCnt - 1];
				int ecg = NFCCommunication.getRawToEcg(raw);

				int filteredEcg;
				if( mUSBManager.isConnected() ) {
					filteredEcg = Math.round(mHrCal.filteringEcg(ecg) * 1 + 200);
				} else {
					filteredEcg = Math.round(mHrCal.filteringEcg(ecg) * 3 + 200);
				}

				leadoffCheck(filteredEcg, true);

				int count = mCalcHRStress.AddEcgToEcgCollection(filteredEcg);

				int sample = mCalcHRStress.putECG(1024 - ecg);

				final boolean isPeak = analysisHrStress( count, sample, false );


				// The sample goes in even when it is 0, so the algorithm receives one value per
				// input sample.
				mLoveIndexAlgorithm.addSamples(new int[]{sample});
				mLoveIndexUIRunnable.putBeat(isPeak);
				checkPeakDetection(count);
				runOnUiThread(mLoveIndexUIRunnable);
			}
		}
	}

	private void LoveIndexUiUpdate(Fragment fm, int ecg) {
		mLoveIndexUIRunnable.linkFragment(fm);
		int filteredEcg = Math.round(mHrCal.filteringEcg(ecg));
		leadoffCheck(filteredEcg, true);

		int count = mCalcHRStress.AddEcgToEcgCollection(filteredEcg);

		int sample = mCalcHRStress.putECG(ecg);

		final boolean isPeak = analysisHrStress( count, sample, false );


		mLoveIndexAlgorithm.addSamples(new int[]{sample});
		mLoveIndexUIRunnable.putBeat(isPeak);
		checkPeakDetection(count);
		runOnUiThread(mLoveIndexUIRunnable);
	}

	/**
	 * Resets the runnable and page of the current mode, sets the title and starts its background
	 * sound; heart rate mode also takes the graph mode from the settings at this point.
	 */
	private void initFragment() {
		Fragment fragment = getCurrentFragment();
		if ( fragment instanceof BaseFragment ) {
			BaseFragment currentFragment = (BaseFragment)fragment;
			int fragmentID = currentFragment.getFragmentID();

			switch ( fragmentID ) {
			case 1:
				mHeartUIRunnable.reset();
				((HeartrateMeasureFragment)currentFragment).reset();
				changeContentTitle("Heartrate");
				mHeartUIRunnable.setGraphMode(AppSettings.getInstance().getGraphMode());
				break;

			case 2:
				mStressUIRunnable.reset();
				((StressMeasureFragment)currentFragment).reset();

				changeContentTitle("Stress");
				playSound("sounds/stress_bgm.ogg", false);
				break;

			case 3:
				mColorUIRunnable.reset();
				((ColorFragment)currentFragment).reset();

				((ColorFragment)currentFragment).startColorMeasure();
				changeContentTitle("Mind color");
				playSound("sounds/stress_bgm.ogg", false);
				break;


			case 4:
				mMusicUIRunnable.reset();
				((MusicFragment)currentFragment).reset();

				changeContentTitle("Mind music");
				break;

			case 5:
				changeContentTitle("Maxim");

				// The saying index comes from the database, chosen from the number of sayings in
				// resources, and is stored in the record so saving can read it.
				mSayingsUIRunnable.reset();
				String[] sayings = getResources().getStringArray(R.array.sayings);
				DatabaseManager dbm = DatabaseManager.getInstance(getApplicationContext());
				mMeasurementRecord.sayingsIndex = dbm.randomSayingsIndex(sayings.length);

				((SayingsFragment)currentFragment).startSayings(mMeasurementRecord.sayingsIndex);
				playSound("sounds/typewriter_bgm_short.ogg", false);
				break;

			// The love index runnable and algorithm are both reset, and the shown index starts at
			// 50.
			case 6:
				changeContentTitle("Love index");
				mLoveIndexUIRunnable.reset();
				mLoveIndexAlgorithm.reset();

				((LoveIndexFragment)currentFragment).reset();
				mLoveIndexUIRunnable.setWomanLikesRate(50);
				((LoveIndexFragment)currentFragment).startAnimation();
				playSound("sounds/love_bgm.ogg", false);
				break;
			}
		}
	}

	/**
	 * Stops the background sound and any page animation; heart rate and music pages need no extra
	 * step.
	 */
	private void failureMeasure() {
		stopSound();
		Fragment fragment = getCurrentFragment();
		if ( fragment instanceof BaseFragment ) {
			BaseFragment currentFragment = (BaseFragment)fragment;
			int fragmentID = currentFragment.getFragmentID();

			switch ( fragmentID ) {
			case 2:
				((StressMeasureFragment)currentFragment).stopChartAnimation();
				break;

			case 3:
				((ColorFragment)currentFragment).stopColorMeasure();
				break;

			case 5:
				((SayingsFragment)currentFragment).stopSayings();
				break;

			case 6:
				((LoveIndexFragment)currentFragment).stopAnimation();
				break;
			}
		}
	}

	/**
	 * Ends the background sound, plays the end beep and passes the finished record to the page.
	 */
	private void showResult() {
		stopSound();
		playSound("sounds/end_beep.ogg", false);
		Fragment fragment = getCurrentFragment();
		if ( fragment instanceof BaseFragment ) {
			BaseFragment currentFragment = (BaseFragment)fragment;
			int fragmentID = currentFragment.getFragmentID();

			switch ( fragmentID ) {
			case 1:
				((HeartrateMeasureFragment)currentFragment).showResult(mMeasurementRecord);
				break;

			case 2:
				((StressMeasureFragment)currentFragment).stopChartAnimation();
				((StressMeasureFragment)currentFragment).showResult(mMeasurementRecord);
				break;

			case 3:
				((ColorFragment)currentFragment).stopColorMeasure();
				((ColorFragment)currentFragment).showColorResult(mColorUIRunnable.getMindColor(), mMeasurementRecord);
				break;

			case 4:
				((MusicFragment)currentFragment).showResult(mMeasurementRecord);
				break;

			case 5:
				((SayingsFragment)currentFragment).stopSayings();
				((SayingsFragment)currentFragment).showResult();
				((SayingsFragment)currentFragment).showResultLayout(true);
				break;

			case 6:
				((LoveIndexFragment)currentFragment).stopAnimation();
				((LoveIndexFragment)currentFragment).showResult(mMeasurementRecord);
				break;
			}
		}
	}

	/**
	 * Finds the page by the tag android:switcher:<pager id>:<position>; findFragmentByTag returns
	 * null when no fragment has that tag, and callers check with instanceof.
	 */
	public Fragment getCurrentFragment() { // This method directly access to resource R.
		return getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + mPager.getCurrentItem());
	}

	/**
	 * Returns -1 when the current page is missing or not a BaseFragment.
	 */
	public int getCurrentFragmentID() {
		int fragmentID = -1;

		Fragment fragment = getCurrentFragment();
		if ( fragment instanceof BaseFragment ) {
			BaseFragment currentFragment = (BaseFragment)fragment;
			fragmentID = currentFragment.getFragmentID();
		}
		return fragmentID;
	}

	/**
	 * While running it stops through the first live link, as onPause does; while idle it prefers
	 * USB, scans when no BLE device is known, starts on a connected BLE device, or connects, and
	 * the connect handler then starts the run.
	 */
	public void OnClickedStart(View view) {
		if ( mIsMeasuring ) {
			if ( mNFC != null && mNFC.getState() == NFCCommunication.STATE_READING ) {
				mNFC.forceStop();
			} else if ( mUSBManager.isConnected() ) {
				mUSBManager.sendStopCommand(mDeviceType);
				mUIHandler.obtainMessage(3, null).sendToTarget();
			} else if ( mBLECommManager.getBluetoothState() == BluetoothState.STATE_CONNECTED ) {
				mBLECommManager.doStop();
				mUIHandler.obtainMessage(3, null).sendToTarget();
			}
		} else {
			// Message 0 is posted before the start command, so the page resets before USB samples
			// arrive.
			if (mUSBManager.isConnected()) {
				mUIHandler.obtainMessage(0).sendToTarget();
				mUSBManager.sendStartCommand(mDeviceType);
			} else if (mSearchedDevice == null) {
				// NFC has no start here; an NFC run begins when a tag is found.
				doDiscoverStart();
			} else if (mBLECommManager.getBluetoothState() == BluetoothState.STATE_CONNECTED) {
				mUIHandler.obtainMessage(0).sendToTarget();
				mBLECommManager.doStart((byte) 0x02);
			} else {
				// The connecting popup is shown only if it is not already open.
				if (!mDeviceSearchPopup.isAdded())
					mDeviceSearchPopup.show(getFragmentManager(), "Device Connecting...");
				doConnect(mSearchedDevice);
			}
		}
	}

	/**
	 * The scan handler is registered just before scanning, with a 20000 timeout, and removed again
	 * in OnSearchFinished.
	 */
	private void doDiscoverStart() {
		mBLECommManager.registerBTScanEventHandler(mBLESearchedHandler);
		mBLECommManager.scanBLEDevice(20000);

		if(!mDeviceSearchPopup.isAdded())
			mDeviceSearchPopup.show(getFragmentManager(), "Device Searching...");
	}

	private void doDiscoverStop() {
		mBLECommManager.scanStopBLE();
	}

	/**
	 * The library device type is set to SHC_P1 before each connect by address.
	 */
	private void doConnect(BluetoothDevice device) {
		if(mBLECommManager != null) {
			mBLECommManager.setDeviceType(com.dalnevel.bluetoothlibrary.v2.common.DataDefine.DeviceType.SHC_P1);
			mBLECommManager.connect(device.getAddress());
		}
	}

	/**
	 * Clearing the device means the next Start scans again instead of reconnecting.
	 */
	private void doDisconnect() {
		if(mBLECommManager != null) {
			mBLECommManager.disconnect();
		}
		mSearchedDevice = null;
	}

	/**
	 * The menu opens only while idle, and NFC is switched off while it is shown.
	 */
	public void OnClickedOptionMenu(View view) {
		if ( !mIsMeasuring )	showMenuPopup();
	}

	/**
	 * Results 2 and 3 show a toast; any other result, and a failed capture, shows nothing.
	 */
	public void OnClickedShareWechat(View view) {
		InstaCapture.getInstance(this).capture().setScreenCapturingListener(new ScreenCaptureListener() {
			@Override
			public void onCaptureStarted() {}
			@Override
			public void onCaptureFailed(Throwable e) {}
			@Override
			public void onCaptureComplete(Bitmap bitmap) {
				int result = AppSettings.getInstance().shareWeChat(bitmap);
				switch ( result ) {
				case 2:
					Toast.makeText(getApplicationContext(), R.string.shareFail, Toast.LENGTH_LONG).show();
					break;
				case 3:
					Toast.makeText(getApplicationContext(), R.string.wechatNotInstall, Toast.LENGTH_LONG).show();
					break;
				}
			}
		});
	}

	/**
	 * The heart rate page prepares its view first, and the capture waits 500 ms so the change is
	 * on screen.
	 */
	public void OnClickedShareMoment(View view) {
		if ( getCurrentFragmentID() == 1 ) {
			((HeartrateMeasureFragment)getCurrentFragment()).updateForCapture();
		}

		final Activity activity = this;
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				InstaCapture.getInstance(activity).capture().setScreenCapturingListener(new ScreenCaptureListener() {
					@Override
					public void onCaptureStarted() {}

					@Override
					public void onCaptureFailed(Throwable e) {}

					@Override
					public void onCaptureComplete(Bitmap bitmap) {
						int result = AppSettings.getInstance().shareMoment(bitmap);
						switch ( result ) {
							case 2:
								Toast.makeText(getApplicationContext(), R.string.shareFail, Toast.LENGTH_LONG).show();
								break;
							case 3:
								Toast.makeText(getApplicationContext(), R.string.wechatNotInstall, Toast.LENGTH_LONG).show();
								break;
						}
					}
				});
			}
		}, 500);
	}

	/**
	 * A null default adapter means no NFC hardware; the user is told and false is returned.
	 */
	public boolean nfcAvailableCheck () {
		NfcAdapter nfcAdpater = NfcAdapter.getDefaultAdapter(this);
		boolean isAvailable = true;

		if ( nfcAdpater == null ) {
			Toast.makeText(this, getString(R.string.notavailablenfc), Toast.LENGTH_LONG).show();
			isAvailable = false;
		}

		return isAvailable;
	}

	/**
	 * Expects an adapter to exist, as checked by nfcAvailableCheck first; when NFC is off the
	 * settings screen opens and false is returned.
	 */
	public boolean nfcActivation() {
		NfcAdapter nfcAdpater = NfcAdapter.getDefaultAdapter(this);
		boolean isActivation = true;

		if ( !nfcAdpater.isEnabled() ) {
			Toast.makeText(this, getString(R.string.nfc_activation), Toast.LENGTH_SHORT).show();
			startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
			isActivation = false;
		}

		return isActivation;
	}

	/**
	 * Stops any tag read, then pauses the NFC link; nothing happens before initNFCComm has run.
	 */
	public void nfcDisable() {
		if ( mNFC != null ) {
			mNFC.forceStop();
			mNFC.onPause();
		}
	}

	public void nfcEnable() {
		if ( mNFC != null ) {
			mNFC.onResume();
		}
	}

	/**
	 * Clears the run counters, lead-off and peak state, resets both calculators and the record,
	 * and stamps the time and profile; message 0 calls it before initFragment.
	 */
	public void initVariable() {
		mLeadoffCount = 0;
		isLeadOffState = false;
		mRcvEcgCount = 0;

		mPeakDetectionCount = 0;
		mPeakCount = 0;

		mHrCal.init();
		mCalcHRStress.reset();
		mMeasurementRecord.init();

		// Time stored in the same pattern that updateLastTime parses.
		SimpleDateFormat sfTime = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", getResources().getConfiguration().locale);
		mMeasurementRecord.saveTime = sfTime.format(Calendar.getInstance().getTime());
		mMeasurementRecord.profileName = AppSettings.getInstance().getProfile();

		Fragment fragment = getCurrentFragment();
		if ( fragment instanceof BaseFragment ) {
			BaseFragment currentFragment = (BaseFragment)fragment;
			int fragmentID = currentFragment.getFragmentID();

			// useMode is the fragment ID minus 1, so ID 4 gives 3; loadRecord later uses it as the
			// pager position.
			switch ( fragmentID ) {
			case 1:
				mMeasurementRecord.useMode 		= 0;
				break;

			case 2:
				mMeasurementRecord.useMode 		= 1;
				break;

			case 3:
				mMeasurementRecord.useMode 		= 2;
				break;

			case 4:
				mMeasurementRecord.useMode 		= 3;
				break;

			case 5:
				mMeasurementRecord.useMode 		= 4;
				break;

			case 6:
				mMeasurementRecord.useMode 		= 5;
				break;
			}
		}

		mStopLostCount = 0;
		mSendStopMessageCount = 0;
	}

	/**
	 * A run in which no heart rate was ever computed saves nothing; for example a run that never
	 * passed 600 samples keeps hr at 0.
	 */
	public void saveMeasurementRecord() {
		if ( mMeasurementRecord.hr != 0 ) {
			// Heart rate records in real or filtering mode are trimmed or corrected before
			// insertion, so the stored wave has DataDefine.MAX_ECG_COUNT samples.
			if(mMeasurementRecord.useMode == 0 && mHeartUIRunnable.mGraphMode != 1) mHeartUIRunnable.lastCorrection();
			DatabaseManager.getInstance(getApplicationContext()).insertRecord(mMeasurementRecord);
			// Must follow insertRecord, since the mode record links to the last measurement row.
			saveContentsRecord();
		}
	}

	/**
	 * Links the mode record to the newest row of the measurement table and saves it through the
	 * runnable of the current page.
	 */
	public void saveContentsRecord() {
		int lastRecordIndex = DatabaseManager.getInstance(getApplicationContext()).getLastRecordIndex("measurement");
		Fragment fragment = getCurrentFragment();
		if ( fragment instanceof BaseFragment ) {
			BaseFragment currentFragment = (BaseFragment)fragment;
			int fragmentID = currentFragment.getFragmentID();

			switch ( fragmentID ) {
				case 1:
					mHeartUIRunnable.mRecord.measureIndex = lastRecordIndex;
					mHeartUIRunnable.saveRecord();
					break;

				case 2:
					mStressUIRunnable.mRecord.measureIndex = lastRecordIndex;
					mStressUIRunnable.saveRecord();
					break;

				case 3:
					mColorUIRunnable.mRecord.measureIndex = lastRecordIndex;
					mColorUIRunnable.saveRecord();
					break;

				case 4:
					mMusicUIRunnable.mRecord.measureIndex = lastRecordIndex;
					mMusicUIRunnable.saveRecord();
					break;

				case 5:
					mSayingsUIRunnable.mRecord.measureIndex = lastRecordIndex;
					mSayingsUIRunnable.saveRecord();
					break;

				case 6:
					mLoveIndexUIRunnable.mRecord.measureIndex = lastRecordIndex;
					mLoveIndexUIRunnable.saveRecord();
					break;
			}
		}
	}

	public void selectFragment ( int useMode ) {
		mPager.setCurrentItem(useMode);
	}

	public void changeContentTitle(String title) {
		((TextView)findViewById(R.id.tvContentTitle)).setText(title);
	}

	/**
	 * The level indexes the table directly, so a level outside the table throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public int getHrLevelColor(int level) {
		return DataDefine.HR_LEVEL_COLOR_TABLE[level];
	}

	public int getStressLevelColor(int level) {
		return DataDefine.STRESS_LEVEL_COLOR_TABLE[level];
	}

	/**
	 * Plays an asset through the single MediaPlayer, replacing any sound already playing; with the
	 * sound setting off nothing plays, and a missing asset is only printed.
	 */
	public void playSound(String path, boolean repeat) {
		if ( AppSettings.getInstance().getActiveSound() ) {
			try {
				if ( mSoundPlayer.isPlaying() )	{
					mSoundPlayer.stop();
				}
				// reset returns the player to its idle state so setDataSource can be called again.
				mSoundPlayer.reset();

				AssetFileDescriptor descriptor = getAssets().openFd(path);
				mSoundPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
				descriptor.close();

				mSoundPlayer.prepare();
				mSoundPlayer.setLooping(repeat);
				mSoundPlayer.start();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Stops only when the sound setting is on, matching playSound, which never starts the player
	 * otherwise.
	 */
	public void stopSound() {
		if ( AppSettings.getInstance().getActiveSound() )	mSoundPlayer.stop();
	}

	public void stopMusicReplay() {
		mMusicUIRunnable.stopSound();
	}

	public boolean isMusicPlaying() {
		return mMusicUIRunnable.getIsPlaying();
	}

	public boolean getIssMeasuring() {
		return mIsMeasuring;
	}

	public void setGraphMode(int mode) {
		mHeartUIRunnable.setGraphMode(mode);
	}

	/**
	 * Parses the stored time in the pattern initVariable writes; if parsing fails, oldTime stays
	 * at the current time.
	 */
	public void updateLastTime(TextView tv, String savedTime) {
		SimpleDateFormat sdf 	= new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.KOREAN);
		Calendar justTime 		= Calendar.getInstance(Locale.KOREAN);
		Calendar oldTime 		= Calendar.getInstance(Locale.KOREAN);

		try {
			oldTime.setTime(sdf.parse(savedTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		String lastTime = Analysis.subTime(this, justTime, oldTime);
		tv.setText(lastTime);
	}

	/**
	 * Stores the record and switches to its page by useMode; the page change listener then loads
	 * it into the page.
	 */
	public void loadRecord(MeasureRecord record) {
		mSelectedRecord = record;
		mPager.setCurrentItem(record.useMode);
	}

	/**
	 * Writes each logged music output as a line "peak, qrs" to a file under the app path; file
	 * errors are printed and the write stops.
	 */
	public void saveLogBuffer(String fileName) {
		try {
			FileOutputStream fos = new FileOutputStream(DatabaseManager.getAppPath() + fileName);
			for( int i = 0 ; i < mLogBuffer.size() ; i++ ) {
				fos.write(String.format("%d, %d\n", mLogBuffer.get(i)[0], mLogBuffer.get(i)[1]).getBytes());
			}
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
