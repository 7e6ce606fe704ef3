/*
 * Contract for showing a model's icon, found at a given path, in an image view.
 */
package com.torrozo.videoeditor.camera.viroarcamera.models;

import android.content.Context;
import android.widget.ImageView;

public interface ModelIconLoader {
    void load(final Context context, String path, ImageView imageView);
}
