/*
 * Sound recorder that can be switched on or off and queried for encoding.
 */
package com.torrozo.videoeditor.camera;

public interface ISoundRecorder {
    void recording(boolean enabled);

    boolean isEncoding();
}
