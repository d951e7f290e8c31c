package com.prisario.ringtonemaker.mode.edit.soundfile;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Locale;

/**
 * An MP3 (MPEG layer III) or 16-bit PCM WAV file seen as frames, each with a byte range in the
 * file and a gain that follows its loudness in steps of 1.5 dB, 0 for silence. Nothing is
 * decoded: an MP3 frame's gain is the largest global_gain of its side info, a WAV frame of 1024
 * samples gets 4 * log2 of its peak sample.
 */
public class CheapSoundFile {
    private static final int WAV_SAMPLES_PER_FRAME = 1024;
    private static final int[] MP3_RATES = { 44100, 48000, 32000 };
    private static final int[] MPEG1_KBPS = { 0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320 };
    private static final int[] MPEG2_KBPS = { 0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160 };

    private final File mFile;
    private final boolean mWav;
    private int mSampleRate;
    private int mSamplesPerFrame;
    private int mChannels;
    private int mNumFrames;
    /**
     * Byte offset and length in the file, and gain, of each frame.
     */
    private int[] mOffsets = new int[1024];
    private int[] mLengths = new int[1024];
    private int[] mGains = new int[1024];

    private CheapSoundFile(File file, boolean wav) {
        mFile = file;
        mWav = wav;
    }

    /**
     * Returns null when the extension is neither .mp3 nor .wav; throws when the file can't be
     * read or holds no frame.
     */
    public static CheapSoundFile create(String path) throws IOException {
        String lower = path.toLowerCase(Locale.US);
        boolean wav = lower.endsWith(".wav");
        if (!wav && !lower.endsWith(".mp3")) {
            return null;
        }
        CheapSoundFile soundFile = new CheapSoundFile(new File(path), wav);
        if (wav) {
            soundFile.readWav();
        } else {
            soundFile.readMp3();
        }
        if (soundFile.mNumFrames == 0) {
            throw new IOException("No audio frames in " + path);
        }
        return soundFile;
    }

    public int getNumFrames() {
        return mNumFrames;
    }

    public int[] getFrameGains() {
        return mGains;
    }

    public int getSampleRate() {
        return mSampleRate;
    }

    public int getSamplesPerFrame() {
        return mSamplesPerFrame;
    }

    /**
     * Where an MP3 frame starts in the file, so that playing from there works; -1 for WAV and for
     * a frame out of range.
     */
    public int getSeekableFrameOffset(int frame) {
        if (mWav || frame < 0 || frame >= mNumFrames) {
            return -1;
        }
        return mOffsets[frame];
    }

    /**
     * Writes the frames from startFrame on, at most up to the last one, as a file of the same
     * format: MP3 frames are copied as they are, WAV samples get a new 44-byte header.
     */
    public void WriteFile(File outputFile, int startFrame, int numFrames) throws IOException {
        int endFrame = Math.min(startFrame + numFrames, mNumFrames);
        RandomAccessFile in = new RandomAccessFile(mFile, "r");
        OutputStream out = new BufferedOutputStream(new FileOutputStream(outputFile));
        try {
            if (mWav) {
                int size = 0;
                for (int i = startFrame; i < endFrame; i++) {
                    size += mLengths[i];
                }
                // RIFF size, then fmt: size 16, PCM, channels, rate, byte rate, block align,
                // 16 bits; then the data size.
                byte[] header = new byte[44];
                System.arraycopy("RIFF....WAVEfmt ....................data".getBytes("US-ASCII"), 0, header, 0, 40);
                putLE(header, 4, size + 36, 4);
                putLE(header, 16, 16, 4);
                putLE(header, 20, 1, 2);
                putLE(header, 22, mChannels, 2);
                putLE(header, 24, mSampleRate, 4);
                putLE(header, 28, mSampleRate * mChannels * 2, 4);
                putLE(header, 32, mChannels * 2, 2);
                putLE(header, 34, 16, 2);
                putLE(header, 40, size, 4);
                out.write(header);
            }
            byte[] buffer = new byte[WAV_SAMPLES_PER_FRAME * 4];
            for (int i = startFrame; i < endFrame; i++) {
                in.seek(mOffsets[i]);
                in.readFully(buffer, 0, mLengths[i]);
                out.write(buffer, 0, mLengths[i]);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    private void readWav() throws IOException {
        RandomAccessFile in = new RandomAccessFile(mFile, "r");
        try {
            byte[] b = new byte[WAV_SAMPLES_PER_FRAME * 4];
            in.readFully(b, 0, 12);
            if (!"RIFFWAVE".equals(new String(b, 0, 4, "US-ASCII") + new String(b, 8, 4, "US-ASCII"))) {
                throw new IOException("Not a WAV file");
            }
            // Walks the chunks up to "data"; "fmt " must come before it. Chunks are padded to
            // an even size.
            long pos = 12;
            long size;
            int bits = 0;
            while (true) {
                in.seek(pos);
                in.readFully(b, 0, 8);
                String id = new String(b, 0, 4, "US-ASCII");
                size = getLE(b, 4, 4) & 0xffffffffL;
                pos += 8;
                if (id.equals("data")) {
                    break;
                }
                if (id.equals("fmt ")) {
                    in.readFully(b, 0, 16);
                    if (getLE(b, 0, 2) != 1) {
                        throw new IOException("WAV is not PCM");
                    }
                    mChannels = getLE(b, 2, 2);
                    mSampleRate = getLE(b, 4, 4);
                    bits = getLE(b, 14, 2);
                }
                pos += size + (size & 1);
            }
            if (bits != 16 || mChannels < 1 || mChannels > 2) {
                throw new IOException("Only 16-bit mono or stereo WAV is read");
            }
            mSamplesPerFrame = WAV_SAMPLES_PER_FRAME;
            // The size can be wrong in a file written as a stream, so the file length caps it.
            size = Math.min(size, in.length() - pos);
            int frameBytes = WAV_SAMPLES_PER_FRAME * mChannels * 2;
            int end = (int) (pos + size - size % (mChannels * 2));
            for (int offset = (int) pos; offset < end; offset += frameBytes) {
                int length = Math.min(frameBytes, end - offset);
                in.readFully(b, 0, length);
                int peak = 0;
                for (int i = 0; i < length; i += 2) {
                    peak = Math.max(peak, Math.abs((short) getLE(b, i, 2)));
                }
                addFrame(offset, length, (int) (4 * Math.log(peak + 1) / Math.log(2)));
            }
        } finally {
            in.close();
        }
    }

    private void readMp3() throws IOException {
        FileInputStream fileIn = new FileInputStream(mFile);
        try {
            long fileLength = mFile.length();
            byte[] b = new byte[2048];
            // An ID3v2 tag: 10 bytes, a syncsafe size and a footer of 10 more when flagged.
            int pos = 0;
            if (fileIn.read(b, 0, 10) == 10 && b[0] == 'I' && b[1] == 'D' && b[2] == '3') {
                pos = 10 + ((b[6] & 0x7f) << 21 | (b[7] & 0x7f) << 14 | (b[8] & 0x7f) << 7 | (b[9] & 0x7f))
                        + ((b[5] & 0x10) != 0 ? 10 : 0);
            }
            fileIn.getChannel().position(pos);
            DataInputStream in = new DataInputStream(new BufferedInputStream(fileIn));
            // Scans byte by byte for a frame header, then jumps frame by frame. Later frames must
            // share the first one's version and sample rate.
            int header = 0;
            int first = 0;
            int c;
            while ((c = in.read()) >= 0) {
                header = header << 8 | c;
                pos++;
                int version = (header >> 19) & 3;
                int kbpsIndex = (header >> 12) & 15;
                int rateIndex = (header >> 10) & 3;
                if ((header & 0xffe60000) != 0xffe20000 || version == 1 || kbpsIndex == 0 || kbpsIndex == 15
                        || rateIndex == 3 || (first != 0 && (header & 0xfffe0c00) != (first & 0xfffe0c00))) {
                    continue;
                }
                // version 3 is MPEG-1, 2 MPEG-2 and 0 MPEG-2.5.
                boolean mpeg1 = version == 3;
                int rate = MP3_RATES[rateIndex] >> (mpeg1 ? 0 : version == 2 ? 1 : 2);
                int kbps = (mpeg1 ? MPEG1_KBPS : MPEG2_KBPS)[kbpsIndex];
                int length = (mpeg1 ? 144000 : 72000) * kbps / rate + ((header >> 9) & 1);
                int start = pos - 4;
                mSampleRate = rate;
                mSamplesPerFrame = mpeg1 ? 1152 : 576;
                if (start + length > fileLength) {
                    break;
                }
                in.readFully(b, 0, length - 4);
                pos = start + length;
                // Side info follows the header and its CRC. Each granule and channel entry starts
                // with part2_3_length, 0 when it codes nothing, and has global_gain 21 bits in.
                int crc = ((header >> 16) & 1) == 0 ? 2 : 0;
                int channels = ((header >> 6) & 3) == 3 ? 1 : 2;
                int sideBytes = mpeg1 ? (channels == 1 ? 17 : 32) : (channels == 1 ? 9 : 17);
                int bit = crc * 8 + (mpeg1 ? 9 + (channels == 1 ? 5 : 3) + 4 * channels : 8 + channels);
                int gain = 0;
                for (int i = 0; i < (mpeg1 ? 2 : 1) * channels; i++, bit += mpeg1 ? 59 : 63) {
                    if (getBits(b, bit, 12) != 0) {
                        gain = Math.max(gain, getBits(b, bit + 21, 8));
                    }
                }
                // A first frame holding a Xing, Info or VBRI tag carries no sound: skipped.
                boolean tag = first == 0 && (new String(b, crc + sideBytes, 4, "US-ASCII")
                        + new String(b, 32, 4, "US-ASCII")).matches("(Xing|Info).*|.*VBRI");
                if (first == 0) {
                    first = header;
                }
                header = 0;
                if (!tag) {
                    addFrame(start, length, gain);
                }
            }
        } finally {
            fileIn.close();
        }
    }

    private void addFrame(int offset, int length, int gain) {
        if (mNumFrames == mGains.length) {
            mOffsets = Arrays.copyOf(mOffsets, mNumFrames * 2);
            mLengths = Arrays.copyOf(mLengths, mNumFrames * 2);
            mGains = Arrays.copyOf(mGains, mNumFrames * 2);
        }
        mOffsets[mNumFrames] = offset;
        mLengths[mNumFrames] = length;
        mGains[mNumFrames] = gain;
        mNumFrames++;
    }

    /**
     * Reads n bits, at most 17, big-endian from the given bit position.
     */
    private static int getBits(byte[] b, int bit, int n) {
        int i = bit >> 3;
        int v = (b[i] & 0xff) << 16 | (b[i + 1] & 0xff) << 8 | (b[i + 2] & 0xff);
        return v >> (24 - (bit & 7) - n) & ((1 << n) - 1);
    }

    private static int getLE(byte[] b, int offset, int n) {
        int v = 0;
        for (int i = n - 1; i >= 0; i--) {
            v = v << 8 | (b[offset + i] & 0xff);
        }
        return v;
    }

    private static void putLE(byte[] b, int offset, int v, int n) {
        for (int i = 0; i < n; i++) {
            b[offset + i] = (byte) (v >> (8 * i));
        }
    }
}
