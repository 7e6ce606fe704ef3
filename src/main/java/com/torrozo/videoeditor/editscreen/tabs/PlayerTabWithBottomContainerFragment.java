/*
 * Adds a bottom FrameLayout under the player in which a tab stacks views, treating the last child
 * as the current one. showInContainer appends a view, registers it as a pause/resume listener when
 * it implements PauseResumeListener, and can remove the view that was previously on top.
 * removeFromContainer undoes both steps. All children are dropped when the fragment is removed
 * from the tabs.
 */
package com.torrozo.videoeditor.editscreen.tabs;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torrozo.videoeditor.R;
import com.torrozo.videoeditor.interfaces.PauseResumeListener;

public abstract class PlayerTabWithBottomContainerFragment extends PlayerTabFragment implements IViewWithContainer {

    protected FrameLayout bottomContainer;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The layout must contain R.id.bottom_container as a FrameLayout, or this cast fails.
        bottomContainer = (FrameLayout) view.findViewById(R.id.bottom_container);
        return view;
    }

    @Override
    protected View inflateRootTabView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.player_tab_fragment, container, false);
    }

    @Override
    public void onFragmentRemovedFromTabs() {
        super.onFragmentRemovedFromTabs();
        bottomContainer.removeAllViews();
    }

    @Override
    public View inflateViewToContainer(LayoutInflater layoutInflater, int layoutId, boolean attachToRoot) {
        // With attachToRoot false, bottomContainer only supplies layout params and the caller adds
        // the view, for example through showInContainer; with true, the container itself is
        // returned.
        return layoutInflater.inflate(layoutId, bottomContainer, attachToRoot);
    }

    public FrameLayout getBottomContainer() {
        return bottomContainer;
    }

    @Override
    public void showInContainer(View viewToShow, boolean hidePreviousView) {
        View currView = getContainerCurrView();
        // Showing the current top view again does nothing, so that view is neither added twice nor
        // removed.
        if (viewToShow == currView) return;
        bottomContainer.addView(viewToShow);
        if (viewToShow instanceof PauseResumeListener) {
            // Registered while shown: removeFromContainer unregisters it.
            addPauseResumeListener((PauseResumeListener) viewToShow);
        }
        if (hidePreviousView) {
            // currView was read before the add, so this removes the old top view rather than
            // viewToShow.
            removeFromContainer(currView);
        }
    }

    @Override
    public void removeFromContainer(View viewToHide) {
        bottomContainer.removeView(viewToHide);
        if (viewToHide instanceof PauseResumeListener) {
            removePauseResumeListener((PauseResumeListener) viewToHide);
        }
    }

    @Override
    public View getContainerCurrView() {
        // On an empty container the index is -1, and getChildAt returns null.
        return bottomContainer.getChildAt(bottomContainer.getChildCount() - 1);
    }
}
