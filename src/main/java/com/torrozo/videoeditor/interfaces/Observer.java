/*
 * Observer side; update receives the argument sent by notifyObservers.
 */
package com.torrozo.videoeditor.interfaces;

public interface Observer<T> {

    void update(T argument);
}
