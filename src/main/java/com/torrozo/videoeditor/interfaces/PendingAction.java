/*
 * A deferred action that runs when doAction is called.
 */
package com.torrozo.videoeditor.interfaces;

public interface PendingAction {

    void doAction();
}
