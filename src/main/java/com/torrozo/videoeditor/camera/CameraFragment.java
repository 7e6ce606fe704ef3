/*
 * Creates a CameraFragment through a static factory that builds an empty instance and passes the
 * context, action listener and saved recordings to the inherited init.
 */
package com.torrozo.videoeditor.camera;

import android.content.Context;
import android.os.Bundle;

import com.torrozo.videoeditor.interfaces.ActionListener;

public class CameraFragment extends BaseCameraFragment {
    public CameraFragment() {
    }

    public static CameraFragment newInstance(
    		Context context, ActionListener actionListener, Bundle existingRecordings) {
        CameraFragment instance = new CameraFragment();
        instance.init(context, actionListener, existingRecordings);
        return instance;
    }
}
