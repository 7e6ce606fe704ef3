/*
 * Decodes a file's first audio track with the platform's extractor and decoder, and reduces its
 * samples to one integer loudness per frame for drawing. create does all the work at once.
 * Extractor samples go into the decoder, and every decoded buffer goes to a GainCounter. Once the
 * decoder signals end of stream, the counter's finished gains are frozen into a new instance.
 * After that the instance only reports the sample rate, the frame size and those gains.
 */
package com.torrozo.videoeditor.soundfile;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.ArrayList;

/**
 * The loudness of an audio file in frames of SAMPLES_PER_FRAME samples, for drawing its waveform: the file's
 * audio track is decoded to 16-bit PCM and each frame's gain is the root mean square of its samples over all
 * channels.
 */
public class CheapSoundFile {

    /**
     * Samples per channel in one gain frame, so with stereo the counter closes a frame every 2048
     * decoded values.
     */
    private static final int SAMPLES_PER_FRAME = 1024;
    /**
     * How long each dequeue waits, in microseconds (10 ms), before the loop goes round again.
     */
    private static final long TIMEOUT_US = 10000;

    private final int mSampleRate;
    private final int[] mFrameGains;

    private CheapSoundFile(int sampleRate, int[] frameGains) {
        mSampleRate = sampleRate;
        mFrameGains = frameGains;
    }

    /**
     * Decodes the whole file before returning, so it blocks for as long as the decode takes; it
     * throws IOException when the file holds no audio track.
     */
    public static CheapSoundFile create(String path) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(path);
        MediaFormat format = null;
        // Only the first track whose MIME type starts with audio is selected; any later audio
        // tracks are ignored.
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat trackFormat = extractor.getTrackFormat(i);
            if (trackFormat.getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                extractor.selectTrack(i);
                format = trackFormat;
                break;
            }
        }
        // The extractor is released here by hand because the try/finally below only begins once
        // the decoder exists.
        if (format == null) {
            extractor.release();
            throw new IOException("No audio track in " + path);
        }
        int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        MediaCodec decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
        decoder.configure(format, null, null, 0);
        decoder.start();

        // Counts interleaved values, so one frame spans SAMPLES_PER_FRAME samples of every
        // channel: 10 s of 44100 Hz stereo is 882000 values, giving 430 full frames of 2048 and a
        // last frame of 1360.
        GainCounter gains = new GainCounter(SAMPLES_PER_FRAME * channels);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean inputDone = false;
        boolean outputDone = false;
        try {
            while (!outputDone) {
                // Input is fed only until the end-of-stream buffer is queued; after that the loop
                // just drains output.
                if (!inputDone) {
                    int inputIndex = decoder.dequeueInputBuffer(TIMEOUT_US);
                    if (inputIndex >= 0) {
                        int size = extractor.readSampleData(decoder.getInputBuffer(inputIndex), 0);
                        if (size < 0) {
                            decoder.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            decoder.queueInputBuffer(inputIndex, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                // Negative results (try again later, format or buffer changes) fall through, and
                // the loop polls again.
                int outputIndex = decoder.dequeueOutputBuffer(info, TIMEOUT_US);
                if (outputIndex >= 0) {
                    ByteBuffer output = decoder.getOutputBuffer(outputIndex);
                    // Only the buffer's valid range is read, as native-order 16-bit samples.
                    output.position(info.offset);
                    output.limit(info.offset + info.size);
                    gains.add(output.order(ByteOrder.nativeOrder()).asShortBuffer());
                    decoder.releaseOutputBuffer(outputIndex, false);
                    // The end flag is checked after the buffer's samples are counted, so data in
                    // the final buffer is kept.
                    outputDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                }
            }
        } finally {
            // Runs on success and on failure alike, so the codec and the extractor are freed
            // either way.
            decoder.stop();
            decoder.release();
            extractor.release();
        }
        return new CheapSoundFile(sampleRate, gains.finish());
    }

    public int getSampleRate() {
        return mSampleRate;
    }

    public int getSamplesPerFrame() {
        return SAMPLES_PER_FRAME;
    }

    public int getNumFrames() {
        return mFrameGains.length;
    }

    /**
     * Returns the same array on every call, not a copy; entry i covers samples i*1024 to
     * i*1024+1023 of each channel.
     */
    public int[] getFrameGains() {
        return mFrameGains;
    }

    /**
     * Sums squared samples frame by frame; a last, shorter frame counts over the samples it has.
     */
    private static class GainCounter {
        private final int mValuesPerFrame;
        private final ArrayList<Integer> mGains = new ArrayList<>();
        /**
         * Kept as a double because 2048 full-scale squares reach about 2.2e12, far beyond int
         * range.
         */
        private double mSumOfSquares;
        private int mValues;

        GainCounter(int valuesPerFrame) {
            mValuesPerFrame = valuesPerFrame;
        }

        void add(ShortBuffer samples) {
            while (samples.hasRemaining()) {
                short sample = samples.get();
                mSumOfSquares += (double) sample * sample;
                // A frame closes as soon as it holds its full count, even mid-buffer, so frames
                // don't line up with decoder buffers.
                if (++mValues == mValuesPerFrame) {
                    endFrame();
                }
            }
        }

        private void endFrame() {
            // Root mean square, truncated to int: samples all at ±1000 give 1000, and samples all
            // at -32768 give 32768.
            mGains.add((int) Math.sqrt(mSumOfSquares / mValues));
            mSumOfSquares = 0;
            mValues = 0;
        }

        /**
         * A partial last frame is averaged over only the values it holds; if no values were
         * counted at all, the result is an empty array.
         */
        int[] finish() {
            if (mValues > 0) {
                endFrame();
            }
            int[] gains = new int[mGains.size()];
            for (int i = 0; i < gains.length; i++) {
                gains[i] = mGains.get(i);
            }
            return gains;
        }
    }
}
