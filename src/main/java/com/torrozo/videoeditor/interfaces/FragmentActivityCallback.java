/*
 * Gives a fragment's helper the context, fragment manager and back navigation of its host.
 */
package com.torrozo.videoeditor.interfaces;

import android.content.Context;
import androidx.fragment.app.FragmentManager;

public interface FragmentActivityCallback {

    Context getContext();
    FragmentManager getSupportFragmentManager();
    void onBackPressed();
}
