/*
 * Shows a progress indicator in a dialog fragment. newInstance builds it, TAG gives a fixed
 * fragment tag, onCreateView inflates its layout and getTheme applies a transparent dialog style.
 */
package io.invideo.muses.androidInvideo.core.ui.progressdialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import io.invideo.muses.androidInvideo.core.ui.R

class IVProgressDialog : DialogFragment() {

    companion object {
        val TAG: String = IVProgressDialog::class.java.simpleName

        fun newInstance() = IVProgressDialog()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the dialog attaches the view itself.
        return inflater.inflate(R.layout.fragment_iv_progress_dialog, container, false)
    }

    override fun getTheme() = R.style.Widget_InVideoAppTheme_DialogTheme_Transparent
}
