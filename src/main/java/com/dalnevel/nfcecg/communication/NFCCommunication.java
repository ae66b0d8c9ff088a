/*
 * Drives Android NFC reader mode to pull ECG data from an NfcA or NfcB tag and reports it through
 * OnNFCCommListener. Reader callbacks start TagDiscoverTask on a new thread, and intents run
 * TagReadTask; both call dispatchRead, which picks readNfcA or readNfcB. Each read sends a start
 * handshake, then repeats a 3-byte read command whose address handleFrame advances after each
 * frame until it reaches endMarker, which setRuntime sets. A lost tag moves the state to
 * STATE_RECONNECTING and starts a TimeoutTask; if the tag returns in time, reading resumes from
 * resumeBytes, otherwise the read is cancelled.
 */
package com.dalnevel.nfcecg.communication;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;

@SuppressLint("NewApi") public class NFCCommunication {

	public static final int STATE_NONE = 2000;					/* 태그 Discover 대기 상태   */
	public static final int STATE_READY = 2001;					/* 태그 인식 후 인증대기 상태 */
	public static final int STATE_READING = 2002;				/* 데이터 수신중 상태       */
	public static final int STATE_CANCEL = 2003;				/* 데이터 수신취소          */
	public static final int STATE_COMPLETE = 2005;				/* 데이터 수신완료          */
	public static final int STATE_RECONNECTING = 2004;			/* 다시 연결                */
	
	/**
	 * Shared by the reader-callback, read, timeout and caller threads; change it only through
	 * setState so the listener hears every transition.
	 */
	private int state = STATE_NONE;
	
	public static final int NFC_REQUEST = 10000;
	
	/* Tag technology codes */
	private static final int TECH_UNKNOWN = 10001;
	private static final int TECH_NFC_A = 10002;
	private static final int TECH_NFC_B = 10003;
	
	/* Timeout reasons */
	private static final int TIMEOUT_BEFORE_READING = 20001;
	private static final int TIMEOUT_WHILE_READING = 20002;
	
	/* NFC Command Read Plain Mode.
	 * Buffer - < READ_1-1, READ_1-2 > < READ_2-1, READ_2-2 > < READ_3-1, READ_3-2 >
	 * < READ_1-1, READ_1-2 > : 1 2. 3. . . . 10 sec data
	 * < READ_2-1, READ_2-2 > : 11. 12. 13 . . . 20 sec data
	 * < READ_3-1, READ_3-2 > : 21. 22. 23 . . . 30 sec data
	 */
	private static final byte[][] readCmdsPlain = { 
		{ (byte) 0x93, (byte) 0x20 },	/* READ 1 ~ 10 */
		{ (byte) 0x95, (byte) 0x20 },	/* READ 11 ~ 20 */
		{ (byte) 0x97, (byte) 0x20} };	/* READ 21 ~ 30 */
	
	/* NFC Command Read Secure Mode
	 * Buffer - < READ_1-1, READ_1-2 > < READ_2-1, READ_2-2 > < READ_3-1, READ_3-2 > 
	 * < READ_1-1, READ_1-2 > : 1 2. 3. . . . 10 sec data
	 * < READ_2-1, READ_2-2 > : 11. 12. 13 . . . 20 sec data
	 * < READ_3-1, READ_3-2 > : 21. 22. 23 . . . 30 sec data
	 */
	private static final byte[][] readCmdsSecure = { 
		{ (byte) 0x93, (byte) 0x70 },	/* READ 1 ~ 10 */
		{ (byte) 0x95, (byte) 0x70 },	/* READ 11 ~ 20 */
		{ (byte) 0x97, (byte) 0x70} };	/* READ 21 ~ 30 */
	
	/* NFC Start Command */
	private static final byte[] initCmd = { (byte) 0xa0, 0x00, 0x01, (byte) 0x80, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };
	/**
	 * Initial read command. handleFrame leaves byte 0 unchanged and treats bytes 1 and 2 as a
	 * big-endian address that grows by 16 per good frame, so reading starts at 0x1000.
	 */
	private static final byte[] responseHeader = { 0x30, 0x10, 0x00 };
	
	/* NFC Command End */
	private static final byte[] endCmd = { (byte) 0xc0, 0x00 };
	
	/**
	 * End addresses that setRuntime copies into endMarker, high byte first. From the 0x1000 start
	 * at 16 per frame, SEC_10 (0x1FA0) is reached after 250 frames, SEC_20 after 500, SEC_30 after
	 * 750 and SEC_40 after 1000.
	 */
	public static final byte[] SEC_40 = {(byte) 0x4E, (byte) 0x80};
	public static final byte[] SEC_30 = {(byte) 0x3E, (byte) 0xE0};
	public static final byte[] SEC_20 = {(byte) 0x2F, (byte) 0x40};
	public static final byte[] SEC_10 = {(byte) 0x1F, (byte) 0xA0};
	
	public static final int RT_10 = 0x64;
	public static final int RT_20 = 0x65;
	public static final int RT_30 = 0x66;
	public static final int RT_40 = 0x67;
	
	/**
	 * Address at which handleFrame ends the read; the initial 0x4070 is reached after 775 frames
	 * unless setRuntime replaces it.
	 */
	private byte[] endMarker = new byte[]{0x40, 0x70};
	/**
	 * True once a read has passed its handshake; together with STATE_RECONNECTING it makes the
	 * next read resume from resumeBytes instead of restarting.
	 */
	private boolean isStart = false;
	private byte[] resumeBytes = new byte[]{0,0,0};
	
	
	/**
	 * Counts reader-mode discoveries in STATE_NONE; a read starts only on the fourth, and then the
	 * count restarts.
	 */
	private int discoveryCount = 0;
	/**
	 * Counts 0xFF 0xFF replies across the session; only initTagState resets it.
	 */
	private int errorCount = 0;
	
	private OnNFCCommListener listener = null;
	private ArrayList<Byte> receivedData = new ArrayList<>();
	
	private Context context = null;
	private NfcAdapter mAdapter = null;
	private PendingIntent pendingIntent = null;
	private IntentFilter[] intentFilters = null;
	private String[][] techLists = null;
	
	// Read canceled flag
	private boolean ReadCanceledFlag = false;
	/**
	 * True while a TimeoutTask runs, so that outside STATE_READING dispatchRead does not start a
	 * second one.
	 */
	private boolean isTimeout = false; 
	
	/* NFC 게시자 등록 */
	
	private NfcAdapter.ReaderCallback readerCallback = new NfcAdapter.ReaderCallback() {
		@Override
		public void onTagDiscovered(Tag tag) {
			// After a completed or cancelled read, tags are ignored until the state returns to
			// STATE_NONE; in STATE_READY or STATE_READING they are ignored too.
			if((getState() == STATE_COMPLETE) || (getState() == STATE_CANCEL)) {
				
			} else {
				if(getState() == STATE_NONE) {
					discoveryCount++;
					
					if(discoveryCount >= 4) {
						discoveryCount = 0;
						Thread taskThread = new Thread((new TagDiscoverTask(tag)));
						taskThread.setName("ReadingTagThread!!");
						taskThread.start();
					}
				} else if(getState() == STATE_RECONNECTING) {
					// During reconnection any discovery restarts reading at once, without the
					// fourth-discovery wait.
					Thread taskThread = new Thread((new TagDiscoverTask(tag)));
					taskThread.setName("ReadingTagThread!!");
					taskThread.start();
				}
				
			}
		}
	};

	public NFCCommunication(Context mContext) {
		context = mContext;
		mAdapter = NfcAdapter.getDefaultAdapter(mContext);
		pendingIntent = PendingIntent.getActivity(mContext, 0, 
				new Intent(mContext, mContext.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
		IntentFilter tech = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
		intentFilters = new IntentFilter[] { tech };
		techLists = new String[][] { new String[] { NfcA.class.getName() }, new String[] { NfcB.class.getName() } };
	}

	/**
	 * The first entry naming NfcA or NfcB decides; with neither, TECH_UNKNOWN makes dispatchRead
	 * do nothing.
	 */
	private int getTechCode(String TechList[]) {
		int techCode = TECH_UNKNOWN;
		for (String tech : TechList) {
			if (tech.equals(NfcA.class.getName())) {
				techCode = TECH_NFC_A;
				break;
			} else if (tech.equals(NfcB.class.getName())) {
				techCode = TECH_NFC_B;
				break;
			}
		}
		return techCode;
	}
	
	/**
	 * Clearing isStart on STATE_NONE, STATE_CANCEL and STATE_COMPLETE makes the next read start
	 * with the handshake; STATE_RECONNECTING keeps it so the read can resume. The listener is told
	 * on every call, even when the state is unchanged.
	 */
	private void setState(int state) {
		this.state = state;
		switch(this.state) {
		case STATE_NONE:
			isStart = false;
			break;
		case STATE_READY:
			break;
		case STATE_READING:
			break;
		case STATE_CANCEL:
			isStart = false;
			break;
		case STATE_RECONNECTING:
			break;
		case STATE_COMPLETE:
			isStart = false;
			break;
		}
		if (listener != null)
			listener.OnTagState(state);
	}
	
	/**
	 * Blocks the calling worker thread until the read ends. An InterruptedException reports a
	 * cancel without changing state. An IOException, such as a lost tag, moves the state to
	 * STATE_RECONNECTING and starts a 3-second TimeoutTask, unless the read was cancelled or,
	 * outside STATE_READING, a timer is already waiting.
	 */
	private void dispatchRead(int techCode, Tag tag) {
		/* 읽기 작업  */
		try {
			if (techCode == TECH_NFC_A) {
				ReadCanceledFlag = false;
				readNfcA(tag);
			}
			if (techCode == TECH_NFC_B) {
				ReadCanceledFlag = false;
				readNfcB(tag);
			}
		} catch (InterruptedException e) {
			if(this.listener != null) {
				this.listener.OnTagReadCanceled(receivedData);
			}
			e.printStackTrace();
		} catch (IOException e) {
			if(getState() == STATE_READING) {
				setState(STATE_RECONNECTING);
				Thread taskThread = new Thread(new TimeoutTask(3, TIMEOUT_WHILE_READING));
				taskThread.setName("Timeout Thread!");
				taskThread.start();
			} else if(getState() != STATE_CANCEL) {
				if(!isTimeout) {
					setState(STATE_RECONNECTING);
					Thread taskThread = new Thread(new TimeoutTask(3, TIMEOUT_BEFORE_READING));
					taskThread.setName("Timeout Thread!");
					taskThread.start();
				}
			}
			
			e.printStackTrace();
		}
	}

	private void readNfcA(Tag tag) throws IOException, InterruptedException {
		tag.getId();
		NfcA nfcA = NfcA.get(tag);
		if (nfcA != null) {
			try {
			nfcA.connect();
			if (nfcA.isConnected()) {
				byte[] cmd = new byte[responseHeader.length];
				
				// Resuming skips the handshake and continues from the address after the last good
				// frame.
				if(getState() == STATE_RECONNECTING && isStart) {
					System.arraycopy(resumeBytes, 0, cmd, 0, responseHeader.length);
				} else {
					/* 태그 검증 */
					nfcA.transceive(initCmd);
					Thread.sleep(80);
					System.arraycopy(responseHeader, 0, cmd, 0, responseHeader.length);
				}
								
				/* 데이터 읽기작업 */
				isStart = true;
				// Entering STATE_READING is what makes a waiting TimeoutTask stop without
				// cancelling.
				setState(STATE_READING);
				
				// Each pass sends one read command, checks for cancellation, hands the reply to
				// handleFrame and then waits 35 ms; a cancel is seen only after the pending
				// transceive returns.
				while (nfcA.isConnected()) {
					byte[] data = nfcA.transceive(cmd);
					if (ReadCanceledFlag) {
						setState(STATE_CANCEL);
						if(this.listener != null) {
							this.listener.OnTagReadCanceled(receivedData);
						}
						break;
					} else {
						if (handleFrame(cmd, data)) {
							setState(STATE_COMPLETE);
							if(this.listener != null) {
								this.listener.OnTagReadComplete(receivedData);
							}
							break;
						}
					}
					Thread.sleep(35);
				}
			}
			} finally {
				// Closes the connection on every exit, including the IOException that dispatchRead
				// turns into a reconnect.
				nfcA.close();
			}
		}
	}
	
	/**
	 * Returns true when the read is finished. A reply starting 0xFF 0xFF leaves the address
	 * unchanged, so the same command is sent again, and the twelfth such reply in a session calls
	 * forceStop. Any other reply goes to the listener, and the address grows by 16, carrying into
	 * byte 1 when byte 2 wraps: 0x10 0xF0 becomes 0x11 0x00.
	 */
	private boolean handleFrame(byte[] cmd, byte[] data) {
		boolean finish = false;
		if (data[0] == -1 && data[1] == -1) {
			if(errorCount++ > 10) {
				forceStop();
			}
		} else {
			if (listener != null)
				listener.OnReciveData(data);
			cmd[2] += 16;
			if (cmd[2] == 0) cmd[1] = (byte) (cmd[1] + 1);
			System.arraycopy(cmd, 0, resumeBytes, 0, 3);
			//읽기 완료시 finish
			
			if(cmd[1] == endMarker[0]){
				// The read is finished when the address equals endMarker, or, in the next branch,
				// when its high byte is already past endMarker's; bytes compare as signed values.
				finish = (cmd[2] == endMarker[1]) ? true : false;
			} else if(cmd[1] > endMarker[0]) {
				finish = true;
			}
			
		}
		return finish;
	}
	
	private void readNfcB(Tag tag) throws IOException, InterruptedException {
		byte[] uid = tag.getId();
		NfcB nfcB = NfcB.get(tag);
		if (nfcB != null) {
			try {
			nfcB.connect();
			if (nfcB.isConnected()) {
				nfcB.getApplicationData();

				/* 데이터 읽기작업 */
				byte[] cmd = new byte[responseHeader.length];
				// As with NfcA, a reconnect resumes from resumeBytes only if this read had started.
				if(getState() == STATE_RECONNECTING && isStart) {
					System.arraycopy(resumeBytes, 0, cmd, 0, responseHeader.length);
				} else {
					// Needs a UID of at least four bytes; the first four go into this command,
					// which is sent before initCmd.
					byte[] command = new byte[] { 0x1d, uid[0], uid[1], uid[2],
							uid[3], 0, 8, 1, 0 };
					/* Uid 검증 */
					nfcB.transceive(command);
					nfcB.transceive(initCmd);
					Thread.sleep(100);
					System.arraycopy(responseHeader, 0, cmd, 0, responseHeader.length);	
				}
				byte[] data = null;
				isStart = true;
				setState(STATE_READING);
				
				while (nfcB.isConnected()) {

					data = nfcB.transceive(cmd);
					if (ReadCanceledFlag) {
						setState(STATE_CANCEL);
						if(this.listener != null) {
							this.listener.OnTagReadCanceled(receivedData);
						}
						break;
					} else if (handleFrame(cmd, data)) {
						setState(STATE_COMPLETE);
						if(this.listener != null) {
							this.listener.OnTagReadComplete(receivedData);
						}
						break;
					}
					Thread.sleep(35);
				}
			}
			} finally {
				nfcB.close();
			}

		}

	}
	
	/**
	 * Reads the first two bytes as an unsigned big-endian value from 0 to 65535: 0x01 0xF4 gives 1
	 * * 256 + 244 = 500. The array needs at least two bytes.
	 */
	public static int getRawToEcg(byte[] rawData) {
		int rawDataInt1 = (rawData[0] < 0) ? rawData[0] + 256 : rawData[0];
		int rawDataInt2 = (rawData[1] < 0) ? rawData[1] + 256 : rawData[1];
		int parsed = rawDataInt1 * 256 + rawDataInt2;
		return parsed;
	}
	
	/**
	 * The read loop acts on the flag only after its current transceive returns, and then reports
	 * the cancel to the listener.
	 */
	public void forceStop() {
		ReadCanceledFlag = true;
		setState(STATE_CANCEL);
	}
	
	public int getState() {
		return this.state;
	}
	
	/**
	 * Returns the state to STATE_NONE so that reader-mode discoveries start reads again after a
	 * completed or cancelled read, and clears errorCount.
	 */
	public void initTagState() {
		errorCount = 0;
		setState(STATE_NONE);
	}
	
	/**
	 * Both this method and onResume cast the context to Activity, and both reset the state to
	 * STATE_NONE, which clears isStart.
	 */
	public void onPause() {
		if (mAdapter != null) {
			mAdapter.disableReaderMode((Activity) context);
		}
		setState(STATE_NONE);
	}
	
	/**
	 * Enables reader mode for NfcA and NfcB tags with the NDEF check and platform sounds turned
	 * off, so tags arrive through readerCallback.
	 */
	public void onResume() {
		if (mAdapter != null) {
			mAdapter.enableReaderMode((Activity) context, readerCallback,
					(NfcAdapter.FLAG_READER_NFC_A | NfcAdapter.FLAG_READER_NFC_B
							| NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK | NfcAdapter.FLAG_READER_NO_PLATFORM_SOUNDS),
					null);
		}
		setState(STATE_NONE);
	}
	
	/**
	 * Runs the intent on the AsyncTask thread pool because dispatchRead blocks; unlike
	 * readerCallback, no state check is made first.
	 */
	public void processingIntent(Intent intent) {
		TagReadTask tagReadTask = new TagReadTask();
		tagReadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, intent);
	}
	
	public void setOnNFCCommListener(OnNFCCommListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Call this before a read starts; changing endMarker mid-read moves the point where
	 * handleFrame stops.
	 */
	public void setRuntime(int bitmask) {
		
		switch(bitmask) {
		case RT_10:
			System.arraycopy(SEC_10, 0, endMarker, 0, SEC_10.length);
			break;
		case RT_20:
			System.arraycopy(SEC_20, 0, endMarker, 0, SEC_20.length);
			break;
		case RT_30:
			System.arraycopy(SEC_30, 0, endMarker, 0, SEC_30.length);
			break;
		case RT_40:
			System.arraycopy(SEC_40, 0, endMarker, 0, SEC_40.length);
			break;
		default:
			System.arraycopy(SEC_10, 0, endMarker, 0, SEC_10.length);
			break;
		}
	}
	
	private class TagDiscoverTask implements Runnable {
		private Tag tag = null;
		public TagDiscoverTask(Tag tag) {
			this.tag = tag;
		}
		@Override
		public void run() {
			// The tag report is sent only in STATE_NONE or STATE_READY, so a reconnect goes
			// straight to dispatchRead. Each ID byte is appended as a signed decimal with no
			// separator.
			if((getState() == STATE_NONE) || (getState() == STATE_READY)) {
				StringBuilder output = new StringBuilder();
				if (tag != null) {
					byte[] tagId = tag.getId();
					output.append("********Tag ID********" + "\n");
					for (byte sub : tagId)
						output.append(Byte.toString(sub));
					output.append("\n********Tag supported technologies********" + "\n");
					for (String tech : tag.getTechList()) {
						output.append(tech + "\n");
					}
					
				}
				if (listener != null) {
					output.append("********Tag Action********" + "\n" + NfcAdapter.ACTION_TECH_DISCOVERED + "\n");
					listener.OnTagFinded(output.toString());
				}
			}
			dispatchRead(getTechCode(tag.getTechList()), tag);
		}
	}
	
	/* NFC 태그 처리 작업 */
	private class TagReadTask extends AsyncTask<Intent, Void, Void> {

		/**
		 * Only the NDEF, TECH and TAG discovered actions report the tag and start a read; any
		 * other action does nothing.
		 */
		protected Void readTagInfo(Intent... intents) {
			Intent intent = intents[0];
			Tag tag = (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			
			StringBuilder output = new StringBuilder();
			
			if (tag != null) {
				byte[] tagId = tag.getId();
				output.append("********Tag ID********" + "\n");
				for (byte sub : tagId)
					output.append(Byte.toString(sub));
				output.append("\n********Tag supported technologies********" + "\n");
				for (String tech : tag.getTechList()) {
					output.append(tech + "\n");
				}
			}
			if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())) {
				if (listener != null) {
					output.append("********Tag Action********" + "\n" + NfcAdapter.ACTION_NDEF_DISCOVERED + "\n");
					listener.OnTagFinded(output.toString());
				}
				dispatchRead(getTechCode(tag.getTechList()), tag);
			} else if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {
				if (listener != null) {
					output.append("********Tag Action********" + "\n" + NfcAdapter.ACTION_TECH_DISCOVERED + "\n");
					listener.OnTagFinded(output.toString());
				}
				dispatchRead(getTechCode(tag.getTechList()), tag);
			} else if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction())) {
				if (listener != null) {
					output.append("********Tag Action********" + "\n" + NfcAdapter.ACTION_TAG_DISCOVERED + "\n");
					listener.OnTagFinded(output.toString());
				}
				dispatchRead(getTechCode(tag.getTechList()), tag);
			}
			return null;
		}

		

		@Override
		protected Void doInBackground(Intent... intents) {
			return readTagInfo(intents);
		}

		@Override
		protected void onPreExecute() {
			Thread.currentThread().setName("ReadingTask<Intent>");
			super.onPreExecute();
		}
	}
	
	/**
	 * Polls every 100 ms for seconds * 10 ticks, so 3 seconds means 30 polls. Reaching
	 * STATE_READING ends it quietly; otherwise it sets STATE_CANCEL and reports the cancel to the
	 * listener in the same way for both timeout codes.
	 */
	private class TimeoutTask implements Runnable {
		private int timeoutCode = 0;
		private int maxTicks = 0;
		public TimeoutTask(int seconds, int timeout) {
			timeoutCode = timeout;
			maxTicks = seconds*10;
		}
		@Override
		public void run() {
			boolean isExpired = false;
			int tick = 0;
			isTimeout = true;
			while(true) {
				if(getState() == STATE_READING) {
					isExpired = false;
					break;
				}
				try {
					Thread.sleep(100);
					tick++;
				} catch(InterruptedException e) {
					e.printStackTrace();
				}
				
				if(tick == maxTicks) {
					isExpired = true;
					setState(STATE_CANCEL);
					break;
				}
			}
			isTimeout = false;
			if(isExpired) {
				if(timeoutCode == TIMEOUT_BEFORE_READING) {
					setState(STATE_CANCEL);
					if(listener != null) {
						listener.OnTagReadCanceled(receivedData);
					}
				} else {
					setState(STATE_CANCEL);
					if(listener != null) {
						listener.OnTagReadCanceled(receivedData);
					} 
				}
			}
		}
	}
}
