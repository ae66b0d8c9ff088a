package com.dalnevel.refitcardsenior.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes one short Standard MIDI File per note, which the music page loads into a SoundPool. The
 * files are named PITCHES[j] + "1" or "2" + ".mid" and are written to
 * context.getDir("", Context.MODE_PRIVATE), the directory MainActivity.initSound reads.
 */
public class MidiFileCreator {
    private static final String TAG = MidiFileCreator.class.getSimpleName();

    /**
     * The twelve semitones of one octave, sharps only. MusicView reads these names: the letter
     * picks the staff line and an 's' draws a sharp, so no name may contain a 'b' flat.
     */
    public static final String[] PITCHES = {"c", "cs", "d", "ds", "e", "f", "fs", "g", "gs", "a", "as", "b"};

    // MIDI note number of "c1"; "c2" is one octave (12 semitones) higher.
    private static final int BASE_NOTE = 60;
    private static final int OCTAVE_COUNT = 2;

    // 480 ticks per quarter note at the default tempo of 500000 us per quarter, so 960 ticks make
    // one second.
    private static final int TICKS_PER_QUARTER = 480;
    private static final int TEMPO = 500000;
    private static final int TICKS_PER_SECOND = 960;
    private static final int DEFAULT_SECONDS = 1;

    private static final int CHANNEL = 0;
    private static final int VELOCITY = 100;

    private Context mContext = null;

    public MidiFileCreator(Context context) {
        mContext = context;
    }

    /**
     * Writes 2 x PITCHES.length files, overwriting any from an earlier run.
     * @param program General MIDI instrument. Only the low 7 bits are used, so 128 plays as 0.
     * @param second  note length in seconds; 0 or less uses one second.
     */
    public void createMidiFiles(int program, int second) throws IOException {
        File dir = mContext.getDir("", Context.MODE_PRIVATE);
        int seconds = (second > 0) ? second : DEFAULT_SECONDS;

        for (int octave = 1; octave <= OCTAVE_COUNT; octave++) {
            for (int j = 0; j < PITCHES.length; j++) {
                int note = BASE_NOTE + (octave - 1) * 12 + j;
                File file = new File(dir, PITCHES[j] + String.valueOf(octave) + ".mid");
                writeFile(file, createMidi(program & 0x7F, note, seconds * TICKS_PER_SECOND));
            }
        }
    }

    private void writeFile(File file, byte[] data) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    /**
     * Format 0, one track: tempo, program change, note on, note off after length ticks, end of
     * track.
     */
    private byte[] createMidi(int program, int note, int length) {
        ByteArrayOutputStream track = new ByteArrayOutputStream();

        // Tempo meta event: FF 51 03 tttttt
        writeVarLen(track, 0);
        track.write(0xFF);
        track.write(0x51);
        track.write(0x03);
        track.write((TEMPO >> 16) & 0xFF);
        track.write((TEMPO >> 8) & 0xFF);
        track.write(TEMPO & 0xFF);

        // Program change: Cn pp
        writeVarLen(track, 0);
        track.write(0xC0 | CHANNEL);
        track.write(program & 0x7F);

        // Note on: 9n kk vv
        writeVarLen(track, 0);
        track.write(0x90 | CHANNEL);
        track.write(note & 0x7F);
        track.write(VELOCITY);

        // Note off: 8n kk 00
        writeVarLen(track, length);
        track.write(0x80 | CHANNEL);
        track.write(note & 0x7F);
        track.write(0);

        // End of track: FF 2F 00
        writeVarLen(track, 0);
        track.write(0xFF);
        track.write(0x2F);
        track.write(0x00);

        byte[] trackData = track.toByteArray();
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        // Header chunk: "MThd", length 6, format 0, 1 track, division
        writeAscii(out, "MThd");
        writeInt(out, 6);
        writeShort(out, 0);
        writeShort(out, 1);
        writeShort(out, TICKS_PER_QUARTER);

        // Track chunk: "MTrk", length, events
        writeAscii(out, "MTrk");
        writeInt(out, trackData.length);
        out.write(trackData, 0, trackData.length);

        return out.toByteArray();
    }

    private void writeAscii(ByteArrayOutputStream out, String text) {
        for (int i = 0; i < text.length(); i++) {
            out.write(text.charAt(i) & 0xFF);
        }
    }

    private void writeInt(ByteArrayOutputStream out, int value) {
        out.write((value >> 24) & 0xFF);
        out.write((value >> 16) & 0xFF);
        out.write((value >> 8) & 0xFF);
        out.write(value & 0xFF);
    }

    private void writeShort(ByteArrayOutputStream out, int value) {
        out.write((value >> 8) & 0xFF);
        out.write(value & 0xFF);
    }

    /**
     * MIDI variable-length quantity: 7 bits per byte, most significant first, every byte but the
     * last with its top bit set. For example 960 is written as 87 40.
     */
    private void writeVarLen(ByteArrayOutputStream out, int value) {
        int buffer = value & 0x7F;
        while ((value >>= 7) > 0) {
            buffer <<= 8;
            buffer |= ((value & 0x7F) | 0x80);
        }
        while (true) {
            out.write(buffer & 0xFF);
            if ((buffer & 0x80) != 0)
                buffer >>= 8;
            else
                break;
        }
    }
}
