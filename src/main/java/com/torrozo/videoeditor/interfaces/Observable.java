/*
 * Subject side of an observer pattern; it registers and removes observers and notifies them with
 * an argument.
 */
package com.torrozo.videoeditor.interfaces;

public interface Observable<T> {

    void registerObserver(Observer observer);

    void removeObserver(Observer observer);

    void notifyObservers(T argument);
}
