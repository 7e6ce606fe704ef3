/*
 * Contract for a screen with a container that can show, remove or inflate views and report the
 * view it currently holds.
 */
package com.torrozo.videoeditor.editscreen.tabs;

import android.view.LayoutInflater;
import android.view.View;

public interface IViewWithContainer {
	void showInContainer(View view, boolean animate);
	void removeFromContainer(View view);
	View inflateViewToContainer(LayoutInflater inflater, int layout, boolean needAttachToParent);

	View getContainerCurrView();
}
