package com.torrozo.videoeditor.model;

import com.torrozo.videoeditor.interfaces.MediaPartUpdateListener;
import com.torrozo.videoeditor.interfaces.ProjectUpdateListener;

import java.util.ArrayList;
import java.util.List;

/**
 * What the player plays for a project: its video parts in order with their start times in the project, kept in
 * step with the project's part lists and timings.
 */
public class Playlist implements ProjectUpdateListener, MediaPartUpdateListener {
    private final Project project;
    private final List<VideoPart> videos = new ArrayList<>();
    private final List<Long> startTimesMs = new ArrayList<>();
    private long durationMs;

    public Playlist(Project project) {
        this.project = project;
        rebuild();
    }

    public List<VideoPart> getVideos() {
        return videos;
    }

    public VideoPart getVideo(int index) {
        return videos.get(index);
    }

    public long getStartTimeMs(int index) {
        return startTimesMs.get(index);
    }

    public long getDurationMs() {
        return durationMs;
    }

    private void rebuild() {
        videos.clear();
        startTimesMs.clear();
        durationMs = 0;
        if (project.getVideoParts() == null) return;
        for (VideoPart videoPart : project.getVideoParts()) {
            videos.add(videoPart);
            startTimesMs.add(durationMs);
            durationMs += videoPart.getDurationInProjectMs();
        }
    }

    @Override
    public void onProjectUpdate(UpdateType updateType, Project source) {
        if (updateType == UpdateType.VIDEO_LIST || updateType == UpdateType.PROJECT_DELETED) rebuild();
    }

    @Override
    public void onUpdate(MediaPartUpdateType updateType, MediaPart source) {
    }

    @Override
    public void onStartUpdating(MediaPartUpdateType updateType, MediaPart source) {
    }

    @Override
    public void onEndUpdating(MediaPartUpdateType updateType, MediaPart source) {
        if (source.isVideo()) rebuild();
    }
}
