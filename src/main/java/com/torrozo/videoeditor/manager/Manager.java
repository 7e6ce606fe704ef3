/*
 * Contract for components set up with a Context through init and reset through clear.
 */
package com.torrozo.videoeditor.manager;

import android.content.Context;

public interface Manager {
    void init(Context context);

    void clear();
}
