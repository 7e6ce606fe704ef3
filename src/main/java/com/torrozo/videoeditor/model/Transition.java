/*
 * A mutable type and length shared by reference: VideoPart holds one, and TransitionsProvider
 * finds a part's transition by identity. Changes reach at most one listener, and only while it is
 * set.
 */
package com.torrozo.videoeditor.model;

import com.torrozo.videoeditor.util.Const;
import com.torrozo.videoeditor.interfaces.TransitionUpdateListener;

/**
 * A transition: its type and length; each change is reported to its update listener.
 */
public class Transition {
    private TransitionType type;
    private long lengthMs;
    private TransitionUpdateListener transitionUpdateListener;

    public Transition() {
        this(Const.Default.DEFAULT_TRANSITION_TYPE, Const.Default.DEFAULT_TRANSITION_LEN_MS);
    }

    public Transition(TransitionType type, long lengthMs) {
        this.type = type;
        this.lengthMs = lengthMs;
    }

    public Transition(Transition transition) {
        // Copies the type and length only, so the copy has no listener and is a distinct object
        // for identity checks.
        this(transition.type, transition.lengthMs);
    }

    public boolean isVideo() {
        return type.isVideo();
    }

    public TransitionType getType() {
        return type;
    }

    @SuppressWarnings("unchecked")
    public void setType(TransitionType type) {
        TransitionType oldType = this.type;
        this.type = type;
        if (transitionUpdateListener != null) {
            // The generic update goes first, then the old and new types, both after the field has
            // changed, so the listener reads the new type.
            transitionUpdateListener.onUpdate(TransitionUpdateType.TYPE, this);
            transitionUpdateListener.onTransitionTypeUpdate(oldType, type);
        }
    }

    public long getLengthMs() {
        return lengthMs;
    }

    @SuppressWarnings("unchecked")
    public void setLengthMs(long lengthMs) {
        this.lengthMs = lengthMs;
        if (transitionUpdateListener != null) {
            transitionUpdateListener.onUpdate(TransitionUpdateType.LENGTH_MS, this);
        }
    }

    public void setTransitionUpdateListener(TransitionUpdateListener transitionUpdateListener) {
        this.transitionUpdateListener = transitionUpdateListener;
    }
}
