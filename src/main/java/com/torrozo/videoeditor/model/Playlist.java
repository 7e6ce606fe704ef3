/*
 * Caches the project's video parts, each one's start on the project timeline and the total length,
 * and rebuilds them when the project reports a new video list or a video part ends an edit.
 * Playlist listeners are told after the rebuild, so they read the new values. Audio is not cached:
 * each audio call reads the project's list and sums durations up to the index asked for. The other
 * getters and the listener-registration methods pass straight to the project.
 */
package com.torrozo.videoeditor.model;

import com.torrozo.videoeditor.interfaces.MediaPartUpdateListener;
import com.torrozo.videoeditor.interfaces.PlaylistUpdateListener;
import com.torrozo.videoeditor.interfaces.ProjectUpdateListener;
import com.torrozo.videoeditor.interfaces.TextPartUpdateListener;
import com.torrozo.videoeditor.interfaces.TransitionUpdateListener;

import java.util.ArrayList;
import java.util.List;

/**
 * What the player plays for a project: its video parts in order with their start times in the project, kept in
 * step with the project's part lists and timings.
 */
public class Playlist implements ProjectUpdateListener, MediaPartUpdateListener {
    private final Project project;
    private final List<VideoPart> videos = new ArrayList<>();
    /**
     * Entry i is the length of videos 0..i-1: durations 3000, 2000 and 4000 give 0, 3000 and 5000,
     * with a total of 9000.
     */
    private final List<Long> startTimesMs = new ArrayList<>();
    private long durationMs;
    private final List<PlaylistUpdateListener> playlistUpdateListeners = new ArrayList<>();

    public Playlist(Project project) {
        this.project = project;
        // Built at once so the getters are valid before any update; the playlist is not registered
        // as a listener here.
        rebuild();
    }

    public List<VideoPart> getVideos() {
        // The cached list itself, which each rebuild refills in place.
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

    public List<Playable> getVideoPlaylist() {
        // A new list on each call, so callers can change it without touching the cache.
        return new ArrayList<>(videos);
    }

    public List<Playable> getAudioPlaylist() {
        return new ArrayList<>(audios());
    }

    private List<AudioPart> audios() {
        // A null audio list reads as empty.
        return project.getAudioParts() == null ? new ArrayList<>() : project.getAudioParts();
    }

    public long getPlaylistDurationMs() {
        return durationMs;
    }

    public long getDurationOfVideosBeforeInMs(int index) {
        // Passing index == size gives the total length, which is the end of the last video.
        return index < startTimesMs.size() ? startTimesMs.get(index) : durationMs;
    }

    /**
     * The video playing at a position of the project: the last whose start is at or before it.
     */
    public int findVideoByPos(long positionMs) {
        // With starts 0, 3000 and 5000, position 4000 gives 1 and 5000 gives 2; positions before 0
        // give 0, positions past the end give the last index, and an empty playlist gives 0.
        int index = 0;
        while (index + 1 < startTimesMs.size() && startTimesMs.get(index + 1) <= positionMs) index++;
        return index;
    }

    /**
     * Audio parts play one after another from the project's start.
     */
    public long getDurationOfAudiosBeforeInMs(int index) {
        long before = 0;
        for (int i = 0; i < index; i++) before += audios().get(i).getDurationInProjectMs();
        return before;
    }

    public long getAudiosDurationMs() {
        return getDurationOfAudiosBeforeInMs(audios().size());
    }

    public int findAudioByPos(long positionMs) {
        // Same rule over the audio sums: durations 2000 and 3000 with position 2500 give 1.
        int index = 0;
        while (index + 1 < audios().size() && getDurationOfAudiosBeforeInMs(index + 1) <= positionMs) index++;
        return index;
    }

    public boolean hasAudios() {
        return !audios().isEmpty();
    }

    public int getPartPosInPlaylist(MediaPart part) {
        return project.getPartPosition(part);
    }

    public TransitionsProvider getTransitionsProvider() {
        return project.getTransitionsProvider();
    }

    public ItemPosInPlaylistProvider getItemPosInPlaylistProvider() {
        return new ItemPosInPlaylistProvider(this);
    }

    public List<TextPart> getTextPartsProvider() {
        return project.getTextParts();
    }

    public List<TextPart> getTextParts() {
        return project.getTextParts();
    }

    public Filter getFilter() {
        return project.getFilter();
    }

    public AspectRatio getAspectRatio() {
        return project.getAspectRatio();
    }

    public boolean isWatermarkTurnedOff() {
        return project.isWatermarkTurnedOff();
    }

    public boolean isProRequired() {
        return project.isProRequired();
    }

    public void addPlaylistUpdateListener(PlaylistUpdateListener listener) {
        playlistUpdateListeners.add(listener);
    }

    public void addProjectUpdateListener(ProjectUpdateListener listener) {
        project.addProjectUpdateListener(listener);
    }

    public void addVideoPartUpdateListener(MediaPartUpdateListener listener) {
        project.addVideoPartUpdateListener(listener);
    }

    public void addAudioPartUpdateListener(MediaPartUpdateListener listener) {
        project.addAudioPartUpdateListener(listener);
    }

    public void addTransitionUpdateListener(TransitionUpdateListener listener) {
        project.addTransitionUpdateListener(listener);
    }

    public void addTextPartUpdateListener(TextPartUpdateListener listener) {
        project.addTextPartUpdateListener(listener);
    }

    private void notifyPlaylistUpdate(PlaylistUpdateListener.PlaylistUpdateType type) {
        // Iterates a copy so a listener may register others while it is being told.
        for (PlaylistUpdateListener listener : new ArrayList<>(playlistUpdateListeners)) listener.onPlaylistUpdate(type, this);
    }

    private void rebuild() {
        videos.clear();
        startTimesMs.clear();
        durationMs = 0;
        if (project.getVideoParts() == null) return;
        for (VideoPart videoPart : project.getVideoParts()) {
            videos.add(videoPart);
            // The start is recorded before this part's length is added, so it equals the length of
            // the parts before it.
            startTimesMs.add(durationMs);
            durationMs += videoPart.getDurationInProjectMs();
        }
    }

    @Override
    public void onProjectUpdate(UpdateType updateType, Project source) {
        // PROJECT_DELETED rebuilds too, and VIDEO_LIST is sent before PLAYLIST_INFO.
        if (updateType == UpdateType.VIDEO_LIST || updateType == UpdateType.PROJECT_DELETED) {
            rebuild();
            notifyPlaylistUpdate(PlaylistUpdateListener.PlaylistUpdateType.VIDEO_LIST);
            notifyPlaylistUpdate(PlaylistUpdateListener.PlaylistUpdateType.PLAYLIST_INFO);
        } else if (updateType == UpdateType.AUDIO_LIST) {
            // Audio is read live from the project, so listeners are only told.
            notifyPlaylistUpdate(PlaylistUpdateListener.PlaylistUpdateType.AUDIO_LIST);
        }
    }

    @Override
    public void onUpdate(MediaPartUpdateType updateType, MediaPart source) {
    }

    @Override
    public void onStartUpdating(MediaPartUpdateType updateType, MediaPart source) {
    }

    @Override
    public void onEndUpdating(MediaPartUpdateType updateType, MediaPart source) {
        // Only the end of an edit rebuilds, and only for video parts, so starts and total length
        // follow the changed durations.
        if (source.isVideo()) {
            rebuild();
            notifyPlaylistUpdate(PlaylistUpdateListener.PlaylistUpdateType.PLAYLIST_INFO);
        }
    }
}
