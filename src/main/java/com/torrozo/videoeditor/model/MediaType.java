/*
 * VideoPart always reports VIDEO through its getType override.
 */
package com.torrozo.videoeditor.model;

/**
 * Kind of a project's media part.
 */
public enum MediaType {
    VIDEO,
    AUDIO
}
