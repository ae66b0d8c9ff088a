/*
 * Callbacks through which NFCCommunication reports tag details, each received frame, state
 * changes, and read completion or cancellation.
 */
package com.dalnevel.nfcecg.communication;

import java.util.ArrayList;

public interface OnNFCCommListener {
	void OnTagFinded(String details);
	void OnReciveData(byte[] data);
	void OnTagReadComplete(ArrayList<Byte> receivedData);
	void OnTagReadCanceled(ArrayList<Byte> receivedData);
	void OnTagState(int state);
}
