/*
 * Generic callback that carries the tapped item itself rather than its position.
 */
package com.torrozo.videoeditor.adapters.helper;

/**
 * Reports the item of a list the user tapped.
 */
public interface OnItemClickListener<T> {
    void onItemClick(T item);
}
