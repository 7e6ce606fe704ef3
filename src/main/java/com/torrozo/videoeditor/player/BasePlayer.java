/*
 * One operation: receive the Surface a player should render into.
 */
package com.torrozo.videoeditor.player;

import android.view.Surface;

/**
 * A player that draws into a surface the preview renderer hands it.
 */
public interface BasePlayer {
    void setSurface(Surface surface);
}
