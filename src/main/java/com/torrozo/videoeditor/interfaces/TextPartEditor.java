/*
 * Starts adding a new TextPart or editing an existing one.
 */
package com.torrozo.videoeditor.interfaces;

import com.torrozo.videoeditor.model.TextPart;

public interface TextPartEditor {
    void addTextPart();
    void editTextPart(TextPart textPart);
}
