/*
 * Switches a player between normal, share and Instagram resize modes.
 */
package com.torrozo.videoeditor.interfaces;

public interface PlayerModesSwitcher {

    void switchToResizeForInstagram(boolean saveFile);
    void switchToShare();
    void switchToNormal();
}
