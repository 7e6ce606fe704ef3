/*
 * Implemented by EditScreenTopbar, which ignores setExpanded while the bar is locked hidden.
 */
package com.torrozo.videoeditor.editscreen;

/**
 * What the screens' helpers may do with the collapsing top bar.
 */
public interface TopbarCallback {

    void hideAndLockActionBar(boolean hide);

    void setExpanded(boolean expanded, boolean animate);
}
