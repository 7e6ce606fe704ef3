/*
 * Extends MediaPart with a frame size, rotation, cover path and its own Transition. Each part
 * starts with a new default Transition, so parts share one only if setTransition makes them. The
 * MediaFileInfo constructors take the rotation and cover from the file info, while the File
 * constructors leave the rotation at 0 and set no cover. setRotation, setCoverPath and
 * setTransition only assign their fields.
 */
package com.torrozo.videoeditor.model;

import java.io.File;

/**
 * A video clip of the project (a photo is imported as a short video), with its frame size, rotation, cover
 * picture and the transition that follows it.
 */
public class VideoPart extends MediaPart {
    private int width;
    private int height;
    private boolean fromImage;
    private float rotation;
    private String coverPath;
    private Transition transition = new Transition();

    public VideoPart(MediaFileInfo mediaFileInfo, int id) {
        // The project id is 0 when none is given.
        this(mediaFileInfo, id, 0);
    }

    public VideoPart(MediaFileInfo mediaFileInfo, int id, int idProject) {
        super(id, new File(mediaFileInfo.path), mediaFileInfo.durationMs);
        setIdProject(idProject);
        width = mediaFileInfo.width;
        height = mediaFileInfo.height;
        fromImage = mediaFileInfo.isImage();
        rotation = mediaFileInfo.rotation;
        coverPath = mediaFileInfo.thumbPath;
    }

    public VideoPart(int id, File file, int width, int height, long durationMs, boolean fromImage) {
        this(id, file, width, height, durationMs, fromImage, 0);
    }

    public VideoPart(int id, File file, int width, int height, long durationMs, boolean fromImage, int idProject) {
        super(id, file, durationMs);
        this.width = width;
        this.height = height;
        this.fromImage = fromImage;
        setIdProject(idProject);
    }

    public VideoPart(VideoPart part) {
        super(part);
        width = part.width;
        height = part.height;
        fromImage = part.fromImage;
        rotation = part.rotation;
        coverPath = part.coverPath;
        // The transition is copied, so editing the copy's transition leaves the original's alone,
        // and the copy's transition has no listener.
        transition = new Transition(part.transition);
    }

    @Override
    public MediaType getType() {
        return MediaType.VIDEO;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * The part now plays the given file, of the given frame size.
     */
    public void setVideoFile(File file, int width, int height) {
        // The rotation, cover and transition stay as they were.
        setFile(file);
        this.width = width;
        this.height = height;
    }

    /**
     * The project format nearest to this part's frame as shown (rotation applied).
     */
    public AspectRatio getAspectRatio() {
        // Any rotation that is not a multiple of 180 swaps the sides: a 1920x1080 part at 90 is
        // matched as 1080 by 1920.
        return rotation % 180 == 0 ? AspectRatio.getClosestRatio(width, height) : AspectRatio.getClosestRatio(height, width);
    }

    public boolean isFromImage() {
        return fromImage;
    }

    /**
     * The playlist holds the parts only; transitions are drawn over them by the renderer.
     */
    public boolean isTransition() {
        return false;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public Transition getTransition() {
        return transition;
    }

    public void setTransition(Transition transition) {
        // TransitionsProvider matches by identity, so the object set here is the one it will find.
        this.transition = transition;
    }
}
