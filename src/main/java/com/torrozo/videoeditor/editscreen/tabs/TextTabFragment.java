/*
 * Builds the text tab on the shared player-with-edit-bar fragment. Its add button starts a new
 * text part through the helper, and a Text content view is logged each time the tab comes on
 * screen.
 */
package com.torrozo.videoeditor.editscreen.tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.torrozo.videoeditor.R;
import com.torrozo.videoeditor.interfaces.TextPartEditor;
import com.torrozo.videoeditor.util.Logger;

/**
 * The edit screen's text tab: the player with the text helper's list of texts; its add button
 * starts a new text.
 */
public class TextTabFragment extends PlayerTabWithEditBarFragment {

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The helper is reached as a TextPartEditor, so the helper given to this tab must
        // implement it; otherwise the click throws ClassCastException.
        view.findViewById(R.id.edit_add_text).setOnClickListener(v -> ((TextPartEditor) mTabHelper).addTextPart());
        return view;
    }

    @Override
    public void onFragmentAppearedOnScreen() {
        super.onFragmentAppearedOnScreen();
        Logger.logContentView("Text");
    }

    @Override
    public String getFragmentTag() {
        return TextTabFragment.class.getSimpleName();
    }
}
