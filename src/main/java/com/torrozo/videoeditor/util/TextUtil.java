/*
 * Holds one static helper that parses a JSON array asset with Gson into a typed list.
 */
package com.torrozo.videoeditor.util;

import android.content.res.AssetManager;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Text helpers.
 */
public final class TextUtil {

    private TextUtil() {}

    /**
     * Reads a JSON array file of the app's assets into a list of the given element type.
     */
    public static <T> List<T> readJsonArrayFromAssets(AssetManager assets, String path, Type listType) {
        // listType must be the full generic list type so Gson builds elements of T;
        // try-with-resources closes the reader even when parsing fails.
        try (Reader reader = new InputStreamReader(assets.open(path), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, listType);
        } catch (IOException e) {
            // Read failures become unchecked, so a missing asset surfaces as a crash rather than
            // an empty list.
            throw new IllegalStateException("Cannot read assets/" + path, e);
        }
    }
}
