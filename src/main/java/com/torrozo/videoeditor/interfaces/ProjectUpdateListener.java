/*
 * Notifies listeners of project changes; the enum names which part of the Project changed,
 * including its media lists, filter and pro state.
 */
package com.torrozo.videoeditor.interfaces;

import com.torrozo.videoeditor.model.Project;

public interface ProjectUpdateListener {

    enum UpdateType {
        AUDIO_LIST,
        VIDEO_LIST,
        TEXT_LIST,
        ASPECT_RATIO,
        PROJECT_DELETED,
        WATERMARK_TURNED_OFF,
        PROJECT_FILTER,
        PRO_STATE
    }

    void onProjectUpdate(UpdateType updateType, Project source);
}
