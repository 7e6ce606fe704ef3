/*
 * Reports changes to a Transition subtype. A switch of transition type arrives separately, with
 * the old and new types, rather than with the source.
 */
package com.torrozo.videoeditor.interfaces;

import com.torrozo.videoeditor.model.Transition;
import com.torrozo.videoeditor.model.TransitionType;
import com.torrozo.videoeditor.model.TransitionUpdateType;

public interface TransitionUpdateListener<T extends Transition> {

    void onUpdate(TransitionUpdateType updateType, T source);

    void onTransitionTypeUpdate(TransitionType oldTransitionType, TransitionType newTransitionType);
}
