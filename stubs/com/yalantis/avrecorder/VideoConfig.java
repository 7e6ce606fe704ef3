// Stand-in for com.yalantis.avrecorder (Yalantis' camera video recorder, not served): the encoder settings.
package com.yalantis.avrecorder;

public class VideoConfig {

    private final int frameRate;
    private final int bitRate;

    private VideoConfig(Builder builder) {
        frameRate = builder.frameRate;
        bitRate = builder.bitRate;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public int getBitRate() {
        return bitRate;
    }

    public static class Builder {
        private int frameRate = 30;
        private int bitRate = 4_000_000;

        public Builder setFrameRate(int frameRate) {
            this.frameRate = frameRate;
            return this;
        }

        public VideoConfig build() {
            return new VideoConfig(this);
        }
    }
}
