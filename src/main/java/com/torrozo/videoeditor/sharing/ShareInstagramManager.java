/*
 * Thin wrapper that passes resume and Instagram sharing to the ShareManager it is given; it holds
 * no state of its own.
 */
package com.torrozo.videoeditor.sharing;

/**
 * The Instagram share screen's side of a ShareManager: the screen's settings are already in the project when
 * it shares, so the export and the hand-off to Instagram are the ShareManager's.
 */
public class ShareInstagramManager {

    private final ShareManager mShareManager;

    public ShareInstagramManager(ShareManager shareManager) {
        mShareManager = shareManager;
    }

    public void onResume() {
        // Needed so an export that ended while the screen was paused is handed on now.
        mShareManager.onResume();
    }

    public void shareToInstagram() {
        mShareManager.shareToInstagram();
    }
}
