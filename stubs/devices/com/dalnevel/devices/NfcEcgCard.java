// Test stand-in for the NFC ECG card (NfcA). It holds a recording in its memory as 10-bit samples
// (baseline 512, 200 units per mV), answers the reader's start command, and answers each read
// command 30 HI LO with the 16-byte frame at that address: 8 big-endian samples, frame n at
// 0x1000 + 16 n. Presented to the phone as real android.nfc.Tag objects backed by a fake tag
// service (android.nfc.INfcTag, hidden API) and dispatched through Robolectric's ShadowNfcAdapter.
package com.dalnevel.devices;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.os.Bundle;
import android.os.IBinder;

public class NfcEcgCard {

    /** The reader starts on its 4th sighting of a card. */
    public static final int DISCOVERIES_PER_TAP = 4;

    private static final int NFC_A = 1;     // TagTechnology.NFC_A
    private static final int FIRST_ADDRESS = 0x1000;
    private static final int BYTES_PER_FRAME = 16;
    private static final int SAMPLES_PER_FRAME = 8;
    private static final int CAPACITY_FRAMES = 1000;       // up to address 0x4E80 (40 s)
    private static final int BASELINE = 512;
    private static final float UNITS_PER_MV = 200f;
    private static final int SERVICE_HANDLE = 1;

    private final byte[] memory = new byte[CAPACITY_FRAMES * BYTES_PER_FRAME];
    private final byte[] uid = {0x04, 0x5A, 0x21, 0x7C, 0x33, 0x6E, (byte) 0x80};
    private final FakeTagService service = new FakeTagService();
    private volatile long cookie;

    /** mv at 200 Hz; a recording shorter than the card memory is repeated to fill it. */
    public NfcEcgCard(float[] mv) {
        if (mv.length == 0) {
            throw new IllegalArgumentException("empty recording");
        }
        int samples = CAPACITY_FRAMES * SAMPLES_PER_FRAME;
        for (int i = 0; i < samples; i++) {
            int v = Math.round(BASELINE + mv[i % mv.length] * UNITS_PER_MV);
            v = Math.max(0, Math.min(1023, v));
            memory[2 * i] = (byte) (v >> 8);
            memory[2 * i + 1] = (byte) v;
        }
    }

    /** Holds the card to the phone: the reader sees it DISCOVERIES_PER_TAP times. */
    public void tap(Context context) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context);
        if (adapter == null) {
            throw new IllegalStateException("No NFC on the phone: setSystemFeature(FEATURE_NFC, true) first");
        }
        for (int i = 0; i < DISCOVERIES_PER_TAP; i++) {
            shadowOf(adapter).dispatchTagDiscovered(newTag());
        }
    }

    /** A fresh Tag as the NFC service hands out for each discovery. */
    public Tag newTag() {
        Bundle nfcA = new Bundle();
        nfcA.putShort("sak", (short) 0x00);
        nfcA.putByteArray("atqa", new byte[] {0x44, 0x00});
        cookie++;
        Tag tag = new Tag(uid, new int[] {NFC_A}, new Bundle[] {nfcA}, SERVICE_HANDLE, cookie, service);
        // Robolectric's connect() does not record the connected technology, which transceive
        // checks; the NFC service would have set it on connect.
        tag.setConnectedTechnology(NFC_A);
        return tag;
    }

    private byte[] answer(byte[] command) {
        if (command.length >= 4 && (command[0] & 0xFF) == 0xA0) {
            return new byte[] {0x0A};                           // start: ACK
        }
        if (command.length == 3 && command[0] == 0x30) {
            int address = ((command[1] & 0xFF) << 8) | (command[2] & 0xFF);
            int offset = address - FIRST_ADDRESS;
            if (offset >= 0 && offset % BYTES_PER_FRAME == 0 && offset + BYTES_PER_FRAME <= memory.length) {
                byte[] frame = new byte[BYTES_PER_FRAME];
                System.arraycopy(memory, offset, frame, 0, BYTES_PER_FRAME);
                return frame;
            }
        }
        return new byte[] {(byte) 0xFF, (byte) 0xFF};           // error frame
    }

    private class FakeTagService implements INfcTag {
        @Override
        public TransceiveResult transceive(int nativeHandle, byte[] data, boolean raw) {
            return new TransceiveResult(TransceiveResult.RESULT_SUCCESS, answer(data));
        }

        @Override
        public boolean isTagUpToDate(long tagCookie) {
            return true;
        }

        @Override
        public int connect(int nativeHandle, int technology) {
            return 0;
        }

        @Override
        public int reconnect(int nativeHandle) {
            return 0;
        }

        @Override
        public int[] getTechList(int nativeHandle) {
            return new int[] {NFC_A};
        }

        @Override
        public boolean isNdef(int nativeHandle) {
            return false;
        }

        @Override
        public boolean isPresent(int nativeHandle) {
            return true;
        }

        @Override
        public NdefMessage ndefRead(int nativeHandle) {
            return null;
        }

        @Override
        public int ndefWrite(int nativeHandle, NdefMessage msg) {
            return -1;
        }

        @Override
        public int ndefMakeReadOnly(int nativeHandle) {
            return -1;
        }

        @Override
        public boolean ndefIsWritable(int nativeHandle) {
            return false;
        }

        @Override
        public int formatNdef(int nativeHandle, byte[] key) {
            return -1;
        }

        @Override
        public Tag rediscover(int nativeHandle) {
            return newTag();
        }

        @Override
        public int setTimeout(int technology, int timeout) {
            return 0;
        }

        @Override
        public int getTimeout(int technology) {
            return 618;
        }

        @Override
        public void resetTimeouts() {
        }

        @Override
        public boolean canMakeReadOnly(int ndefType) {
            return false;
        }

        @Override
        public int getMaxTransceiveLength(int technology) {
            return 253;
        }

        @Override
        public boolean getExtendedLengthApdusSupported() {
            return false;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
