/*
 * Reports changes to a MediaPart subtype as single updates or as start and end updates around a
 * longer change. Each call carries the kind of update and the changed source.
 */
package com.torrozo.videoeditor.interfaces;

import com.torrozo.videoeditor.model.MediaPart;
import com.torrozo.videoeditor.model.MediaPartUpdateType;

public interface MediaPartUpdateListener<T extends MediaPart> {

    void onUpdate(MediaPartUpdateType updateType, T source);

    void onStartUpdating(MediaPartUpdateType updateType, T source);

    void onEndUpdating(MediaPartUpdateType updateType, T source);
}
