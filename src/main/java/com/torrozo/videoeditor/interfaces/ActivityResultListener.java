/*
 * Callback that receives activity results as request code, result code and intent data.
 */
package com.torrozo.videoeditor.interfaces;

import android.content.Intent;

public interface ActivityResultListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
