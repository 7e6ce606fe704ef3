/*
 * Turns the size, frame-rate and mode lists that an android.hardware.Camera.Parameters object
 * reports into concrete choices. Sizes are grouped by aspect ratio through Ratio.pickRatio, and
 * the preview size and fps range are written into the passed parameters. Nothing here applies them
 * to a camera, so callers must pass the modified parameters back to the camera. The boolean checks
 * only read the supported-mode lists.
 */
package com.torrozo.videoeditor.util;

import android.hardware.Camera;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class CameraUtil {

    /**
     * Appends one " 4:3 -> w:h" style entry per ratio found and logs each one; the HashMap leaves
     * the entry order unspecified.
     */
    public static void printSizesMap(StringBuilder stringBuilder, List<Camera.Size> rawSizes) {
        String infoString;
        Map<Ratio, Camera.Size> sizesRatioMap = buildBestSizesRatioMap(rawSizes);
        for (Ratio ratio : sizesRatioMap.keySet()) {
            Camera.Size size = sizesRatioMap.get(ratio);
            infoString = ratio.toString() + " -> " + size.width + ":" + size.height;
            stringBuilder.append(" " + infoString);
            Timber.i(infoString);
        }
    }

    /**
     * Rebuilds the whole ratio map on every call, and returns null when no size has the requested
     * ratio.
     */
    public static Camera.Size pickByRatio(List<Camera.Size> sizes, Ratio ratio) {
        return buildBestSizesRatioMap(sizes).get(ratio);
    }

    /**
     * Keeps one size per ratio. A new size replaces the stored one while the stored size has both
     * sides below 1280. Once a side reaches 1280 the stored size stays, unless an exact 1280/720
     * pair arrives. Example for 4:3 in the order 640x480, 1600x1200, 800x600: 640x480 is stored,
     * 1600x1200 replaces it, and 800x600 is ignored.
     */
    public static Map<Ratio, Camera.Size> buildBestSizesRatioMap(List<Camera.Size> rawSizes) {
        Map<Ratio, Camera.Size> sizesRatioMap = new HashMap<>();
        for (Camera.Size size : rawSizes) {
            Ratio ratio = Ratio.pickRatio(size.width, size.height);
            if (ratio != null) {
                Camera.Size savedSize = sizesRatioMap.get(ratio);
                // An exact 1280x720 or 720x1280 size always takes the entry, and savedSize follows
                // it so the check below keeps it.
                if ((size.width == 720 && size.height == 1280) || (size.width == 1280 && size.height == 720)) {
                    sizesRatioMap.put(ratio, size);
                    savedSize = size;
                }
                if (savedSize == null || (savedSize.width < 1280 && savedSize.height < 1280)) {
                    sizesRatioMap.put(ratio, size);
                }
            }
        }
        return sizesRatioMap;
    }

    /**
     * Uses the exact width x height if the camera lists it, otherwise the camera's preferred video
     * preview size. If there is neither, the current preview size is left untouched.
     */
    public static void choosePreviewSize(final Camera.Parameters parameters, final int width, final int height) {
        Camera.Size ppsfv = parameters.getPreferredPreviewSizeForVideo();
        if (ppsfv != null) {
            Timber.d("Camera preferred preview size for video is " + ppsfv.width + "x" + ppsfv.height);
        }
        List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
        for (Camera.Size size : supportedPreviewSizes) {
            Timber.d("Supported: " + size.width + "x" + size.height);
        }
        for (Camera.Size size : supportedPreviewSizes) {
            if (size.width == width && size.height == height) {
                parameters.setPreviewSize(width, height);
                return;
            }
        }
        Timber.d("Unable to set preview size to " + width + "x" + height);
        if (ppsfv != null) {
            parameters.setPreviewSize(ppsfv.width, ppsfv.height);
        }
        // else use whatever the default size is
    }

    /**
     * Sets a preview fps range whose max equals the desired fps, preferring a min of half of it,
     * otherwise the highest available min.
     */
    public static void chooseFixedPreviewFps(Camera.Parameters parameters, int desiredFps) {
        // Ranges are frames per second times 1000, so 30 fps becomes 30000 with a preferred min of
        // 15000. Given [15000,30000] and [30000,30000], the first is picked; without it, the
        // highest min with a 30000 max (30000) is used.
        int desiredThousandFps = desiredFps * 1000;
        int draftFpsMin = desiredThousandFps / 2;
        int actualThousandFpsMin = 0;
        int firstBestMatch = 0;
        for (int[] entry : parameters.getSupportedPreviewFpsRange()) {
            Timber.d("fps: " + entry[0] + " - " + entry[1]);
            int thousandFpsMin = entry[0];
            int thousandFpsMax = entry[1];
            if (thousandFpsMax == desiredThousandFps) {
                if (thousandFpsMin == draftFpsMin) {
                    //Perfect match
                    actualThousandFpsMin = thousandFpsMin;
                }
                if (firstBestMatch < thousandFpsMin) {
                    //Perfect max, keep the highest min
                    firstBestMatch = thousandFpsMin;
                }
            }

        }
        // Zero also means "not found", so a range whose min is 0 is never chosen; if no range has
        // the exact max, the parameters stay as they were.
        if (actualThousandFpsMin > 0) {
            setFpsRange(parameters, actualThousandFpsMin, desiredThousandFps);
        } else if (firstBestMatch > 0) {
            setFpsRange(parameters, firstBestMatch, desiredThousandFps);
        } else {
            Timber.d("Couldn't find match");
        }
    }

    /**
     * Returns the range whose max and min are both at least as close to desiredFps*1000 as the
     * current best, scanning in list order; returns null when the camera lists no ranges.
     */
    public static int[] getPreferredFpsRange(Camera.Parameters parameters, int desiredFps) {
        List<int[]> ranges = parameters.getSupportedPreviewFpsRange();
        if (ranges.isEmpty()) {
            return null;
        }
        int val = desiredFps * 1000;
        int[] best = ranges.get(0);
        for (int[] curr : ranges) {
            // Ties go to the later entry because of <=, and a range with a closer max but a
            // farther min does not replace best. Example for 30 fps: [30000,30000] replaces
            // [15000,30000] since both of its ends are 0 away.
            if (Math.abs(curr[1] - val) <= Math.abs(best[1] - val)) {
                if (Math.abs(curr[0] - val) <= Math.abs(best[0] - val)) {
                    best = curr;
                }
            }
        }
        return best;
    }

    private static void setFpsRange(Camera.Parameters parameters, int actualThousandFpsMin, int desiredThousandFps) {
        parameters.setPreviewFpsRange(actualThousandFpsMin, desiredThousandFps);
        Timber.d("Match found: %1$d-%2$d", actualThousandFpsMin,
                desiredThousandFps);
    }

    /**
     * True only when torch mode is listed; a null list, which a camera without flash reports,
     * gives false.
     */
    public static boolean isFlashEnabled(Camera.Parameters parameters) {
        List<String> flashModes = parameters.getSupportedFlashModes();
        if (flashModes == null) {
            return false;
        }
        return flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public static boolean isAutoFocusSupported(Camera.Parameters parameters) {
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes == null) {
            return false;
        }
        return focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO);
    }

    public enum Ratio {
        R_4x3(0, 4, 3), R_16x9(1, 16, 9);

        private int id;
        public int w;
        public int h;

        private Ratio(int id, int w, int h) {
            this.id = id;
            this.w = w;
            this.h = h;
        }

        public int getId() {
            return id;
        }

        public static Ratio getRatioById(int id) {
            for (Ratio ratio : values()) {
                if (ratio.id == id) {
                    return ratio;
                }
            }
            return null;
        }

        /**
         * Uses integer division, so near matches count: 1280x720 gives 80 == 80 for 16:9, and
         * 1920x1088 gives 120 == 120. Portrait sizes such as 720x1280 match neither ratio and
         * return null; R_4x3 is tried first.
         */
        public static Ratio pickRatio(int width, int height) {
            for (Ratio ratio : values()) {
                if (width / ratio.w == height / ratio.h) {
                    return ratio;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return w + ":" + h;
        }
    }
}
