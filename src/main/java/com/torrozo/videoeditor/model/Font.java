/*
 * Holds a font's file name and pro flag, set in the constructor and only read afterwards, with no
 * setters.
 */
package com.torrozo.videoeditor.model;

/**
 * A text font listed in the app's fonts JSON (assets/fonts): its file name (without .ttf, or with .otf) and
 * whether it needs a purchase.
 */
public class Font {
    private String font_name;
    private boolean font_pro;

    public Font(String font_name, boolean font_pro) {
        this.font_name = font_name;
        this.font_pro = font_pro;
    }

    public String getFont_name() {
        return font_name;
    }

    public boolean isFont_pro() {
        return font_pro;
    }
}
