/*
 * A checked exception with only a message, so callers must catch or declare it.
 */
package com.torrozo.videoeditor.util;

/**
 * The device has too little free storage for recording or importing.
 */
public class NoSpaceAvailableException extends Exception {

    public NoSpaceAvailableException(String message) {
        super(message);
    }
}
