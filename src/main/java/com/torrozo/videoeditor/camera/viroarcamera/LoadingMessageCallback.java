/*
 * Lets AR code show, hide and query a loading message shown elsewhere.
 */
package com.torrozo.videoeditor.camera.viroarcamera;

public interface LoadingMessageCallback {

    void showLoadingMessage();

    void hideLoadingMessage();

    boolean isLoadingMessageShowing();
}
