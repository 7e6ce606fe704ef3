/*
 * Lets the renderer ask its host to schedule another frame draw.
 */
package com.torrozo.videoeditor.player.preview;

public interface RequestRenderCallback {

    public void requestRender();
}
