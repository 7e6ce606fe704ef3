package com.torrozo.videoeditor.transcoding;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.MediaCodecInfo;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.torrozo.videoeditor.camera.Clip;
import com.torrozo.videoeditor.camera.SoundRecorder;
import com.torrozo.videoeditor.model.Project;
import com.torrozo.videoeditor.model.VideoPart;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes a project's video parts, each trimmed to its start and end time, one after another into one MP4 file
 * (the out file path). The samples are copied as they are encoded (the device's codecs are not involved), so
 * the parts keep their own frame size; the player fits them into the project's format.
 */
public class Transcoder {

    private static final int BUFFER_SIZE = 1024 * 1024;

    private static final String IMAGE_VIDEO_MIME = MediaFormat.MIMETYPE_VIDEO_AVC;
    private static final int IMAGE_VIDEO_FRAME_RATE = 30;
    private static final int IMAGE_VIDEO_BIT_RATE = 2_000_000;
    private static final long CODEC_TIMEOUT_US = 10_000;
    private static final String SOUND_MIME = MediaFormat.MIMETYPE_AUDIO_AAC;
    private static final int SOUND_BIT_RATE = 128_000;

    private String outFilePath;
    private ProgressListener progressListener;

    public void setOutFilePath(String outFilePath) {
        this.outFilePath = outFilePath;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void transcodeProject(Project project) throws IOException {
        transcodeProject(project, 0, Long.MAX_VALUE);
    }

    /**
     * Writes only the piece of the project from fromMs to toMs (of the parts laid one after another).
     */
    @SuppressLint("WrongConstant")
    public void transcodeProject(Project project, long fromMs, long toMs) throws IOException {
        List<VideoPart> parts = project.getVideoParts();
        long projectMs = 0;
        for (VideoPart part : parts) projectMs += part.getEndTimeMs() - part.getStartTimeMs();
        long totalUs = (Math.min(projectMs, toMs) - fromMs) * 1000;
        projectMs = 0;

        MediaMuxer muxer = new MediaMuxer(outFilePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        int videoTrack = -1;
        int audioTrack = -1;
        long offsetUs = 0;
        ByteBuffer buffer = ByteBuffer.allocate(BUFFER_SIZE);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // The muxer takes no track once started, so every written part's tracks are added first.
        List<MediaExtractor> extractors = new ArrayList<>();
        List<int[]> partTracks = new ArrayList<>();
        List<long[]> partRangesUs = new ArrayList<>();
        try {
            for (VideoPart part : parts) {
                long partStartMs = projectMs;
                projectMs += part.getEndTimeMs() - part.getStartTimeMs();
                long startMs = part.getStartTimeMs() + Math.max(0, fromMs - partStartMs);
                long endMs = part.getEndTimeMs() - Math.max(0, projectMs - toMs);
                if (endMs <= startMs) continue;
                MediaExtractor extractor = new MediaExtractor();
                extractors.add(extractor);
                extractor.setDataSource(part.getAbsolutePath());
                int[] outTracks = new int[extractor.getTrackCount()];
                for (int i = 0; i < extractor.getTrackCount(); i++) {
                    MediaFormat format = extractor.getTrackFormat(i);
                    String mime = format.getString(MediaFormat.KEY_MIME);
                    outTracks[i] = -1;
                    if (mime != null && mime.startsWith("video/")) {
                        if (videoTrack < 0) {
                            videoTrack = muxer.addTrack(format);
                            muxer.setOrientationHint((int) part.getRotation());
                        }
                        outTracks[i] = videoTrack;
                    } else if (mime != null && mime.startsWith("audio/")) {
                        if (audioTrack < 0) audioTrack = muxer.addTrack(format);
                        outTracks[i] = audioTrack;
                    }
                    if (outTracks[i] >= 0) extractor.selectTrack(i);
                }
                partTracks.add(outTracks);
                partRangesUs.add(new long[]{startMs * 1000, endMs * 1000});
            }
            for (int p = 0; p < extractors.size(); p++) {
                MediaExtractor extractor = extractors.get(p);
                int[] outTracks = partTracks.get(p);
                if (offsetUs == 0) muxer.start();
                long startUs = partRangesUs.get(p)[0];
                long endUs = partRangesUs.get(p)[1];
                extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                while (true) {
                    int size = extractor.readSampleData(buffer, 0);
                    if (size < 0 || extractor.getSampleTime() > endUs) break;
                    info.set(0, size, offsetUs + Math.max(0, extractor.getSampleTime() - startUs), extractor.getSampleFlags());
                    muxer.writeSampleData(outTracks[extractor.getSampleTrackIndex()], buffer, info);
                    if (progressListener != null && totalUs > 0) {
                        progressListener.onProgress(Math.min(1f, (float) info.presentationTimeUs / totalUs));
                    }
                    extractor.advance();
                }
                offsetUs += endUs - startUs;
            }
        } finally {
            for (MediaExtractor extractor : extractors) extractor.release();
            if (offsetUs > 0) muxer.stop();
            muxer.release();
        }
        if (progressListener != null) progressListener.onProgress(1f);
    }

    /**
     * Renders the project's last video part, a photo, into an H.264 video of the project's frame size and of the
     * part's duration: the photo is turned by the part's rotation, fitted in the frame on black and encoded by
     * the device's encoder, one frame per 1/30 s.
     */
    @SuppressLint("WrongConstant")
    public void transcodeImage(Project project) throws IOException, NoResourcesForCreateCodecException, UnsupportedFormatException {
        List<VideoPart> parts = project.getVideoParts();
        VideoPart part = parts.get(parts.size() - 1);
        int width = project.getProjectVideoWidth();
        int height = project.getProjectVideoHeight();
        Bitmap source = BitmapFactory.decodeFile(part.getAbsolutePath());
        if (source == null) {
            throw new UnsupportedFormatException("Cannot decode image " + part.getAbsolutePath());
        }
        byte[] frame = toYuv420SemiPlanar(fitInFrame(source, part.getRotation(), width, height), width, height);

        MediaFormat format = MediaFormat.createVideoFormat(IMAGE_VIDEO_MIME, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        format.setInteger(MediaFormat.KEY_BIT_RATE, IMAGE_VIDEO_BIT_RATE);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, IMAGE_VIDEO_FRAME_RATE);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        MediaCodec encoder;
        try {
            encoder = MediaCodec.createEncoderByType(IMAGE_VIDEO_MIME);
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        } catch (IOException | RuntimeException e) {
            throw new NoResourcesForCreateCodecException(e);
        }

        long durationUs = part.getOriginalDurationMs() * 1000;
        long frameUs = 1_000_000L / IMAGE_VIDEO_FRAME_RATE;
        MediaMuxer muxer = new MediaMuxer(outFilePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int track = -1;
        long inputUs = 0;
        boolean inputDone = false;
        try {
            encoder.start();
            while (true) {
                if (!inputDone) {
                    int inIndex = encoder.dequeueInputBuffer(CODEC_TIMEOUT_US);
                    if (inIndex >= 0) {
                        ByteBuffer input = encoder.getInputBuffer(inIndex);
                        input.clear();
                        if (inputUs > durationUs) {
                            encoder.queueInputBuffer(inIndex, 0, 0, inputUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            int size = Math.min(frame.length, input.remaining());
                            input.put(frame, 0, size);
                            encoder.queueInputBuffer(inIndex, 0, size, inputUs, 0);
                            inputUs += frameUs;
                        }
                    }
                }
                int outIndex = encoder.dequeueOutputBuffer(info, CODEC_TIMEOUT_US);
                if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    track = muxer.addTrack(encoder.getOutputFormat());
                    muxer.start();
                } else if (outIndex >= 0) {
                    ByteBuffer output = encoder.getOutputBuffer(outIndex);
                    boolean config = (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
                    if (track < 0 && !config) {
                        track = muxer.addTrack(encoder.getOutputFormat());
                        muxer.start();
                    }
                    if (!config && info.size > 0) {
                        muxer.writeSampleData(track, output, info);
                        if (progressListener != null && durationUs > 0) {
                            progressListener.onProgress(Math.min(1f, (float) info.presentationTimeUs / durationUs));
                        }
                    }
                    encoder.releaseOutputBuffer(outIndex, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                }
            }
        } finally {
            encoder.stop();
            encoder.release();
            if (track >= 0) muxer.stop();
            muxer.release();
        }
        if (progressListener != null) progressListener.onProgress(1f);
    }

    /**
     * Writes one recorded clip into one MP4 file (the out file path): the samples of its video recording as they
     * are, and its separately recorded sound (raw 16-bit PCM from SoundRecorder) encoded to AAC by the device's
     * encoder.
     */
    @SuppressLint("WrongConstant")
    public void transcodeClip(Clip clip) throws IOException, NoResourcesForCreateCodecException {
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(clip.getVideoRecording().getRecordingPath());
        MediaMuxer muxer = new MediaMuxer(outFilePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        MediaCodec soundEncoder = null;
        int soundTrack = -1;
        boolean withSound = clip.hasSoundInSeparateFile() && clip.getSoundRecording() != null;
        try {
            int[] outTracks = new int[extractor.getTrackCount()];
            long durationUs = 0;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                outTracks[i] = muxer.addTrack(format);
                extractor.selectTrack(i);
                if (format.containsKey(MediaFormat.KEY_DURATION)) {
                    durationUs = Math.max(durationUs, format.getLong(MediaFormat.KEY_DURATION));
                }
            }
            if (withSound) {
                MediaFormat soundFormat = MediaFormat.createAudioFormat(SOUND_MIME, SoundRecorder.SAMPLE_RATE, SoundRecorder.CHANNELS);
                soundFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
                soundFormat.setInteger(MediaFormat.KEY_BIT_RATE, SOUND_BIT_RATE);
                try {
                    soundEncoder = MediaCodec.createEncoderByType(SOUND_MIME);
                    soundEncoder.configure(soundFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                } catch (IOException | RuntimeException e) {
                    throw new NoResourcesForCreateCodecException(e);
                }
                soundTrack = muxer.addTrack(soundFormat);
            }
            muxer.start();

            ByteBuffer buffer = ByteBuffer.allocate(BUFFER_SIZE);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (true) {
                int size = extractor.readSampleData(buffer, 0);
                if (size < 0) break;
                info.set(0, size, extractor.getSampleTime(), extractor.getSampleFlags());
                muxer.writeSampleData(outTracks[extractor.getSampleTrackIndex()], buffer, info);
                if (progressListener != null && durationUs > 0) {
                    progressListener.onProgress(Math.min(withSound ? 0.5f : 1f, (float) info.presentationTimeUs / durationUs));
                }
                extractor.advance();
            }
            if (withSound) {
                encodeSound(clip.getSoundRecording().getRecordingPath(), soundEncoder, muxer, soundTrack);
            }
        } finally {
            extractor.release();
            if (soundEncoder != null) soundEncoder.release();
            muxer.stop();
            muxer.release();
        }
        if (progressListener != null) progressListener.onProgress(1f);
    }

    private void encodeSound(String pcmPath, MediaCodec encoder, MediaMuxer muxer, int track) throws IOException {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        long bytesPerSecond = SoundRecorder.SAMPLE_RATE * SoundRecorder.CHANNELS * 2L;
        long readBytes = 0;
        boolean inputDone = false;
        encoder.start();
        try (FileInputStream in = new FileInputStream(pcmPath)) {
            byte[] chunk = new byte[8192];
            while (true) {
                if (!inputDone) {
                    int inIndex = encoder.dequeueInputBuffer(CODEC_TIMEOUT_US);
                    if (inIndex >= 0) {
                        ByteBuffer input = encoder.getInputBuffer(inIndex);
                        input.clear();
                        int read = in.read(chunk, 0, Math.min(chunk.length, input.remaining()));
                        long timeUs = readBytes * 1_000_000L / bytesPerSecond;
                        if (read <= 0) {
                            encoder.queueInputBuffer(inIndex, 0, 0, timeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            input.put(chunk, 0, read);
                            encoder.queueInputBuffer(inIndex, 0, read, timeUs, 0);
                            readBytes += read;
                        }
                    }
                }
                int outIndex = encoder.dequeueOutputBuffer(info, CODEC_TIMEOUT_US);
                if (outIndex >= 0) {
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                        muxer.writeSampleData(track, encoder.getOutputBuffer(outIndex), info);
                    }
                    encoder.releaseOutputBuffer(outIndex, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                }
            }
        } finally {
            encoder.stop();
        }
    }

    private static Bitmap fitInFrame(Bitmap source, float rotation, int width, int height) {
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(Color.BLACK);
        boolean turned = rotation % 180 != 0;
        float sourceWidth = turned ? source.getHeight() : source.getWidth();
        float sourceHeight = turned ? source.getWidth() : source.getHeight();
        float scale = Math.min(width / sourceWidth, height / sourceHeight);
        Matrix matrix = new Matrix();
        matrix.postTranslate(-source.getWidth() / 2f, -source.getHeight() / 2f);
        matrix.postRotate(rotation);
        matrix.postScale(scale, scale);
        matrix.postTranslate(width / 2f, height / 2f);
        canvas.drawBitmap(source, matrix, null);
        return out;
    }

    /**
     * NV12: the luma plane, then interleaved U and V at half resolution (BT.601).
     */
    private static byte[] toYuv420SemiPlanar(Bitmap bitmap, int width, int height) {
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        byte[] yuv = new byte[width * height * 3 / 2];
        int uvIndex = width * height;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = argb[y * width + x];
                int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                yuv[y * width + x] = (byte) clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if (y % 2 == 0 && x % 2 == 0) {
                    yuv[uvIndex++] = (byte) clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    yuv[uvIndex++] = (byte) clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                }
            }
        }
        return yuv;
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
