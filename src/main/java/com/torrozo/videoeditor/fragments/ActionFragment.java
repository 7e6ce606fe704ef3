/*
 * Gives a screen one optional ActionListener and a protected onAction that forwards action ids to
 * it.
 */
package com.torrozo.videoeditor.fragments;

import com.torrozo.videoeditor.interfaces.ActionId;
import com.torrozo.videoeditor.interfaces.ActionListener;

/**
 * A screen that reports what the user chose through an ActionListener (the FragmentsManagerImpl that opened
 * it). With no listener (opened from another host) actions go nowhere.
 */
public abstract class ActionFragment extends BaseFragment {

	private ActionListener actionListener;

	public void setActionListener(ActionListener actionListener) {
		this.actionListener = actionListener;
	}

	public ActionListener getActionListener() {
		return actionListener;
	}

	protected void onAction(ActionId actionId) {
		// A null listener is allowed: the action is dropped and no error is raised.
		if (actionListener != null) {
			actionListener.onAction(actionId);
		}
	}
}
