/*
 * Callback that receives the AR model a user selected from a list.
 */
package com.torrozo.videoeditor.camera.viroarcamera;

import com.torrozo.videoeditor.camera.viroarcamera.models.ViroArModel;

public interface ArModelSelectorListener {
    void onModelSelected(ViroArModel model);
}
