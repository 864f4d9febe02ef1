package com.prisario.music.model.soundclip;

import com.widget.library.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * An MPEG audio (MP3) file split into its frames, with one level per frame taken from the frame's
 * global gain. A clip is written by copying the chosen frames unchanged.
 */
public class SoundFile {
    /**
     * Kbit/s by the 4-bit header index. Index 0 (free format) and 15 map to 0 and are rejected.
     */
    private static final int[][] BITRATES = {
            // MPEG-1 Layer III
            { 0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 0 },
            // MPEG-2 and 2.5 Layer III
            { 0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160, 0 } };
    /**
     * MPEG-1 rates. Index 3 is reserved. frameLength shifts them down for MPEG-2 and 2.5.
     */
    private static final int[] SAMPLE_RATES = { 44100, 48000, 32000, 0 };

    private final String path;
    private int numFrames;
    private int[] offsets;
    private int[] lengths;
    private int[] gains;

    private SoundFile(String path) {
        this.path = path;
    }

    /**
     * Returns null when the file cannot be read or holds no MP3 frame.
     */
    public static SoundFile create(String path) {
        try {
            InputStream in = new FileInputStream(path);
            byte[] data;
            try {
                // The whole file is held in memory while parsing.
                data = IoUtils.readBytes(in);
            } finally {
                IoUtils.closeQuietly(in);
            }
            SoundFile soundFile = new SoundFile(path);
            soundFile.parse(data);
            // A file with no frames yields null, the same as a read error.
            return soundFile.numFrames > 0 ? soundFile : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Length in bytes of the Layer III frame whose header starts at pos, or 0 when there is none.
     */
    private static int frameLength(byte[] data, int pos) {
        // The header must start with the 11 sync bits.
        if (pos + 4 > data.length || (data[pos] & 0xFF) != 0xFF || (data[pos + 1] & 0xE0) != 0xE0) {
            return 0;
        }
        int version = (data[pos + 1] >> 3) & 3;
        int layer = (data[pos + 1] >> 1) & 3;
        int bitrateIndex = (data[pos + 2] >> 4) & 15;
        int rateIndex = (data[pos + 2] >> 2) & 3;
        // Version value 1 is reserved, and layer bits 01 mean Layer III.
        if (version == 1 || layer != 1 || SAMPLE_RATES[rateIndex] == 0) {
            return 0;
        }
        boolean mpeg1 = version == 3;
        int bitrate = BITRATES[mpeg1 ? 0 : 1][bitrateIndex] * 1000;
        // 44100 becomes 22050 for MPEG-2 and 11025 for MPEG-2.5.
        int sampleRate = SAMPLE_RATES[rateIndex] >> (mpeg1 ? 0 : (version == 2 ? 1 : 2));
        if (bitrate == 0) {
            return 0;
        }
        int padding = (data[pos + 2] >> 1) & 1;
        // 128 kbit/s at 44100 Hz, MPEG-1: 144 * 128000 / 44100 = 417 bytes after truncation, 418
        // with padding.
        return (mpeg1 ? 144 : 72) * bitrate / sampleRate + padding;
    }

    /**
     * global_gain of the first granule of the first channel, read from the side information.
     */
    private static int frameGain(byte[] data, int pos, int length) {
        boolean mpeg1 = ((data[pos + 1] >> 3) & 3) == 3;
        boolean mono = ((data[pos + 3] >> 6) & 3) == 3;
        // Protection bit 0 means a 16-bit CRC follows the header before the side information.
        int sideInfo = pos + 4 + ((data[pos + 1] & 1) == 0 ? 2 : 0);
        // Bit offset of global_gain past main_data_begin, private bits, scfsi (MPEG-1 only),
        // part2_3_length and big_values.
        int bit = mpeg1 ? (mono ? 39 : 41) : (mono ? 30 : 31);
        int gain = 0;
        // Eight bits, most significant first, so 0..255. Side information running past the frame
        // gives 0.
        for (int i = 0; i < 8; i++, bit++) {
            int index = sideInfo + bit / 8;
            if (index >= pos + length || index >= data.length) {
                return 0;
            }
            gain = (gain << 1) | ((data[index] >> (7 - bit % 8)) & 1);
        }
        return gain;
    }

    private void parse(byte[] data) {
        int pos = 0;
        if (data.length >= 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
            // Synchsafe size, 7 bits per byte: bytes 00 00 02 01 give 2 * 128 + 1 = 257, so
            // scanning starts at 267. Flag 0x10 adds a 10-byte footer.
            int tagSize = ((data[6] & 0x7F) << 21) | ((data[7] & 0x7F) << 14) | ((data[8] & 0x7F) << 7) | (data[9] & 0x7F);
            pos = 10 + tagSize + ((data[5] & 0x10) != 0 ? 10 : 0);
        }
        int capacity = 1024;
        offsets = new int[capacity];
        lengths = new int[capacity];
        gains = new int[capacity];
        while (pos + 4 <= data.length) {
            // The look-ahead applies only while numFrames is 0. After the first frame, headers are
            // accepted without it.
            int length = frameLength(data, pos);
            // A header counts only when its frame fits and the next frame (if any) starts right after.
            if (length <= 4 || pos + length > data.length
                    || (pos + length + 4 <= data.length && frameLength(data, pos + length) == 0 && numFrames == 0)) {
                // No frame here, so scanning moves on one byte.
                pos++;
                continue;
            }
            if (numFrames == capacity) {
                capacity *= 2;
                offsets = Arrays.copyOf(offsets, capacity);
                lengths = Arrays.copyOf(lengths, capacity);
                gains = Arrays.copyOf(gains, capacity);
            }
            offsets[numFrames] = pos;
            lengths[numFrames] = length;
            gains[numFrames] = frameGain(data, pos, length);
            numFrames++;
            pos += length;
        }
        // Only gains is trimmed, since getSamples returns it. offsets and lengths keep spare slots
        // past numFrames.
        gains = Arrays.copyOf(gains, numFrames);
    }

    public int getNumFrames() {
        return numFrames;
    }

    /**
     * One level in 0..255 per frame.
     */
    public int[] getSamples() {
        return gains;
    }

    /**
     * Writes frames startFrame .. startFrame + numFrames - 1 (within the file) to out.
     */
    public void writeFile(File out, int startFrame, int numFrames) throws IOException {
        // Clamped to the file: startFrame -5 becomes 0, a count past the end stops at the last
        // frame, and a negative count writes an empty file.
        int start = Math.max(0, Math.min(startFrame, this.numFrames));
        int end = Math.min(this.numFrames, start + Math.max(0, numFrames));
        // offsets index the bytes read by create, so the file at path must be unchanged since
        // then.
        RandomAccessFile in = new RandomAccessFile(path, "r");
        OutputStream output = new FileOutputStream(out);
        try {
            // The largest frame is 144 * 320000 / 32000 + 1 = 1441 bytes, so one frame always
            // fits.
            byte[] buffer = new byte[4096];
            for (int i = start; i < end; i++) {
                in.seek(offsets[i]);
                in.readFully(buffer, 0, lengths[i]);
                output.write(buffer, 0, lengths[i]);
            }
        } finally {
            output.close();
            in.close();
        }
    }
}
