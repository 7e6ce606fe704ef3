/*
 * Reports play and pause events and whether the user started them.
 */
package com.torrozo.videoeditor.interfaces;

public interface PlayPauseListener {

    void onPlay(boolean fromUser);
    void onPause(boolean fromUser);
}
