/*
 * Adds only an integer id to what the player needs to play.
 */
package com.torrozo.videoeditor.model;

/**
 * A playable part of the project, known by its id.
 */
public interface PlayableMediaPart extends Playable {
    int getId();
}
