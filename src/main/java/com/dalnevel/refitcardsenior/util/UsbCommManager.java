/*
 * Finds USB serial ports, asks the user for permission on the first one found, opens it at 115200
 * baud 8N1 once permission arrives, and hands every received chunk to a UsbInDataCallback through
 * a SerialInputOutputManager on a single worker thread. The constructor starts a background probe,
 * and its completion calls requestPermission; the resulting broadcast reaches mUsbReceiver only
 * after registerReceiver has been called, and mUsbReceiver then runs openSerialPort and restarts
 * the reader. Attach broadcasts probe again, and detach broadcasts close and clear mPort. mPort is
 * shared between the main thread, the reader and the short-lived threads that send command frames,
 * each of which reads it once into a local.
 */
package com.dalnevel.refitcardsenior.util;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;

import com.hoho.android.usbserial.driver.CdcAcmSerialDriver;
import com.hoho.android.usbserial.driver.ProbeTable;
import com.hoho.android.usbserial.driver.UsbSerialDriver;
import com.hoho.android.usbserial.driver.UsbSerialPort;
import com.hoho.android.usbserial.driver.UsbSerialProber;
import com.hoho.android.usbserial.util.SerialInputOutputManager;
import com.dalnevel.refitcardsenior.DataDefine;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UsbCommManager {
	private static final String TAG = UsbCommManager.class.getSimpleName();
	private final boolean DEBUG = false;

	/**
	 * The same action string builds the permission PendingIntent and the receiver filter, so the
	 * permission result is only delivered if the two stay equal.
	 */
	private static final String ACTION_USB_PERMISSION = "com.dalnevel.USB_PERMISSION";

	private OnUsbStateListener mStateListener = null;
	private Context context = null;

	private UsbManager mUsbManager;
	private PendingIntent mPermissionIntent = null;

	/**
	 * Holds the latest non-empty probe result; an empty probe leaves the previous list in place.
	 */
	private List<UsbSerialPort> mEntries = new ArrayList<UsbSerialPort>();
	/**
	 * The port in use: null until a probe finds one and again after an open failure or a detach,
	 * and while it is null the write, start and stop senders do nothing.
	 */
	private UsbSerialPort mPort = null;
	/**
	 * A single worker thread, so a newly submitted IO manager runs only after the previous one's
	 * run loop has returned.
	 */
	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
	private SerialInputOutputManager mSerialIoManager = null;

	/**
	 * Runs on the executor thread, so mCallback receives data off the main thread.
	 */
	private final SerialInputOutputManager.Listener mListener =
            new SerialInputOutputManager.Listener() {

        @Override
        public void onRunError(Exception e) {
        }

        @Override
        public void onNewData(final byte[] data) {
        	if (mCallback != null)
        		mCallback.onRcvData(data);
        }
	};

	private UsbInDataCallback mCallback = null;
	/**
	 * True only after both open and setParameters succeed; cleared on an open failure or a detach.
	 */
	private boolean mIsConnected = false;

    /**
     * In Data Callback
     */
    public interface UsbInDataCallback {
    	public void onRcvData(byte[] data);
    }
    
    /**
     * Set UsbInDataCallback
     * @param callback
     */
    public void setOnUsbInDataCallback(UsbInDataCallback callback) {
    	mCallback = callback;
    }
	 
	/**
	 * ctor
	 * @param ctx
	 */
	public UsbCommManager(final Context ctx) {			
		context = ctx;
		
		initUsb();
	}
		
	/**
	 * UsbState event Listener
	 */
	public interface OnUsbStateListener {
		public void onCommOpened(int vendorId, int productId);
		public void onDisconnected();
		public void onWriteFail();
	}

	/**
	 * OnUsb Event Listener
	 * @param listener
	 */
	public void setOnUsbStateLitener(OnUsbStateListener listener) {
		mStateListener = listener;
	}
	
	/**
	 * Initialize
	 */
	private void initUsb() {
		mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		refreshDeviceList();
		// onPostExecute runs after the background probe finishes, so this intent is assigned
		// before refreshDeviceList's completion uses it.
		mPermissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_USB_PERMISSION), 0);
	}

	private void refreshDeviceList() {
		new AsyncTask<Void, Void, List<UsbSerialPort>>() {
			@Override
			protected List<UsbSerialPort> doInBackground(Void... params) {
				SystemClock.sleep(1000);

				ProbeTable customTable = UsbSerialProber.getDefaultProbeTable();
				// Adds one vendor/product id pair to the default table so that device is driven by
				// the CDC ACM driver, while every other device keeps its default mapping.
				customTable.addProduct(0x10c4, 0xA003, CdcAcmSerialDriver.class);

				final UsbSerialProber prober = new UsbSerialProber(customTable);

	            final List<UsbSerialDriver> drivers = prober.findAllDrivers(mUsbManager);

				final List<UsbSerialPort> result = new ArrayList<UsbSerialPort>();
	            // Flattens the ports of every driver in probe order; for example, drivers with 1
	            // and 2 ports give 3 entries, and the first port of the first driver becomes the
	            // candidate.
	            for (final UsbSerialDriver driver : drivers) {
	            	final List<UsbSerialPort> ports = driver.getPorts();
	                result.addAll(ports);
	            }
				
				return result;
			}

			@Override
			protected void onPostExecute(final List<UsbSerialPort> result) {
				if (result.size() > 0) {
					mEntries.clear();
					mEntries.addAll(result);
					
					// A port is chosen only when none is held, so a re-probe after another attach
					// keeps the current port and asks for no new permission.
					if (mPort == null) {
						mPort = result.get(0);

						UsbDevice device = null;
						for (String devKeys : mUsbManager.getDeviceList().keySet()) {
							device = mUsbManager.getDeviceList().get(devKeys);

							String info = "";
							info += String.valueOf(device.getProductId()) + ",";
							if (Build.VERSION.SDK_INT >= 21) {
								info += device.getSerialNumber() + ",";
								info += device.getManufacturerName() + ",";
							}
							info += device.getDeviceName() + ",";
							info += device.getDeviceClass() + ",";
							info += device.getDeviceProtocol() + ",";
						}

						// The answer arrives as an ACTION_USB_PERMISSION broadcast handled by
						// mUsbReceiver.
						mUsbManager.requestPermission(mPort.getDriver().getDevice(), mPermissionIntent);
					}
				}
			}
	    }.execute((Void) null); 
	    
	}

	/**
	 * Stop IO manager
	 */
	public void stopManager() {
		// Clearing the field means startManager always builds a fresh manager rather than reusing
		// a stopped one.
		if (mSerialIoManager != null) {
			mSerialIoManager.stop();
			mSerialIoManager = null;
		}
	}

	/**
	 * Start IO manager
	 */
	public void startManager() {
		// Each call submits a new manager, so stopManager must run first or two readers would
		// share the port; onDeviceStateChange keeps that order.
		if (mPort != null) {			
			mSerialIoManager = new SerialInputOutputManager(mPort, mListener);
			mExecutor.submit(mSerialIoManager);
		}
	}

	/**
	 * Connect USB
	 */
	private void openSerialPort() {
		// With no port this skips straight to onDeviceStateChange, which stops the reader and
		// starts nothing.
		if (mPort != null) {
			UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
			UsbDevice usbDevice = mPort.getDriver().getDevice();

			// openDevice returns null when the connection cannot be opened; the method then
			// returns with no state change and no listener call.
			UsbDeviceConnection connection = usbManager.openDevice(usbDevice);
	        if (connection == null) {
	            return;
	        }

	        try {
	        	mPort.open(connection);
	        	mPort.setParameters(115200, 8, 1, UsbSerialPort.PARITY_NONE);

	            mIsConnected = true;
				if (mStateListener != null) mStateListener.onCommOpened(usbDevice.getVendorId(), usbDevice.getProductId());
	        } catch (IOException e) {
	            mIsConnected = false;
	            try {
					mPort.close();
		            if (mStateListener != null) mStateListener.onDisconnected();
				} catch (IOException e2) {
				}
				mPort = null;
	            return;
	        }            
		}
		// Reached only after a successful open or with no port, and it restarts the reader on the
		// newly opened connection.
		onDeviceStateChange();
	}

	/**
	 * On Device State change 
	 */
	private void onDeviceStateChange() {
		stopManager();
		startManager();
	}

	public boolean isConnected() { return mIsConnected; }

	/**
	 * True when any USB device at all is attached, not just the chosen serial port.
	 */
	public boolean isAttached() {
		boolean isAttached = false;

		if (mUsbManager.getDeviceList().size() > 0) {
			isAttached = true;
		}

		return isAttached;
	}

	/**
	 * Sends one stop frame on a new thread so the caller is not blocked; the frame layout depends
	 * on the device type, and onWriteFail is called from that background thread.
	 */
	public void sendStopCommand(DataDefine.DeviceType deviceType) {
		Thread th = new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] stopCommand = null;
				if (deviceType == DataDefine.DeviceType.CD1U) {
					stopCommand = new byte[] {
							(byte) 0x33,			// header
							(byte) 0x55,
							(byte) 0x77,
							(byte) 0x00,			// packet id
							(byte) 0xCE,			// command id
							(byte) 0x00,
							(byte) 0x00,
							(byte) 0x00,
							(byte) 0x00,
							(byte) 0x0D				// footer
					};
				} else if (deviceType == DataDefine.DeviceType.P1C) {
					stopCommand = new byte[] {
							(byte) 0x33,			// header
							(byte) 0x55,
							(byte) 0x77,
							(byte) 0x7F,			// packet id
							(byte) 0x00,			// command id
							(byte) 0x00,
							(byte) 0x00,
							(byte) 0x0D				// footer
					};
				}

				// Reads mPort once so the null check and the write use the same object even if the
				// detach receiver clears the field in between.
				final UsbSerialPort port = mPort;
				if (port != null) {
					try {
						// A write that returns fewer bytes than the frame length counts as a
						// failure, the same as an exception.
						if (port.write(stopCommand, 0) != stopCommand.length) {
							if (mStateListener != null) mStateListener.onWriteFail();
						}
					} catch (IOException e) {
						e.printStackTrace();
						if (mStateListener != null) mStateListener.onWriteFail();
					}
				}
			}
		});
		th.start();
	}

	/**
	 * For CD1U it writes stop, set and start frames with 500 ms gaps (at least one second in all);
	 * for P1C it writes stop then start with one gap. The first failure ends the sequence and
	 * reports one onWriteFail.
	 */
	public void sendStartCommand(DataDefine.DeviceType deviceType) {
		Thread th = new Thread(new Runnable() {
			@Override
			public void run() {
				if (deviceType == DataDefine.DeviceType.CD1U) {
					byte[] stopCommand = new byte[] {
							(byte) 0x33,			// header
							(byte) 0x55,
							(byte) 0x77,
							(byte) 0x00,			// packet id
							(byte) 0xCE,			// command id
							(byte) 0x00,
							(byte) 0x00,
							(byte) 0x00,
							(byte) 0x00,
							(byte) 0x0D				// footer
					};
					byte[] setCommand = new byte[] {
							(byte) 0x33,			// header
							(byte) 0x55,
							(byte) 0x77,
							(byte) 0x00,			// packet id
							(byte) 0xC3,			// command id
							(byte) 0x00,
							(byte) 0x00,
							(byte) 0x01,
							(byte) 0x00,
							(byte) 0x0D				// footer
					};
					byte[] startCommand = new byte[] {
							(byte) 0x33,			// header
							(byte) 0x55,
							(byte) 0x77,
							(byte) 0x00,			// packet id
							(byte) 0xC2,			// command id
							(byte) 0x05,
							(byte) 0x00,
							(byte) 0x00,
							(byte) 0x00,
							(byte) 0x0D				// footer
					};

					final UsbSerialPort port = mPort;
					if (port != null) {
						try {
							// stop, then set, then start; each step only after the previous write succeeded
							if (port.write(stopCommand, 0) != stopCommand.length) {
								if (mStateListener != null) mStateListener.onWriteFail();
							} else {
								Thread.sleep(500);

								if (port.write(setCommand, 0) != setCommand.length) {
									if (mStateListener != null) mStateListener.onWriteFail();
								} else {
									Thread.sleep(500);

									if (port.write(startCommand, 0) != startCommand.length) {
										if (mStateListener != null) mStateListener.onWriteFail();
									}
								}
							}
						} catch (IOException e) {
							e.printStackTrace();
							if (mStateListener != null) mStateListener.onWriteFail();
						} catch (InterruptedException e) {
							e.printStackTrace();
							if (mStateListener != null) mStateListener.onWriteFail();
						}
					}
				} else if (deviceType == DataDefine.DeviceType.P1C) {
					byte[] stopCommand = new byte[] {
							(byte) 0x33,			// header
							(byte) 0x55,
							(byte) 0x77,
							(byte) 0x7F,			// packet id
							(byte) 0x00,			// command id
							(byte) 0x00,
							(byte) 0x00,
							(byte) 0x0D				// footer
					};
					byte[] startCommand = new byte[] {
							(byte) 0x33,			// header
							(byte) 0x55,
							(byte) 0x77,
							(byte) 0x20,			// packet id
							(byte) 0x80,			// command id
							(byte) 0x01,
							(byte) 0x00,
							(byte) 0x0D				// footer
					};

					final UsbSerialPort port = mPort;
					if (port != null) {
						try {
							if (port.write(stopCommand, 0) != stopCommand.length) {
								if (mStateListener != null) mStateListener.onWriteFail();
							} else {
								Thread.sleep(500);

								if (port.write(startCommand, 0) != startCommand.length) {
									if (mStateListener != null) mStateListener.onWriteFail();
								}
							}
						} catch (IOException e) {
							e.printStackTrace();
							if (mStateListener != null) mStateListener.onWriteFail();
						} catch (InterruptedException e) {
							e.printStackTrace();
							if (mStateListener != null) mStateListener.onWriteFail();
						}
					}
				}
			}
		});
		th.start();
	}

	/**
	 * Write data
	 * @param stream
	 * @param timeout
	 */
	public void write(byte[] stream, int timeout) {
		if (mPort != null) {
			try {
				mPort.write(stream, timeout);
			} catch (IOException e) {
				e.printStackTrace();
			} 
		}
	}

	/**
	 * Register BroadcastReceiver
	 */
	public void registerReceiver() {
		final IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
		filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
		filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
		context.registerReceiver(mUsbReceiver, filter);
	}

	/**
	 * unregister BroadcastReceiver
	 */
	public void unregisterReceiver() {
		// Must follow a registerReceiver call, because Android throws IllegalArgumentException for
		// a receiver that is not registered.
		if (mUsbReceiver != null) context.unregisterReceiver(mUsbReceiver);
	}

	/**
	 * USB Permission Receiver
	 */
	private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {

    	@Override
        public void onReceive(final Context context, final Intent intent) {
    		final String action = intent.getAction();
	    	
	    	// A denied request does nothing and leaves mPort set, so later probes skip the
	    	// permission request because mPort is not null.
	    	if (ACTION_USB_PERMISSION.equals(action)) {
	    		synchronized (this) {
                    UsbDevice device = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        if (device != null) {
                        	/* call method to set up device communication */
                        	openSerialPort();
                        }
                    }
                }
	    	} else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
    			// Re-probes for every attached device; the port stays the same if one is already
    			// held.
    			UsbDevice device = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                if (device != null) {
                	refreshDeviceList();
                }
	    	} else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
    			UsbDevice usbDevice = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

	    		// Any detached device closes the current port, whichever device was removed. The
	    		// finally block clears mPort and fires onDisconnected even when close throws, and
	    		// the outer catch then prints that exception.
	    		if (usbDevice != null) {
	    			try {
		    			if (mPort != null) {
		    				mIsConnected = false;

		    				try {
		    					mPort.close();
		    				} finally {
		    					mPort = null;

		    					if (mStateListener != null) mStateListener.onDisconnected();
		    				}
		    			}
					} catch (IOException e) {
						e.printStackTrace();
					}
	    		}
	    	}
    	}
	};
	
}
