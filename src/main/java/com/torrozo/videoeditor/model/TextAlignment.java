/*
 * Read through getAlignment or getTextAlignment, which return the same field.
 */
package com.torrozo.videoeditor.model;

/**
 * Horizontal alignment of a text part.
 */
public enum TextAlignment {
    LEFT,
    CENTER,
    RIGHT
}
