/*
 * Builds the music tab on the shared player-with-edit-bar fragment. It wires the add button to the
 * music search and logs a Music content view each time the tab comes on screen.
 */
package com.torrozo.videoeditor.editscreen.tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.torrozo.videoeditor.R;
import com.torrozo.videoeditor.util.Logger;

/**
 * The edit screen's music tab: the player with the music helper's song list; its add button opens
 * the music search.
 */
public class MusicTabFragment extends PlayerTabWithEditBarFragment {

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The button is looked up in the view the parent inflated. The cast requires this tab's
        // helper to be an EditScreen_musicHelper at click time.
        view.findViewById(R.id.edit_add_music).setOnClickListener(v -> ((EditScreen_musicHelper) mTabHelper).showAudioSearchView());
        return view;
    }

    @Override
    public void onFragmentAppearedOnScreen() {
        super.onFragmentAppearedOnScreen();
        Logger.logContentView("Music");
    }

    @Override
    public String getFragmentTag() {
        return MusicTabFragment.class.getSimpleName();
    }
}
