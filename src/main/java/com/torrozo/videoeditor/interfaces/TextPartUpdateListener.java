/*
 * Reports TextPart changes as single updates or as start and end updates around a longer change,
 * each with the kind of update.
 */
package com.torrozo.videoeditor.interfaces;

import com.torrozo.videoeditor.model.TextPart;
import com.torrozo.videoeditor.model.TextPartUpdateType;

public interface TextPartUpdateListener {

    void onUpdate(TextPartUpdateType updateType, TextPart source);

    void onStartUpdating(TextPartUpdateType updateType, TextPart source);

    void onEndUpdating(TextPartUpdateType updateType, TextPart source);
}
