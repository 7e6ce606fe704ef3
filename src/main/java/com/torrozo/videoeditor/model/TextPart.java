/*
 * Holds a text layer's content and timing. Only setText, setFont and setStartTimeMs tell the
 * attached listener, and only while one is set. Times are on the project's timeline, and the
 * one-argument getters clamp them to the playlist's length. onDelete detaches the listener, and
 * later changes are silent.
 */
package com.torrozo.videoeditor.model;

import com.torrozo.videoeditor.interfaces.TextPartUpdateListener;
import com.torrozo.videoeditor.util.Const;

/**
 * A text shown over the project between start and end time (ms of the project), with its font, colour, size,
 * alignment and place in the text list.
 */
public class TextPart {
    private static final Font DEFAULT_FONT = new Font("", false);

    private int id;
    private int posInList;
    private String text = "";
    private Font font = DEFAULT_FONT;
    private int color = Const.Default.DEFAULT_TEXT_COLOR;
    private int size = Const.Default.DEFAULT_TEXT_SIZE;
    private TextAlignment alignment = Const.Default.DEFAULT_TEXT_ALIGNMENT;
    private long startTimeMs;
    private int rotation;
    private float posX;
    private float posY;
    /**
     * With the start at 0, a new part lasts Const.Default.IMAGE_DURATION_MS.
     */
    private long endTimeMs = Const.Default.IMAGE_DURATION_MS;
    /**
     * There is a single listener, and setting another replaces it.
     */
    private TextPartUpdateListener textPartUpdateListener;

    public TextPart() {
    }

    public TextPart(TextPart textPart) {
        // Copies the text, style and times only; the id, list position, rotation, position and
        // listener keep their defaults, so the copy has no listener.
        text = textPart.text;
        font = textPart.font;
        color = textPart.color;
        size = textPart.size;
        alignment = textPart.alignment;
        startTimeMs = textPart.startTimeMs;
        endTimeMs = textPart.endTimeMs;
    }

    /**
     * A new part, not yet in a project: its id is -1 until the project saves it.
     */
    public static TextPart getDefaultTextPart() {
        TextPart textPart = new TextPart();
        textPart.id = -1;
        return textPart;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPosInList() {
        return posInList;
    }

    public void setPosInList(int posInList) {
        this.posInList = posInList;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        notifyUpdate(TextPartUpdateType.TEXT);
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        this.font = font;
        notifyUpdate(TextPartUpdateType.FONT);
    }

    public int getColor() {
        return color;
    }

    public int getSize() {
        return size;
    }

    public TextAlignment getAlignment() {
        return alignment;
    }

    public long getStartTimeMs() {
        return startTimeMs;
    }

    public long getEndTimeMs() {
        return endTimeMs;
    }

    /**
     * Moves the part to start at startTimeMs, keeping its length.
     */
    public void setStartTimeMs(long startTimeMs) {
        // The end moves by the same amount before the start is overwritten: start 1000, end 4000
        // and a new start of 2500 give end 5500.
        endTimeMs += startTimeMs - this.startTimeMs;
        this.startTimeMs = startTimeMs;
        notifyUpdate(TextPartUpdateType.START_TIME);
    }

    public TextAlignment getTextAlignment() {
        return alignment;
    }

    public int getTextSize() {
        return size;
    }

    public android.graphics.Typeface getTypeface() {
        // Creates a Typeface in normal style from the font's name on every call.
        return android.graphics.Typeface.create(font.getFont_name(), android.graphics.Typeface.NORMAL);
    }

    public int getRotation() {
        return rotation;
    }

    public float getPosX() {
        return posX;
    }

    public float getPosY() {
        return posY;
    }

    /**
     * Start in the project, never past its end.
     */
    public long getStartTimeMs(long playlistDurationMs) {
        return Math.min(startTimeMs, playlistDurationMs);
    }

    public long getEndTimeMs(long playlistDurationMs) {
        // With a 10000 ms playlist, a part from 8000 to 12000 plays from 8000 to 10000; a part
        // starting past the end gets its start equal to its end, so it has zero length.
        return Math.min(endTimeMs, playlistDurationMs);
    }

    public void setTextPartUpdateListener(TextPartUpdateListener textPartUpdateListener) {
        this.textPartUpdateListener = textPartUpdateListener;
    }

    public void onDelete() {
        // Only the listener is dropped, and the fields stay readable.
        textPartUpdateListener = null;
    }

    private void notifyUpdate(TextPartUpdateType updateType) {
        // Silent when no listener is set, or after onDelete.
        if (textPartUpdateListener != null) textPartUpdateListener.onUpdate(updateType, this);
    }
}
