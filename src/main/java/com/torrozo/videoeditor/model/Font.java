package com.torrozo.videoeditor.model;

/**
 * A text font from the app's assets; pro fonts need a purchase.
 */
public class Font {
    private final String name;
    private final String file;
    private final boolean font_pro;

    public Font(String name, String file, boolean font_pro) {
        this.name = name;
        this.file = file;
        this.font_pro = font_pro;
    }

    public String getName() {
        return name;
    }

    public String getFile() {
        return file;
    }

    public boolean isFont_pro() {
        return font_pro;
    }
}
