/*
 * A MediaPart of type AUDIO that adds a title. The copy constructor copies the base part's state
 * first and then the title.
 */
package com.torrozo.videoeditor.model;

import java.io.File;

/**
 * A music or sound file of the project, with its title.
 */
public class AudioPart extends MediaPart {
    private String title;

    public AudioPart(int id, File file, long durationMs, String title) {
        super(id, file, durationMs);
        this.title = title;
    }

    public AudioPart(AudioPart part) {
        super(part);
        title = part.title;
    }

    @Override
    public MediaType getType() {
        return MediaType.AUDIO;
    }

    public String getTitle() {
        return title;
    }
}
