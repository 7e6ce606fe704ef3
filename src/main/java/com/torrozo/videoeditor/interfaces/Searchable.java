/*
 * Holds a search key, runs a new search and reports whether searching is enabled.
 */
package com.torrozo.videoeditor.interfaces;

public interface Searchable {

    String getLastSearchKey();
    void search(String newKey);
    boolean isSearchingEnabled();
}
