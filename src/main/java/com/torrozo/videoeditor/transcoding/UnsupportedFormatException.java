/*
 * A checked exception that carries only a message, so callers must catch or declare it when a
 * source cannot be handled.
 */
package com.torrozo.videoeditor.transcoding;

/**
 * The source file's format cannot be read or encoded.
 */
public class UnsupportedFormatException extends Exception {

    public UnsupportedFormatException(String message) {
        super(message);
    }
}
