/*
 * Reports pane expansion and collapse and whether the user caused it.
 */
package com.torrozo.videoeditor.interfaces;

public interface TransitionsPaneExpandListener {

    void onExpanded(boolean fromUser);

    void onConstricted(boolean fromUser);
}
