/*
 * Callback that receives a single ActionId when an action is triggered.
 */
package com.torrozo.videoeditor.interfaces;

public interface ActionListener {
    
    void onAction(ActionId actionId);
}
