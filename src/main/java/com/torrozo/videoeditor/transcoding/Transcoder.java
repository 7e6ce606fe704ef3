package com.torrozo.videoeditor.transcoding;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.torrozo.videoeditor.model.Project;
import com.torrozo.videoeditor.model.VideoPart;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Writes a project's video parts, each trimmed to its start and end time, one after another into one MP4 file
 * (the out file path). The samples are copied as they are encoded (the device's codecs are not involved), so
 * the parts keep their own frame size; the player fits them into the project's format.
 */
public class Transcoder {

    private static final int BUFFER_SIZE = 1024 * 1024;

    private String outFilePath;
    private ProgressListener progressListener;

    public void setOutFilePath(String outFilePath) {
        this.outFilePath = outFilePath;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @SuppressLint("WrongConstant")
    public void transcodeProject(Project project) throws IOException {
        List<VideoPart> parts = project.getVideoParts();
        long totalUs = 0;
        for (VideoPart part : parts) totalUs += (part.getEndTimeMs() - part.getStartTimeMs()) * 1000;

        MediaMuxer muxer = new MediaMuxer(outFilePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        int videoTrack = -1;
        int audioTrack = -1;
        long offsetUs = 0;
        ByteBuffer buffer = ByteBuffer.allocate(BUFFER_SIZE);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        try {
            for (VideoPart part : parts) {
                MediaExtractor extractor = new MediaExtractor();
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
                if (offsetUs == 0) muxer.start();
                long startUs = part.getStartTimeMs() * 1000;
                long endUs = part.getEndTimeMs() * 1000;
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
                extractor.release();
            }
        } finally {
            if (offsetUs > 0) muxer.stop();
            muxer.release();
        }
        if (progressListener != null) progressListener.onProgress(1f);
    }
}
