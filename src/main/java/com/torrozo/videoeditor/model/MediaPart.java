/*
 * Holds one piece of a media file placed in a project: the file, its full length, the start and
 * end inside it, the speed and the volume. Played length and split points are worked out from
 * start, end and speed. The start, end, speed and volume setters and splitPartStart report the
 * change to the attached listener through onEndUpdating, setSplitEndMs reports through onUpdate,
 * and onDelete detaches the listener.
 */
package com.torrozo.videoeditor.model;

import com.torrozo.videoeditor.interfaces.MediaPartUpdateListener;

import java.io.File;

/**
 * A media file placed in the project: the piece of it between start and end time (ms of the file), played at a
 * speed. Changes are reported to the update listener (the project).
 */
public abstract class MediaPart implements PlayableMediaPart {
    private int id;
    private int idProject;
    private File file;
    /**
     * The full length of the file, which the end is checked against in setOriginalDuration.
     */
    private long originalDurationMs;
    private long startTimeMs;
    private long endTimeMs;
    private float speed = 1;
    private float volume = 1;
    /**
     * Long.MAX_VALUE means no split point is set, so getSplitEndMs falls back to the end.
     */
    private long splitEndMs = Long.MAX_VALUE;
    private MediaPartUpdateListener mediaPartUpdateListener;

    protected MediaPart(int id, File file, long originalDurationMs) {
        this.id = id;
        this.file = file;
        this.originalDurationMs = originalDurationMs;
        // A new part plays the whole file, from start 0 to an end at the full length.
        this.endTimeMs = originalDurationMs;
    }

    protected MediaPart(MediaPart part) {
        // Copies the file, trims, speed and volume; the copy starts with no listener and no split
        // point.
        this(part.id, part.file, part.originalDurationMs);
        idProject = part.idProject;
        startTimeMs = part.startTimeMs;
        endTimeMs = part.endTimeMs;
        speed = part.speed;
        volume = part.volume;
    }

    public abstract MediaType getType();

    public boolean isVideo() {
        return getType() == MediaType.VIDEO;
    }

    public boolean isAudio() {
        return getType() == MediaType.AUDIO;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIdProject() {
        return idProject;
    }

    public void setIdProject(int idProject) {
        this.idProject = idProject;
    }

    protected void setFile(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public String getAbsolutePath() {
        return file.getAbsolutePath();
    }

    public long getOriginalDurationMs() {
        return originalDurationMs;
    }

    public void setOriginalDuration(long originalDurationMs) {
        // An untrimmed end follows the new length, and an end past the new length is cut back. For
        // example, an end of 10000 out of 10000 becomes 12000 for a new length of 12000; an end of
        // 8000 stays at 8000; and 8000 with a new length of 6000 becomes 6000.
        if (endTimeMs == this.originalDurationMs || endTimeMs > originalDurationMs) {
            endTimeMs = originalDurationMs;
        }
        this.originalDurationMs = originalDurationMs;
    }

    public long getStartTimeMs() {
        return startTimeMs;
    }

    public long getStartTimeUs() {
        // Milliseconds times 1000, so 1500 ms is 1,500,000 µs.
        return startTimeMs * 1000;
    }

    public long getEndTimeMs() {
        return endTimeMs;
    }

    public float getSpeed() {
        return speed;
    }

    public float getVolume() {
        return volume;
    }

    public void setStartTimeMs(long startTimeMs) {
        this.startTimeMs = startTimeMs;
        notifyUpdate(MediaPartUpdateType.START_TIME);
    }

    public void setEndTimeMs(long endTimeMs) {
        this.endTimeMs = endTimeMs;
        notifyUpdate(MediaPartUpdateType.END_TIME);
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        notifyUpdate(MediaPartUpdateType.SPEED);
    }

    public void setVolume(float volume) {
        this.volume = volume;
        notifyUpdate(MediaPartUpdateType.VOLUME);
    }

    /**
     * Length of the part as it plays in the project: its piece of the file, at its speed.
     */
    public long getDurationInProjectMs() {
        // For example, start 2000 and end 8000 play for 3000 ms at speed 2, and for 12000 ms at
        // speed 0.5.
        return (long) ((endTimeMs - startTimeMs) / speed);
    }

    /**
     * Keeps the piece before splitPosMs (ms of the file).
     */
    @SuppressWarnings("unchecked")
    public void splitPartStart(float splitPosMs) {
        // The float position is cut to whole milliseconds, and the listener gets SPLIT through
        // onEndUpdating.
        endTimeMs = (long) splitPosMs;
        if (mediaPartUpdateListener != null) mediaPartUpdateListener.onEndUpdating(MediaPartUpdateType.SPLIT, this);
    }

    /**
     * Keeps the piece from splitPosMs (ms of the file) on.
     */
    public void splitPartEnd(float splitPosMs) {
        // The float position is cut to whole milliseconds; the end stays as it is, so the part
        // runs from the split to its old end.
        startTimeMs = (long) splitPosMs;
    }

    /**
     * Length of the piece of the file the part plays.
     */
    public long getRealDurationMs() {
        // Unlike getDurationInProjectMs, speed is not applied: a span from 2000 to 8000 is 6000 at
        // any speed.
        return endTimeMs - startTimeMs;
    }

    /**
     * Where a split being chosen would end the first piece (ms of the file); the part's end while none is.
     */
    public long getSplitEndMs() {
        // Capped at the end, so a split point set beyond an end that was later trimmed still reads
        // as that end.
        return Math.min(splitEndMs, endTimeMs);
    }

    @SuppressWarnings("unchecked")
    public void setSplitEndMs(long splitEndMs) {
        this.splitEndMs = splitEndMs;
        // This change is reported through onUpdate, while the other changes use onEndUpdating.
        if (mediaPartUpdateListener != null) mediaPartUpdateListener.onUpdate(MediaPartUpdateType.SPLIT, this);
    }

    public void setMediaPartUpdateListener(MediaPartUpdateListener mediaPartUpdateListener) {
        this.mediaPartUpdateListener = mediaPartUpdateListener;
    }

    public void onDelete() {
        // With the listener dropped, later setter calls on a deleted part reach no listener.
        mediaPartUpdateListener = null;
    }

    @SuppressWarnings("unchecked")
    private void notifyUpdate(MediaPartUpdateType updateType) {
        // Nothing is reported before setMediaPartUpdateListener is called or after onDelete.
        if (mediaPartUpdateListener != null) mediaPartUpdateListener.onEndUpdating(updateType, this);
    }
}
