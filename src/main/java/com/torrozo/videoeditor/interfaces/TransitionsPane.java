/*
 * A pane that expands on request and reports expansion through a listener.
 */
package com.torrozo.videoeditor.interfaces;

public interface TransitionsPane {

    void setTransitionsPaneExpandListener(TransitionsPaneExpandListener transitionsPaneExpandListener);

    void expand(boolean fromUser);
}
