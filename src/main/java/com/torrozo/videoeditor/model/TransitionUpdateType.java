/*
 * setLengthMs sends LENGTH_MS; setType sends TYPE before its type-change callback.
 */
package com.torrozo.videoeditor.model;

/**
 * What changed in a transition, as its update listener is told.
 */
public enum TransitionUpdateType {
    LENGTH_MS,
    TYPE
}
