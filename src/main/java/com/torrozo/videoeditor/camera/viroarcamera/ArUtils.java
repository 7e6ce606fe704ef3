/*
 * Static AR helpers: a device-compatibility check delegated to ViroViewARCore, and a text dump of
 * a bounding box.
 */
package com.torrozo.videoeditor.camera.viroarcamera;

import android.content.Context;

import com.viro.core.BoundingBox;
import com.viro.core.ViroViewARCore;

/**
 * Static helper methods to support AR such as identifying whether the device
 * supports AR.
 */
public class ArUtils {

    public static boolean isArSupported(Context context) {
        return ViroViewARCore.isDeviceCompatible(context);
    }

    @SuppressWarnings("unused")
    public static String toString(BoundingBox boundingBox) {
        // Each axis line gives min, max and their difference, ending in a newline; minX -0.5 and
        // maxX 0.5 give "X [-0.5 ; 0.5]: 1.0".
        return "X [" + boundingBox.minX + " ; " + boundingBox.maxX + "]: " + (boundingBox.maxX - boundingBox.minX) + "\n"
                + "Y [" + boundingBox.minY + " ; " + boundingBox.maxY + "]: " + (boundingBox.maxY - boundingBox.minY) + "\n"
                + "Z [" + boundingBox.minZ + " ; " + boundingBox.maxZ + "]: " + (boundingBox.maxZ - boundingBox.minZ) + "\n";
    }

}
