/*
 * Builds MP4 files with MediaMuxer in three ways: transcodeProject stitches trimmed pieces of the
 * project's files, transcodeImage encodes one photo as still frames, and transcodeClip joins a
 * recording with its raw sound. All three write to the path given to setOutFilePath, which they
 * need, and all three report to the optional ProgressListener, finishing with 1. In
 * transcodeProject, addPiece cuts each song and part to the requested range and encodeSong
 * re-encodes the sound pieces that can't be copied. Only after that are tracks added and the muxer
 * started, because a started muxer takes no new track. Failures to create a codec surface as
 * NoResourcesForCreateCodecException.
 */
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

import com.google.oboe.extended.invideo.AudioResampler;
import com.torrozo.videoeditor.camera.Clip;
import com.torrozo.videoeditor.camera.SoundRecorder;
import com.torrozo.videoeditor.model.AudioPart;
import com.torrozo.videoeditor.model.MediaPart;
import com.torrozo.videoeditor.model.Project;
import com.torrozo.videoeditor.model.VideoPart;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Writes a project's video parts, each trimmed to its start and end time, one after another into one MP4 file
 * (the out file path), with the project's songs over them as the preview plays them. The samples are copied as
 * they are encoded (the device's codecs only encode sound the MP4's sound track can't hold as it is), so the parts
 * keep their own frame size; the player fits them into the project's format.
 */
public class Transcoder {

    /**
     * Each copied sample is read whole into one buffer of this size, so a single sample must fit
     * in 1 MiB.
     */
    private static final int BUFFER_SIZE = 1024 * 1024;

    private static final String IMAGE_VIDEO_MIME = MediaFormat.MIMETYPE_VIDEO_AVC;
    private static final int IMAGE_VIDEO_FRAME_RATE = 30;
    private static final int IMAGE_VIDEO_BIT_RATE = 2_000_000;
    /**
     * Every dequeue waits at most 10 ms, so the codec loops keep polling instead of blocking.
     */
    private static final long CODEC_TIMEOUT_US = 10_000;
    private static final String SOUND_MIME = MediaFormat.MIMETYPE_AUDIO_AAC;
    private static final int SOUND_BIT_RATE = 128_000;

    /**
     * Output path for every transcode; MediaMuxer creates or overwrites the file there.
     */
    private String outFilePath;
    /**
     * Optional: every call site checks it for null.
     */
    private ProgressListener progressListener;

    public void setOutFilePath(String outFilePath) {
        this.outFilePath = outFilePath;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * Writes the whole project; a toMs of Long.MAX_VALUE is cut down to the parts' total length.
     */
    public void transcodeProject(Project project) throws IOException, NoResourcesForCreateCodecException {
        transcodeProject(project, 0, Long.MAX_VALUE);
    }

    /**
     * Writes only the piece of the project from fromMs to toMs (of the parts laid one after another). Its sound is
     * what the preview plays: the project's songs one after another from the project's start, each trimmed, while
     * they last, then the parts' own sound. The sound track takes the sample rate and channels of its first piece; a
     * piece that is not AAC, or of another rate, channel count or AAC setup (aac-profile and csd-0) than the track's
     * first piece as written, is decoded, brought to the track's rate and channels and encoded to AAC by the device's
     * codecs. A project with nothing to write fails (IOException) and leaves no file.
     */
    @SuppressLint("WrongConstant")
    public void transcodeProject(Project project, long fromMs, long toMs) throws IOException, NoResourcesForCreateCodecException {
        List<VideoPart> parts = project.getVideoParts();
        long projectMs = 0;
        // Sums the length of the laid parts: a part trimmed to 1000..5000 ms counts 4000.
        for (VideoPart part : parts) projectMs += part.getEndTimeMs() - part.getStartTimeMs();
        // toMs is clamped here, so songs longer than the parts stop where the pictures end.
        toMs = Math.min(projectMs, toMs);
        // projectMs is reused below as the running start of each part in the project.
        projectMs = 0;

        // Creating the muxer opens the output file at once, which is why the finally removes it if
        // the muxer never started.
        MediaMuxer muxer = new MediaMuxer(outFilePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        int videoTrack = -1;
        int audioTrack = -1;
        boolean started = false;
        // One buffer is reused for every copied sample, and each read overwrites it from offset 0.
        ByteBuffer buffer = ByteBuffer.allocate(BUFFER_SIZE);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // The muxer takes no track once started, so every written piece's track is added first: the parts'
        // pictures, then the sound in its order.
        List<Piece> pictures = new ArrayList<>();
        List<Piece> sounds = new ArrayList<>();
        List<Piece> pieces = new ArrayList<>();
        try {
            // Songs are laid end to end from the project's start, and songsMs ends as the time
            // they run out.
            long songsMs = 0;
            for (AudioPart song : project.getAudioParts() == null ? new ArrayList<AudioPart>() : project.getAudioParts()) {
                // Songs get the same window and origin as the pictures, so a song that starts
                // before fromMs is entered partway, and one at or after toMs adds nothing.
                addPiece(sounds, song, "audio/", songsMs, fromMs, toMs, fromMs);
                songsMs += song.getEndTimeMs() - song.getStartTimeMs();
            }
            for (VideoPart part : parts) {
                long partStartMs = projectMs;
                projectMs += part.getEndTimeMs() - part.getStartTimeMs();
                addPiece(pictures, part, "video/", partStartMs, fromMs, toMs, fromMs);
                // A part's own sound plays only after the songs end: with 6000 ms of songs and a
                // part laid at 4000..8000, its sound piece covers 6000..8000, starting 2000 ms
                // into the part.
                addPiece(sounds, part, "audio/", partStartMs, Math.max(fromMs, songsMs), toMs, fromMs);
            }
            // All pictures come before all sounds, so the video track is added first and
            // sounds.get(0) is the sound track's first piece.
            pieces.addAll(pictures);
            pieces.addAll(sounds);
            long totalUs = 0;
            int soundRate = 0;
            int soundChannels = 0;
            // The first pass re-encodes the sound pieces that can't be copied, gives each piece
            // its track and sums the durations for progress.
            for (Piece piece : pieces) {
                if (piece.format.getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                    int rate = piece.format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    int channels = piece.format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    // The first sound piece fixes the track's rate and channels from its own
                    // source format, before any re-encoding.
                    if (soundRate == 0) {
                        soundRate = rate;
                        soundChannels = channels;
                    }
                    // The first sound piece is tested only on type, rate and channels; once the
                    // track exists, a later piece is also re-encoded when its profile or csd-0
                    // differs from the format the track was added with.
                    if (!SOUND_MIME.equals(piece.format.getString(MediaFormat.KEY_MIME))
                            || rate != soundRate || channels != soundChannels
                            || audioTrack >= 0 && !aacSetup(piece.format).equals(aacSetup(sounds.get(0).format))) {
                        // With no track yet, the piece is encoded as AAC-LC; later pieces follow
                        // the profile of the track's first piece, whose format encodeSong may
                        // already have replaced with its encoder's output.
                        encodeSong(piece, soundRate, soundChannels, audioTrack < 0 ? null : sounds.get(0).format);
                    }
                }
                if (piece.format.getString(MediaFormat.KEY_MIME).startsWith("video/")) {
                    // Only the first video piece's format and rotation set up the track; later
                    // video pieces are written into that same track.
                    if (videoTrack < 0) {
                        videoTrack = muxer.addTrack(piece.format);
                        // The float rotation is truncated to whole degrees for the hint.
                        muxer.setOrientationHint((int) ((VideoPart) piece.part).getRotation());
                    }
                    piece.track = videoTrack;
                } else {
                    if (audioTrack < 0) audioTrack = muxer.addTrack(piece.format);
                    piece.track = audioTrack;
                }
                // totalUs counts each piece's trimmed length, so copied and re-encoded pieces
                // weigh the same in progress.
                totalUs += piece.endUs - piece.startUs;
            }
            long doneUs = 0;
            // Thrown before the muxer starts, so started stays false and the finally deletes the
            // empty file.
            if (pieces.isEmpty()) throw new IOException("The project has nothing to write");
            muxer.start();
            started = true;
            for (Piece piece : pieces) {
                // Re-encoded pieces are written from their stored samples, whose times count from
                // the piece's start, shifted by outUs; no progress is reported inside them.
                if (piece.samples != null) {
                    for (int i = 0; i < piece.samples.size(); i++) {
                        MediaCodec.BufferInfo sample = piece.sampleInfos.get(i);
                        info.set(0, sample.size, piece.outUs + sample.presentationTimeUs, sample.flags);
                        muxer.writeSampleData(piece.track, ByteBuffer.wrap(piece.samples.get(i)), info);
                    }
                    doneUs += piece.endUs - piece.startUs;
                    continue;
                }
                MediaExtractor extractor = piece.extractor;
                // Seeking to the sync sample at or before startUs makes the first written sample a
                // sync sample; samples before startUs are then all placed at the piece's output
                // start by the clamp below.
                extractor.seekTo(piece.startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                while (true) {
                    int size = extractor.readSampleData(buffer, 0);
                    // The piece ends at the first sample at or after endUs, or at end of file
                    // (size < 0).
                    if (size < 0 || extractor.getSampleTime() >= piece.endUs) break;
                    // Output time is the file time less startUs, floored at 0: with startUs
                    // 2000000, a sample at 2500000 lands at outUs + 500000.
                    long atUs = Math.max(0, extractor.getSampleTime() - piece.startUs);
                    info.set(0, size, piece.outUs + atUs, extractor.getSampleFlags());
                    muxer.writeSampleData(piece.track, buffer, info);
                    if (progressListener != null && totalUs > 0) {
                        // The finished pieces' doneUs plus this piece's position, over the total,
                        // capped at 1.
                        progressListener.onProgress(Math.min(1f, (float) (doneUs + atUs) / totalUs));
                    }
                    extractor.advance();
                }
                doneUs += piece.endUs - piece.startUs;
            }
        } finally {
            // Every piece's extractor is released here, whether or not the write succeeded,
            // including those of re-encoded pieces, which still own theirs.
            for (Piece piece : pictures) piece.extractor.release();
            for (Piece piece : sounds) piece.extractor.release();
            // stop is called only after a successful start, and a file whose muxer never started
            // is deleted after release.
            if (started) muxer.stop();
            muxer.release();
            if (!started) new File(outFilePath).delete();
        }
        // Reached only when no exception was thrown, so listeners see 1 only for a complete file.
        if (progressListener != null) progressListener.onProgress(1f);
    }

    /** A piece of one track of a part's file, from startUs to endUs of the file, written from outUs of the output. */
    private static class Piece {
        /**
         * The project part whose file the piece reads; the first video piece's rotation comes from
         * it.
         */
        MediaPart part;
        /**
         * Owned by the piece from addPiece on; only transcodeProject's finally releases it.
         */
        MediaExtractor extractor;
        /**
         * The track's format, replaced by the encoder's output format when encodeSong re-encodes
         * the piece.
         */
        MediaFormat format;
        long startUs;
        long endUs;
        long outUs;
        /**
         * Muxer track index, set in transcodeProject's first pass.
         */
        int track;
        /** The piece as the device's encoder wrote it, when its format is not copied as it is. */
        List<byte[]> samples;
        /**
         * Parallel to samples: each entry holds a sample's size, its time from the piece's start
         * and its flags.
         */
        List<MediaCodec.BufferInfo> sampleInfos;
    }

    /**
     * Adds the piece of the part laid from atMs of the project that falls within fromMs..toMs, read from the part's
     * first track of the kind ("video/", "audio/") if it has one; the output starts at originMs of the project.
     */
    private static void addPiece(List<Piece> pieces, MediaPart part, String kind, long atMs, long fromMs, long toMs,
                                 long originMs) throws IOException {
        // Skips whatever lies before fromMs: a part trimmed to 1000..5000 ms, laid at 2000 with
        // fromMs 3000, starts at 2000 ms of its file.
        long startMs = part.getStartTimeMs() + Math.max(0, fromMs - atMs);
        // Drops whatever runs past toMs: the same part ends at 6000 in the project, so with toMs
        // 5000 it ends 1000 ms early, at 4000 of its file.
        long endMs = part.getEndTimeMs() - Math.max(0, atMs + part.getEndTimeMs() - part.getStartTimeMs() - toMs);
        // A part wholly outside the window leaves no piece and opens no extractor.
        if (endMs <= startMs) return;
        MediaExtractor extractor = new MediaExtractor();
        boolean added = false;
        try {
            extractor.setDataSource(part.getAbsolutePath());
            // Stops at the first track of the kind; a file without one adds nothing.
            for (int i = 0; i < extractor.getTrackCount() && !added; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime == null || !mime.startsWith(kind)) continue;
                extractor.selectTrack(i);
                Piece piece = new Piece();
                piece.part = part;
                piece.extractor = extractor;
                piece.format = format;
                piece.startUs = startMs * 1000;
                piece.endUs = endMs * 1000;
                // The piece's project position less originMs: the example above gives (2000 + 2000
                // - 1000 - 3000) * 1000 = 0.
                piece.outUs = (atMs + startMs - part.getStartTimeMs() - originMs) * 1000;
                pieces.add(piece);
                added = true;
            }
        } finally {
            // The extractor is kept only when a piece took it; otherwise it is released here,
            // including when setDataSource throws.
            if (!added) extractor.release();
        }
    }

    /**
     * Decodes a sound piece, brings it to the track's sample rate and channels and encodes it to AAC (of the track's
     * AAC profile when the track has one, else AAC-LC) by the device's codecs, keeping the encoded samples (times from
     * the piece's start) and the encoder's format for the track.
     */
    @SuppressLint("WrongConstant")
    private static void encodeSong(Piece piece, int trackRate, int trackChannels, MediaFormat trackFormat) throws IOException, NoResourcesForCreateCodecException {
        // Rate and channels start from the container's format and are replaced by the decoder's
        // own if it reports a format change.
        int sampleRate = piece.format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        int channels = piece.format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        AudioResampler resampler = new AudioResampler();
        // The resampler is set up with the piece's rate and the track's rate and channel count.
        resampler.initStream(sampleRate, trackRate, trackChannels);
        MediaFormat soundFormat = MediaFormat.createAudioFormat(SOUND_MIME, trackRate, trackChannels);
        soundFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, trackFormat != null && trackFormat.containsKey(MediaFormat.KEY_AAC_PROFILE)
                ? trackFormat.getInteger(MediaFormat.KEY_AAC_PROFILE) : MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        soundFormat.setInteger(MediaFormat.KEY_BIT_RATE, SOUND_BIT_RATE);
        MediaCodec decoder = null;
        MediaCodec encoder = null;
        try {
            // Any failure to create or configure either codec becomes
            // NoResourcesForCreateCodecException, with the original as its cause.
            try {
                decoder = MediaCodec.createDecoderByType(piece.format.getString(MediaFormat.KEY_MIME));
                decoder.configure(piece.format, null, null, 0);
                encoder = MediaCodec.createEncoderByType(SOUND_MIME);
                encoder.configure(soundFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            } catch (IOException | RuntimeException e) {
                throw new NoResourcesForCreateCodecException(e);
            }
            piece.samples = new ArrayList<>();
            piece.sampleInfos = new ArrayList<>();
            // Bytes per second of 16-bit track audio: 44100 Hz stereo makes 176400, used to time
            // the encoder's input.
            long bytesPerSecond = trackRate * trackChannels * 2L;
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // pcm holds the current decoded buffer converted to the track's layout, pcmUsed is how
            // much of it the encoder has taken, and pcmUs is its time from the piece's start.
            byte[] pcm = new byte[0];
            int pcmUsed = 0;
            long pcmUs = 0;
            boolean readDone = false;
            boolean decoded = false;
            boolean encodeInputDone = false;
            // Starts from the same sync sample a copied piece would start from.
            piece.extractor.seekTo(piece.startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            decoder.start();
            encoder.start();
            while (true) {
                if (!readDone) {
                    int inIndex = decoder.dequeueInputBuffer(CODEC_TIMEOUT_US);
                    if (inIndex >= 0) {
                        int size = piece.extractor.readSampleData(decoder.getInputBuffer(inIndex), 0);
                        long timeUs = piece.extractor.getSampleTime();
                        // The decoder gets end of stream at end of file or at the first sample at
                        // or after endUs, so the piece stops where a copied one would.
                        readDone = size < 0 || timeUs >= piece.endUs;
                        if (readDone) {
                            decoder.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        } else {
                            decoder.queueInputBuffer(inIndex, 0, size, timeUs, 0);
                            piece.extractor.advance();
                        }
                    }
                }
                // A new decoded buffer is taken only after the encoder has consumed the previous
                // one, so at most one converted buffer waits in memory.
                if (pcmUsed == pcm.length && !decoded) {
                    int outIndex = decoder.dequeueOutputBuffer(info, CODEC_TIMEOUT_US);
                    // The decoder's real output may differ in rate or channels from the
                    // container's format, so the resampler is set up again for it.
                    if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        sampleRate = decoder.getOutputFormat().getInteger(MediaFormat.KEY_SAMPLE_RATE);
                        channels = decoder.getOutputFormat().getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                        resampler.initStream(sampleRate, trackRate, trackChannels);
                    } else if (outIndex >= 0) {
                        ByteBuffer output = decoder.getOutputBuffer(outIndex);
                        output.position(info.offset);
                        pcm = new byte[info.size];
                        output.get(pcm);
                        pcm = toTrack(pcm, sampleRate, channels, trackRate, trackChannels, resampler);
                        pcmUsed = 0;
                        // Decoded times before startUs, which come from the earlier sync sample,
                        // are floored at 0.
                        pcmUs = Math.max(0, info.presentationTimeUs - piece.startUs);
                        decoded = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                        decoder.releaseOutputBuffer(outIndex, false);
                    }
                }
                // Feeds the encoder while converted data remains; once decoding has ended, it
                // sends a last buffer with end of stream even if that buffer is empty.
                if (!encodeInputDone && (pcmUsed < pcm.length || decoded)) {
                    int inIndex = encoder.dequeueInputBuffer(CODEC_TIMEOUT_US);
                    if (inIndex >= 0) {
                        ByteBuffer input = encoder.getInputBuffer(inIndex);
                        input.clear();
                        int size = Math.min(pcm.length - pcmUsed, input.remaining());
                        input.put(pcm, pcmUsed, size);
                        // Each slice is timed at the buffer's time plus the bytes already fed:
                        // 88200 bytes into a 44100 Hz stereo buffer adds 500000 µs.
                        long timeUs = pcmUs + pcmUsed * 1_000_000L / bytesPerSecond;
                        pcmUsed += size;
                        // End of stream goes with the slice that empties the last decoded buffer.
                        encodeInputDone = decoded && pcmUsed == pcm.length;
                        encoder.queueInputBuffer(inIndex, 0, size, timeUs, encodeInputDone ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                    }
                }
                int outIndex = encoder.dequeueOutputBuffer(info, CODEC_TIMEOUT_US);
                if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // The encoder's output format replaces the piece's format, so it becomes the
                    // track's format or is compared against it.
                    piece.format = encoder.getOutputFormat();
                } else if (outIndex >= 0) {
                    // Codec-config buffers are not stored, because the muxer receives that data
                    // through the format; empty buffers are skipped too.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                        ByteBuffer output = encoder.getOutputBuffer(outIndex);
                        output.position(info.offset);
                        byte[] sample = new byte[info.size];
                        output.get(sample);
                        MediaCodec.BufferInfo sampleInfo = new MediaCodec.BufferInfo();
                        // The offset is 0 because the bytes were copied out, and end of stream is
                        // dropped because other pieces of the same track may follow this one.
                        sampleInfo.set(0, info.size, info.presentationTimeUs, info.flags & ~MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        piece.samples.add(sample);
                        piece.sampleInfos.add(sampleInfo);
                    }
                    encoder.releaseOutputBuffer(outIndex, false);
                    // The loop ends only when the encoder's end-of-stream buffer comes out, so
                    // everything queued has been encoded.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) break;
                }
            }
        } finally {
            // Both codecs are released here, whether or not they started and whether or not the
            // loop finished.
            if (decoder != null) decoder.release();
            if (encoder != null) encoder.release();
        }
    }

    /** A sound format's AAC setup: its aac-profile and its csd-0, each as the format gives it (null when it has none). */
    private static List<Object> aacSetup(MediaFormat format) {
        // Lists compare element by element, and ByteBuffer equality compares the remaining bytes,
        // so two setups match when the profiles and the csd-0 contents are equal.
        return Arrays.asList(format.containsKey(MediaFormat.KEY_AAC_PROFILE) ? format.getInteger(MediaFormat.KEY_AAC_PROFILE) : null,
                format.getByteBuffer("csd-0"));
    }

    /**
     * 16-bit PCM brought to the track's channels (a mono frame's sample on each, or all channels averaged into one, or
     * the first ones kept) and by the resampler, which carries on from the previous call, to the track's rate.
     */
    private static byte[] toTrack(byte[] pcm, int rate, int channels, int trackRate, int trackChannels, AudioResampler resampler) {
        // Interleaved native-order 16-bit samples; frames counts only whole frames, so a trailing
        // partial frame is dropped.
        ShortBuffer in = ByteBuffer.wrap(pcm).order(ByteOrder.nativeOrder()).asShortBuffer();
        int frames = in.remaining() / channels;
        FloatBuffer mapped = FloatBuffer.allocate(frames * trackChannels);
        for (int frame = 0; frame < frames; frame++) {
            float sum = 0;
            for (int c = 0; c < channels; c++) sum += in.get(frame * channels + c);
            for (int c = 0; c < trackChannels; c++) {
                // For mono output the channels are averaged, so stereo 1000 and 3000 give 2000;
                // otherwise channel c takes source channel c, or the last source channel, so mono
                // into stereo copies the one sample to both.
                mapped.put(trackChannels == 1 ? sum / channels : in.get(frame * channels + Math.min(c, channels - 1)));
            }
        }
        mapped.flip();
        // Room for the resampled frames plus two: 1024 frames from 48000 to 44100 Hz give 940 + 2
        // = 942 frames, times the channel count.
        FloatBuffer out = FloatBuffer.allocate((int) ((long) frames * trackRate / rate + 2) * trackChannels);
        // The return value is used as the number of float values written to out.
        int written = resampler.getSampledByteBuffer(trackChannels, mapped, out, frames);
        ByteBuffer bytes = ByteBuffer.allocate(written * 2).order(ByteOrder.nativeOrder());
        // Each value is rounded to the nearest integer and stored as a native-order 16-bit sample.
        for (int i = 0; i < written; i++) bytes.putShort((short) Math.round(out.get(i)));
        return bytes.array();
    }

    /**
     * Renders the project's last video part, a photo, into an H.264 video of the project's frame size and of the
     * part's duration: the photo is turned by the part's rotation, fitted in the frame on black and encoded by
     * the device's encoder, one frame per 1/30 s.
     */
    @SuppressLint("WrongConstant")
    public void transcodeImage(Project project) throws IOException, NoResourcesForCreateCodecException, UnsupportedFormatException {
        List<VideoPart> parts = project.getVideoParts();
        // Only the last part is rendered; with no parts, get(-1) throws IndexOutOfBoundsException.
        VideoPart part = parts.get(parts.size() - 1);
        int width = project.getProjectVideoWidth();
        int height = project.getProjectVideoHeight();
        // decodeFile returns null for an image it can't decode, which is reported as
        // UnsupportedFormatException.
        Bitmap source = BitmapFactory.decodeFile(part.getAbsolutePath());
        if (source == null) {
            throw new UnsupportedFormatException("Cannot decode image " + part.getAbsolutePath());
        }
        // The photo is converted once, and the same frame bytes are queued for every frame of the
        // video.
        byte[] frame = toYuv420SemiPlanar(fitInFrame(source, part.getRotation(), width, height), width, height);

        MediaFormat format = MediaFormat.createVideoFormat(IMAGE_VIDEO_MIME, width, height);
        // The encoder takes semi-planar YUV 4:2:0, the layout toYuv420SemiPlanar produces.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        format.setInteger(MediaFormat.KEY_BIT_RATE, IMAGE_VIDEO_BIT_RATE);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, IMAGE_VIDEO_FRAME_RATE);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        MediaCodec encoder;
        // The encoder is created before the muxer, so a codec failure opens no output file.
        try {
            encoder = MediaCodec.createEncoderByType(IMAGE_VIDEO_MIME);
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        } catch (IOException | RuntimeException e) {
            throw new NoResourcesForCreateCodecException(e);
        }

        long durationUs = part.getOriginalDurationMs() * 1000;
        // Integer division: 1000000 / 30 = 33333 µs per frame.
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
                        // Frames are queued while their time is at most the duration: 1000 ms
                        // gives 31 frames at 0..999990 µs, then end of stream at 1033323 µs.
                        if (inputUs > durationUs) {
                            encoder.queueInputBuffer(inIndex, 0, 0, inputUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            // If the input buffer is smaller than a frame, only the frame's first
                            // bytes are queued.
                            int size = Math.min(frame.length, input.remaining());
                            input.put(frame, 0, size);
                            encoder.queueInputBuffer(inIndex, 0, size, inputUs, 0);
                            inputUs += frameUs;
                        }
                    }
                }
                int outIndex = encoder.dequeueOutputBuffer(info, CODEC_TIMEOUT_US);
                // The track comes from the encoder's output format, which carries its
                // codec-specific data, and the muxer can start at once because this is its only
                // track.
                if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    track = muxer.addTrack(encoder.getOutputFormat());
                    muxer.start();
                } else if (outIndex >= 0) {
                    ByteBuffer output = encoder.getOutputBuffer(outIndex);
                    boolean config = (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
                    // Fallback when the encoder never reported a format change: the track is added
                    // at the first non-config buffer.
                    if (track < 0 && !config) {
                        track = muxer.addTrack(encoder.getOutputFormat());
                        muxer.start();
                    }
                    if (!config && info.size > 0) {
                        muxer.writeSampleData(track, output, info);
                        if (progressListener != null && durationUs > 0) {
                            // Progress is the encoded frame's time over the duration, capped at 1.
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
            // track is set only alongside muxer.start, so stop runs only for a started muxer.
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
        // Sound is added only when the clip keeps it in a separate file and that recording exists.
        boolean withSound = clip.hasSoundInSeparateFile() && clip.getSoundRecording() != null;
        boolean started = false;
        try {
            // outTracks maps each extractor track to its muxer track; every track of the recording
            // is copied.
            int[] outTracks = new int[extractor.getTrackCount()];
            long durationUs = 0;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                outTracks[i] = muxer.addTrack(format);
                extractor.selectTrack(i);
                if (format.containsKey(MediaFormat.KEY_DURATION)) {
                    // The longest duration any track declares becomes the base for progress.
                    durationUs = Math.max(durationUs, format.getLong(MediaFormat.KEY_DURATION));
                }
            }
            if (withSound) {
                // The PCM file is taken to be at SoundRecorder's rate and channel count.
                MediaFormat soundFormat = MediaFormat.createAudioFormat(SOUND_MIME, SoundRecorder.SAMPLE_RATE, SoundRecorder.CHANNELS);
                soundFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
                soundFormat.setInteger(MediaFormat.KEY_BIT_RATE, SOUND_BIT_RATE);
                try {
                    soundEncoder = MediaCodec.createEncoderByType(SOUND_MIME);
                    soundEncoder.configure(soundFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                } catch (IOException | RuntimeException e) {
                    throw new NoResourcesForCreateCodecException(e);
                }
                // The track uses the format built here, because every track must be added before
                // the muxer starts, and the muxer starts before any sound is encoded.
                soundTrack = muxer.addTrack(soundFormat);
            }
            muxer.start();
            started = true;

            ByteBuffer buffer = ByteBuffer.allocate(BUFFER_SIZE);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // Samples of all selected tracks arrive in the extractor's order and go to their
            // mapped tracks with their own times.
            while (true) {
                int size = extractor.readSampleData(buffer, 0);
                if (size < 0) break;
                info.set(0, size, extractor.getSampleTime(), extractor.getSampleFlags());
                muxer.writeSampleData(outTracks[extractor.getSampleTrackIndex()], buffer, info);
                if (progressListener != null && durationUs > 0) {
                    // While sound is still to be encoded, copying reports at most half; encoding
                    // then reports nothing until the final 1.
                    progressListener.onProgress(Math.min(withSound ? 0.5f : 1f, (float) info.presentationTimeUs / durationUs));
                }
                extractor.advance();
            }
            if (withSound) {
                // Sound is encoded only after every recording sample is written, into the same
                // started muxer.
                encodeSound(clip.getSoundRecording().getRecordingPath(), soundEncoder, muxer, soundTrack);
            }
        } finally {
            extractor.release();
            if (soundEncoder != null) soundEncoder.release();
            if (started) muxer.stop();
            muxer.release();
        }
        if (progressListener != null) progressListener.onProgress(1f);
    }

    /**
     * Streams the raw PCM file through the encoder into the given track; this method starts and
     * stops the encoder, and the caller releases it.
     */
    private void encodeSound(String pcmPath, MediaCodec encoder, MediaMuxer muxer, int track) throws IOException {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // Timestamps come from the bytes read: at 88200 bytes a second, 8192 bytes already read
        // put the next buffer at 92879 µs.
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
                        // Reads at most a chunk, and never more than the input buffer holds.
                        int read = in.read(chunk, 0, Math.min(chunk.length, input.remaining()));
                        long timeUs = readBytes * 1_000_000L / bytesPerSecond;
                        // At end of file, read returns -1, and an empty end-of-stream buffer is
                        // queued, timed after the last data.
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
                    // Every non-empty output buffer is written with the encoder's own info.
                    if (info.size > 0) {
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

    /**
     * Draws the photo rotated and scaled to fit wholly inside width by height, centred on black: a
     * 4000 by 3000 photo turned 90 degrees into 1080 by 1920 fits as 3000 by 4000 with scale
     * min(0.36, 0.48) = 0.36, drawn 1080 by 1440 with 240-pixel black bands above and below.
     */
    private static Bitmap fitInFrame(Bitmap source, float rotation, int width, int height) {
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(Color.BLACK);
        // At 90 or 270 degrees the photo's width and height swap for fitting.
        boolean turned = rotation % 180 != 0;
        float sourceWidth = turned ? source.getHeight() : source.getWidth();
        float sourceHeight = turned ? source.getWidth() : source.getHeight();
        float scale = Math.min(width / sourceWidth, height / sourceHeight);
        Matrix matrix = new Matrix();
        // Each post step applies after the ones before it: the photo's centre goes to the origin,
        // the photo is rotated and scaled there, then moved to the frame's centre.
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
        // width*height luma bytes, followed by half as many chroma bytes, with a U,V pair for each
        // even x on each even row.
        byte[] yuv = new byte[width * height * 3 / 2];
        int uvIndex = width * height;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = argb[y * width + x];
                int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                // Studio-range luma: white gives ((220 * 255 + 128) >> 8) + 16 = 235, and black
                // gives 16.
                yuv[y * width + x] = (byte) clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                // Chroma is taken from the top-left pixel of each 2 by 2 block, not averaged; grey
                // gives U and V of 128.
                if (y % 2 == 0 && x % 2 == 0) {
                    yuv[uvIndex++] = (byte) clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    yuv[uvIndex++] = (byte) clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                }
            }
        }
        return yuv;
    }

    /**
     * Keeps each value within 0..255 before it is cast to a byte.
     */
    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
