/*
 * The host activity calls openCurrentFragment, which first runs the upgrade-status check and then
 * either reuses a saved editor choice or waits for Remote Config and decides using this install's
 * first-install time. openFragment builds the screen for an id and passes this object to it as the
 * ActionListener; setFragment then places the screen in fragment_content. onAction maps each
 * ActionId a screen reports to one of three things: the next openFragment call, a back-stack pop,
 * or the hand-over to the new editor. A screen opened from another screen goes on the back stack,
 * while the home screen and the editor opened after NEXT replace the whole stack.
 */
package com.torrozo.videoeditor.fragments

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.torrozo.videoeditor.App
import com.torrozo.videoeditor.R
import com.torrozo.videoeditor.activity.BaseActivity
import com.torrozo.videoeditor.appsettings.AppSettingsFragment
import com.torrozo.videoeditor.editscreen.AddMusicFragment
import com.torrozo.videoeditor.editscreen.EditFragment
import com.torrozo.videoeditor.editscreen.ShareFragment
import com.torrozo.videoeditor.camera.CameraFragment
import com.torrozo.videoeditor.gallery.GalleryFragment
import com.torrozo.videoeditor.interfaces.ActionId
import com.torrozo.videoeditor.interfaces.ActionListener
import com.torrozo.videoeditor.manager.EditorSelectionManager
import com.torrozo.videoeditor.paywall.PayWallFragment
import com.torrozo.videoeditor.util.UserUpgradeStatusManager

/**
 * Opens the screens of the old editor in the host activity's fragment_content and moves between them by the
 * ActionIds they report. The editor choice (stored once made; else made now from Remote Config) decides
 * whether the old editor shows or the new editor's onboarding starts and the host closes. The old editor
 * starts on the welcome screen until a project exists, then on the project list.
 */
class FragmentsManagerImpl(private val activity: BaseActivity) : FragmentsManager(), ActionListener {

    /**
     * This is checked again on every call rather than cached, so the home screen follows the
     * current project count: no projects gives WELCOME_FRAGMENT, and one or more gives
     * PROJECT_FRAGMENT.
     */
    private fun homeFragmentId(): Int =
        if (App.get().dataManager.getAllProjects().isEmpty()) WELCOME_FRAGMENT else PROJECT_FRAGMENT

    /**
     * setFragment and the back-stack checks in onAction all use the host activity's support
     * fragment manager.
     */
    override fun getSupportFragmentManager(): FragmentManager = activity.supportFragmentManager

    override fun openCurrentFragment() {
        // This runs before either branch, so it has already run when startNewEditor reads
        // userUpgradeState.
        UserUpgradeStatusManager.manage()
        val editorSelection = EditorSelectionManager(activity)
        // A stored choice is used as it is; only a first decision waits for Remote Config.
        if (editorSelection.isEditorChoiceCompleted()) {
            openEditor(editorSelection.shouldShowNewEditor())
        } else {
            // Nothing is opened until the fetched config is synced; in this branch the callback
            // below is the only path to a screen.
            editorSelection.fetchAndActivate()
            editorSelection.isRemoteConfigSynced {
                // The install time from userId is passed as the id the decision compares.
                openEditor(editorSelection.evaluateShouldShowNewEditor(userId()))
            }
        }
    }

    /**
     * The experiment compares this install's id with the experiment's: the first install time, so later
     * installs have higher ids.
     */
    private fun userId(): Long =
        activity.packageManager.getPackageInfo(activity.packageName, 0).firstInstallTime

    private fun openEditor(showNewEditor: Boolean) {
        if (showNewEditor) {
            startNewEditor()
        } else {
            // There is no back-stack entry and every earlier screen is removed, so the home screen
            // is the only screen, and a later back on an empty stack reopens it.
            openFragment(homeFragmentId(), addToBackStack = false, removeAllPrevious = true)
        }
    }

    /**
     * Starts the new editor's onboarding by class name, so this part does not depend on it, with the login and
     * upgrade state its splash screen reads.
     */
    private fun startNewEditor() {
        val intent = Intent().setClassName(activity, NEW_EDITOR_ACTIVITY)
        // The stored flag is forwarded under the same key the preference uses; it is false when
        // the preference was never written.
        intent.putExtra(EVER_LOGIN_BEFORE, App.get().projectSp.getBoolean(EVER_LOGIN_BEFORE, false))
        // The enum is sent as its ordinal, an Int, so the receiver must map it back using the same
        // enum order.
        intent.putExtra(USER_APP_STATE, UserUpgradeStatusManager.userUpgradeState.ordinal)
        activity.startActivity(intent)
        // Closing the host means that back from the new editor does not return here.
        activity.finish()
    }

    private fun openFragment(fragmentId: Int, addToBackStack: Boolean, removeAllPrevious: Boolean) {
        // Any id not listed, WELCOME_FRAGMENT included, falls through to the welcome screen. Each
        // screen gets this object as its listener, so the ActionIds it reports come back to
        // onAction.
        val fragment: Fragment = when (fragmentId) {
            BE_A_PRO_FRAGMENT -> PayWallFragment.newInstance(this)
            ADD_MUSIC_FRAGMENT -> AddMusicFragment.newInstance(null, this)
            APP_SETTINGS_FRAGMENT -> AppSettingsFragment.newInstance(null, this)
            PROJECT_FRAGMENT -> ProjectFragment.newInstance(this)
            CAMERA_FRAGMENT -> CameraFragment.newInstance(activity, this, null)
            GALLERY_FRAGMENT -> GalleryFragment.newInstance(null, this)
            EDIT_FRAGMENT -> EditFragment.newInstance(this)
            SHARE_FRAGMENT -> ShareFragment.newInstance(this)
            else -> WelcomeFragment.newInstance(this)
        }
        // Every screen goes into fragment_content with a fade in and fade out; the two flags
        // decide whether back can return to the screen underneath.
        setFragment(fragment, R.id.fragment_content, addToBackStack, removeAllPrevious, R.anim.fade_in, R.anim.fade_out)
    }

    override fun onAction(actionId: ActionId) {
        when (actionId) {
            // Back and close pop one entry when there is one. With an empty stack, which happens
            // on the home screen or in the editor opened by NEXT, the home screen is opened
            // afresh.
            ActionId.ACTION_FRAGMENT_BACK, ActionId.ACTION_FRAGMENT_CLOSE ->
                if (supportFragmentManager.backStackEntryCount > 0) {
                    supportFragmentManager.popBackStack()
                } else {
                    openFragment(homeFragmentId(), addToBackStack = false, removeAllPrevious = true)
                }
            // Screens opened from another screen are pushed onto the stack, so back returns to the
            // screen that opened them.
            ActionId.ACTION_FRAGMENT_BE_A_PRO -> openFragment(BE_A_PRO_FRAGMENT, addToBackStack = true, removeAllPrevious = false)
            ActionId.ACTION_FRAGMENT_APP_SETTINGS -> openFragment(APP_SETTINGS_FRAGMENT, addToBackStack = true, removeAllPrevious = false)
            ActionId.ACTION_FRAGMENT_ADD_MUSIC -> openFragment(ADD_MUSIC_FRAGMENT, addToBackStack = true, removeAllPrevious = false)
            ActionId.ACTION_FRAGMENT_RECORD -> openFragment(CAMERA_FRAGMENT, addToBackStack = true, removeAllPrevious = false)
            ActionId.ACTION_FRAGMENT_GALLERY -> openFragment(GALLERY_FRAGMENT, addToBackStack = true, removeAllPrevious = false)
            ActionId.ACTION_FRAGMENT_EDIT -> openFragment(EDIT_FRAGMENT, addToBackStack = true, removeAllPrevious = false)
            // Unlike EDIT, NEXT clears everything before opening the editor, so back from it goes
            // home rather than to the screen that sent NEXT.
            ActionId.ACTION_FRAGMENT_NEXT -> openFragment(EDIT_FRAGMENT, addToBackStack = false, removeAllPrevious = true)
            ActionId.ACTION_FRAGMENT_SHARE -> openFragment(SHARE_FRAGMENT, addToBackStack = true, removeAllPrevious = false)
            // Logout pops only the top entry; with an empty stack it does nothing.
            ActionId.ACTION_LOGOUT -> supportFragmentManager.popBackStack()
            // ACTION_SINGUP leaves this host the same way a new-editor choice does.
            ActionId.ACTION_SINGUP -> startNewEditor()
            else -> Unit
        }
    }

    companion object {
        /**
         * The fully qualified name is passed as a string to setClassName; if no such activity can
         * be started, startActivity throws ActivityNotFoundException.
         */
        const val NEW_EDITOR_ACTIVITY = "io.invideo.muses.androidInvideo.onboarding.OnboardingActivity"
        const val USER_APP_STATE = "user_app_state"
        /**
         * This is both the preference key read in startNewEditor and the key of the extra it
         * sends.
         */
        const val EVER_LOGIN_BEFORE = "has_ever_login_before"
    }
}
