/*
 * Supplies a clip timestamp observer and a timestamp calculator, and is told each time a new clip
 * starts.
 */
package com.torrozo.videoeditor.transcoding.timeutils;

import com.torrozo.videoeditor.transcoding.Transcodable;

public interface ITimestampObserver {

    IClipTimestampObserver getClipTimestampObserver();

    ITimestampCalculator getTimestampCalculator();

    void onStartNewClip(Transcodable clip);
}
