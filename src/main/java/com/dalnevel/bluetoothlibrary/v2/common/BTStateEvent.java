/*
 * Callback contract for connection state changes and for reconnect attempts starting and stopping.
 */
package com.dalnevel.bluetoothlibrary.v2.common;

public interface BTStateEvent
{
	void onStateChanged(DataDefine.BluetoothState newState);
	void reconnect(int code);
	void reconnectStop();
}
