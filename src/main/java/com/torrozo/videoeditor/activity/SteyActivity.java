/*
 * Single-activity host that uses FragmentsManagerImpl to open fragments into R.id.fragment_content
 * and starts a UXCam session on creation. Back presses go first to the top BaseFragment and reach
 * the default handling only if that fragment does not consume them.
 */
package com.torrozo.videoeditor.activity;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.torrozo.videoeditor.R;
import com.torrozo.videoeditor.fragments.BaseFragment;
import com.torrozo.videoeditor.fragments.FragmentsManager;
import com.torrozo.videoeditor.fragments.FragmentsManagerImpl;

public class SteyActivity extends BaseActivity {

    private FragmentsManager mFragmentsManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved state is not forwarded, so the base sets up as on a fresh start. The layout
        // exists before the fragments manager is created and asked to open a fragment.
        super.onCreate(null);
        initUXCamSession();
        mFragmentsManager = new FragmentsManagerImpl(this);
        openFragment();
    }

    public void openFragment() {
        mFragmentsManager.openCurrentFragment();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_stey;
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = mFragmentsManager.getFragmentOnTop(R.id.fragment_content);

        if (fragment != null && fragment instanceof BaseFragment){
            // A true return means the fragment handled back itself, so the activity neither pops
            // nor finishes.
            if (((BaseFragment) fragment).onBackPressed()){
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected int getDialogContainerResourceId() {
        return R.id.dialog_content;
    }
}
