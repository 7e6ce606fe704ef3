/*
 * Loads the filter list from a JSON asset once, at construction, and puts Filter.NONE at index 0
 * so it is the first entry callers see.
 */
package com.torrozo.videoeditor.manager;

import android.content.res.AssetManager;

import com.google.gson.reflect.TypeToken;
import com.torrozo.videoeditor.model.Filter;
import com.torrozo.videoeditor.util.TextUtil;

import java.util.List;

public class FiltersManager {

    public static final String FILTERS_LIST_JSON_PATH = "filters/filters.json";
    private List<Filter> filtersList;

    public FiltersManager(AssetManager assets) {
        loadFiltersFromAssets(assets);
    }

    public List<Filter> getFiltersList() {
        return filtersList;
    }

    private void loadFiltersFromAssets(AssetManager assets) {
        filtersList = TextUtil.readJsonArrayFromAssets(assets, FILTERS_LIST_JSON_PATH, new TypeToken<List<Filter>>(){}.getType());
        // Inserting at index 0 needs the list returned by readJsonArrayFromAssets to support
        // adding elements.
        filtersList.add(0, Filter.NONE);
    }

}
