/*
 * Callback invoked with the TextPart that was clicked.
 */
package com.torrozo.videoeditor.interfaces;

import com.torrozo.videoeditor.model.TextPart;

public interface OnTextPartClickListener {
    void onClick(TextPart textPart);
}
