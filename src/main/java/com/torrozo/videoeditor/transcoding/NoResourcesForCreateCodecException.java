/*
 * A checked exception that only wraps the failure to create or configure a codec, keeping it as
 * the cause.
 */
package com.torrozo.videoeditor.transcoding;

/**
 * The device could not create the codec a transcode needs (all its codec instances are in use).
 */
public class NoResourcesForCreateCodecException extends Exception {

    public NoResourcesForCreateCodecException(Throwable cause) {
        super(cause);
    }
}
