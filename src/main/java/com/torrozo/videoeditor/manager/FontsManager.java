/*
 * Chooses a font list JSON asset by the device's country code, looks fonts up by name, and builds
 * Typefaces from the fonts asset folder on demand. The constructor fills both the list and the
 * typeface cache that every getter reads.
 */
package com.torrozo.videoeditor.manager;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import androidx.collection.ArrayMap;

import com.google.gson.reflect.TypeToken;
import com.torrozo.videoeditor.model.Font;
import com.torrozo.videoeditor.util.TextUtil;

import java.util.List;

import timber.log.Timber;

public class FontsManager {

    private static final String FONTS_JSON_PATH_LATIN = "fonts/fonts.json";
    private static final String FONTS_JSON_PATH_GREEK = "fonts/fonts-greek.json";
    private static final String FONTS_JSON_PATH_DEVANGARI = "fonts/fonts-devangari.json";
    private static final String FONTS_JSON_PATH_CHINESE = "fonts/fonts-ch.json";
    private static final String FONTS_JSON_PATH_CYRILLIC = "fonts/fonts-cyrillic.json";
    private static final String FONTS_JSON_PATH_VIETNAMESE = "fonts/fonts-vietnamese.json";

    private static final String FONTS_DIR = "fonts";
    private AssetManager mAssetManager;
    private List<Font> mFontsList;
    private ArrayMap<String, Typeface> mTypefaces;

    public FontsManager(AssetManager assetManager, Context context) {
        mAssetManager = assetManager;
        String json = FONTS_JSON_PATH_LATIN;
        // getCountry gives the region code, not the language, and it is matched
        // case-insensitively. Any code not listed, including an empty one, keeps the Latin list.
        String locale = context.getResources().getConfiguration().locale.getCountry();
        Timber.d("locale: %s", locale);
        if (locale.equalsIgnoreCase("ru") || locale.equalsIgnoreCase("ua"))
            json = FONTS_JSON_PATH_CYRILLIC;
        else if (locale.equalsIgnoreCase("gr"))
            json = FONTS_JSON_PATH_GREEK;
        else if (locale.equalsIgnoreCase("in"))
            json = FONTS_JSON_PATH_DEVANGARI;
        else if (locale.equalsIgnoreCase("vn"))
            json = FONTS_JSON_PATH_VIETNAMESE;
        else if (locale.equalsIgnoreCase("cn"))
            json = FONTS_JSON_PATH_CHINESE;
        mFontsList = TextUtil.readJsonArrayFromAssets(mAssetManager, json, new TypeToken<List<Font>>(){}.getType());
        mTypefaces = new ArrayMap<String, Typeface>(mFontsList.size());
    }

    public List<Font> getFontsList() {
        return mFontsList;
    }

    public Font getFontByName(String name) {
        for (int i = 0; i < mFontsList.size(); i++) {
            Font font = mFontsList.get(i);
            if (font.getFont_name().equals(name))
                return font;
        }
        // An unknown name falls back to the first font in the list. An empty list makes this throw
        // IndexOutOfBoundsException.
        return mFontsList.get(0);
    }

    public Typeface getTypeface(String name) {
        // An empty name means the system default typeface, which is never cached.
        if (name.length() == 0)
            return Typeface.DEFAULT;
        Typeface typeface = mTypefaces.get(name);
        if (typeface == null) {
            String extension = ".ttf";
            // A name ending in .otf is used as the file name unchanged. Any other name gets .ttf
            // appended, so "abc" loads fonts/abc.ttf.
            if (name.endsWith(".otf"))
                extension = "";
            typeface = Typeface.createFromAsset(mAssetManager, FONTS_DIR + "/" + name + extension);
            // Caching by name means each distinct name is loaded from assets only once per
            // manager.
            mTypefaces.put(name, typeface);
        }
        return typeface;
    }

}
