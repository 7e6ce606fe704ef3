/*
 * Shows the saved projects in a list and sends the user on to camera capture, gallery import, the
 * paywall, settings, or editing and sharing a project, each through onAction with an ActionId.
 * Before each new capture or import, the data manager's current id is set to 0. Before edit or
 * share, it is set to the tapped project's id. Camera and gallery buttons check permissions first,
 * and the granted callbacks resume the same path. A captured video returns through
 * onActivityResult, is loaded by CameraLoadAsync and then opens the editor. Deleting or renaming a
 * project updates both the data manager and the adapter.
 */
package com.torrozo.videoeditor.fragments

import android.app.Activity
import android.app.Activity.RESULT_OK
import android.app.Dialog
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torrozo.videoeditor.App
import com.torrozo.videoeditor.FilmrTelemetry
import com.torrozo.videoeditor.R
import com.torrozo.videoeditor.adapters.ProjectsAdapter
import com.torrozo.videoeditor.async.CameraLoadAsync
import com.torrozo.videoeditor.filmrTelemetry
import com.torrozo.videoeditor.interfaces.ActionId
import com.torrozo.videoeditor.interfaces.ActionListener
import com.torrozo.videoeditor.manager.FirebaseManager
import com.torrozo.videoeditor.model.ProjectModel
import com.torrozo.videoeditor.util.PermissionsHelper
import com.torrozo.videoeditor.view.ProjectItemViewNew
import org.json.JSONArray

/**
 * Fragment that displays the list of projects available, and buttons to add more.
 */
class ProjectFragment : ActionFragment(), View.OnClickListener, ProjectItemViewNew.ProjectItemClickListener,
    FirebaseManager.OnRemoteBundleFinish {
    /**
     * Public and lateinit, so reading it before onCreateView has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var rootView: View
    private lateinit var mProjectRecyclerView: RecyclerView
    private lateinit var mTryButton: View
    private lateinit var mMiddleButton: View
    /**
     * Holds the list returned by getAllProjects; the delete handler removes from this same list
     * through listProjects.
     */
    private lateinit var mProjectAdapter: ProjectsAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater
            .inflate(R.layout.activity_project, container, false)
        mTryButton = rootView.findViewById(R.id.pro_btn)
        mTryButton.setOnClickListener(this)
        rootView.findViewById<View>(R.id.camera_roll_btn).setOnClickListener(this)
        rootView.findViewById<View>(R.id.camera_btn).setOnClickListener(this)
        rootView.findViewById<View>(R.id.text_camera_btn).setOnClickListener(this)
        rootView.findViewById<View>(R.id.text_camera_roll).setOnClickListener(this)
        rootView.findViewById<View>(R.id.settings_btn).setOnClickListener(this)
        mProjectRecyclerView = rootView.findViewById(R.id.project_list)
        mMiddleButton = rootView.findViewById(R.id.middle_buttons)
        mProjectAdapter = ProjectsAdapter(requireContext(),
            App.get().dataManager.getAllProjects() as ArrayList<ProjectModel>, this)
        mProjectRecyclerView.addItemDecoration(MarginItemDecoration(12))
        mProjectRecyclerView.adapter = mProjectAdapter
        // With zero projects the list is hidden with GONE and middle_buttons is shown instead; the
        // delete handler recomputes the same pair.
        mProjectRecyclerView.visibility = if (mProjectAdapter.getItemCount() == 0) View.GONE else View.VISIBLE
        mMiddleButton.visibility = if (mProjectAdapter.getItemCount() == 0) View.VISIBLE else View.GONE
        // INVISIBLE keeps the button's space in the layout, so the other views do not shift for
        // paying users.
        mTryButton.visibility = if (App.get().billingManager.hasActivePurchases()) View.INVISIBLE else View.VISIBLE
        return rootView
    }

    override fun onClick(viewClicked: View) {
        // Icon buttons and their text labels share a branch, so both trigger the same action.
        when (viewClicked.id) {
            R.id.camera_btn, R.id.text_camera_btn -> {
                if (PermissionsHelper.hasCameraPermissions(context)) {
                    openCamera()
                } else {
                    // Nothing opens here; once the permission is granted,
                    // onCameraPermissionsGranted below calls openCamera.
                    PermissionsHelper.requestCameraPermission(activity as Activity?)
                }
            }

            R.id.camera_roll_btn, R.id.text_camera_roll -> {
                if (PermissionsHelper.hasStoragePermissions(context)) {
                    // Clearing the current id makes the gallery import start a new project, as the
                    // note in the delete handler explains.
                    App.get().dataManager.setCurrentId(0)
                    onAction(ActionId.ACTION_FRAGMENT_GALLERY)
                } else {
                    PermissionsHelper.requestStoragePermissionForGallery(activity as Activity?)
                }
            }

            R.id.pro_btn -> {
                // Logs the try-pro event tagged with this screen's name and records a paywall
                // trigger from HOME_SCREEN before navigating.
                val data: MutableMap<String, Any> = HashMap()
                data["af_screen_name"] = "Project Screen"
                App.get().tagManager.trackEvent("af_try_pro", data)
                filmrTelemetry.eventTriggerPaywall(FilmrTelemetry.SubscriptionSource.HOME_SCREEN)
                onAction(ActionId.ACTION_FRAGMENT_BE_A_PRO)
            }
            R.id.settings_btn -> onAction(ActionId.ACTION_FRAGMENT_APP_SETTINGS)
        }
    }

    fun openCamera() {
        App.get().dataManager.setCurrentId(0)
        val intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
        // Capture starts only if some app handles ACTION_VIDEO_CAPTURE; otherwise the tap does
        // nothing. The activity is non-null-asserted, so the fragment must be attached.
        if (intent.resolveActivity(activity?.packageManager!!) != null) {
            startActivityForResult(intent, CAMERA_REQUEST_CODE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        when (requestCode) {
            // A cancelled capture or any other request code is ignored; only a successful capture
            // is loaded and then opens the editor from onFinish.
            CAMERA_REQUEST_CODE -> if (resultCode == RESULT_OK) {
                CameraLoadAsync(intent, this, cameraListener = object : CameraLoadAsync.OnCameraFinish {
                    override fun onFinish() {
                        onAction(ActionId.ACTION_FRAGMENT_EDIT)
                    }
                }).execute()
            }
        }
    }

    override fun onEditClicked(project: ProjectModel) {
        // The id is set before navigating, so the editor opens this project rather than a new one.
        App.get().dataManager.setCurrentId(project.idProject)
        filmrTelemetry.eventTapProject(project.idProject.toString())
        onAction(ActionId.ACTION_FRAGMENT_EDIT)
    }

    override fun onShareClicked(project: ProjectModel) {
        App.get().dataManager.setCurrentId(project.idProject)
        filmrTelemetry.eventTapExport(project.idProject.toString())
        onAction(ActionId.ACTION_FRAGMENT_SHARE)
    }

    override fun onEditTitleClicked(project: ProjectModel, pos: Int) {
        showEditNameDialog(project, pos)
    }

    override fun onDeleteClicked(project: ProjectModel, pos: Int) {
        val dialog = Dialog(requireContext())
        dialog.setContentView(R.layout.custom_dialog_confirm)
        // Full width with a transparent decor view, so only the layout's own background is drawn.
        dialog.getWindow()?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        dialog.getWindow()?.getDecorView()?.setBackgroundResource(android.R.color.transparent)
        val title = dialog.findViewById<TextView>(R.id.title_dialog)
        val msg = dialog.findViewById<TextView>(R.id.message_dialog)
        val positiveBtn = dialog.findViewById<TextView>(R.id.positive_btn)
        val negativeBtn = dialog.findViewById<TextView>(R.id.negative_btn)
        title.text = getString(R.string.warning)
        msg.text = getString(R.string.are_u_sure)
        positiveBtn.text = getString(R.string.delete)
        positiveBtn.setOnClickListener(View.OnClickListener { v: View? ->
            App.get().dataManager.deleteProjectModel(project.idProject)
            // The next import makes a new project only while no project is current.
            if (App.get().dataManager.getCurrentId() == project.idProject) App.get().dataManager.setCurrentId(0)
            // The project is removed by object while the animation uses pos, so pos must be its
            // index in listProjects. Deleting the only project leaves a count of 0, which hides
            // the list and shows middle_buttons.
            mProjectAdapter.listProjects!!.remove(project)
            mProjectAdapter.notifyItemRemoved(pos)
            mProjectRecyclerView.visibility = if (mProjectAdapter.getItemCount() == 0) View.GONE else View.VISIBLE
            mMiddleButton.visibility = if (mProjectAdapter.getItemCount() == 0) View.VISIBLE else View.GONE
            dialog.dismiss()
        })
        // Cancel only dismisses the dialog; nothing is deleted.
        negativeBtn.setOnClickListener(View.OnClickListener { v: View? -> dialog.dismiss() })
        dialog.create()
        dialog.show()
    }

    override fun onPreviewClicked() {
        Log.v(fragmentTag, "onPreviewClicked")
    }

    override fun onCameraPermissionsGranted() {
        // Once the camera permission is granted, this resumes the path the camera buttons started.
        super.onCameraPermissionsGranted()
        openCamera()
    }

    override fun onStoragePermissionsGranted() {
        super.onStoragePermissionsGranted()
        // Does the same as the gallery branch in onClick, now that the storage permission is
        // granted.
        App.get().dataManager.setCurrentId(0)
        onAction(ActionId.ACTION_FRAGMENT_GALLERY)
    }

    override fun getFragmentTag(): String {
        return "ProjectFragment"
    }

    /**
     * Remote bundle data is ignored on this screen.
     */
    override fun onDataReceived(dataCached: JSONArray) {
    }

    fun showEditNameDialog(project: ProjectModel, pos: Int) {
        val d = Dialog(requireContext())
        d.setContentView(R.layout.custom_dialog_edittext)
        d.getWindow()?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        d.getWindow()?.getDecorView()?.setBackgroundResource(android.R.color.transparent)
        val edt = d.findViewById<EditText>(R.id.edit_text)
        edt.setText(project.nameProject)
        // An empty name is shown as the untitled string, so saving without editing stores that
        // string as the name.
        if (project.nameProject.isEmpty()) edt.setText(getString(R.string.untitled_title))
        val saveBtn = d.findViewById<TextView>(R.id.save_btn)
        saveBtn.setOnClickListener(View.OnClickListener { v: View? ->
            project.nameProject = edt.text.toString()
            App.get().dataManager.updateProject(project)
            mProjectAdapter.update(pos, project)
            d.dismiss()
        })
        d.create()
        d.show()
    }

    /**
     * Offsets are in pixels, so the 12 passed in is used as 12 px, not dp.
     */
    class MarginItemDecoration(private val spaceHeight: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect, view: View, parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Only the first item gets a top offset, so two rows are 12 apart (the upper row's
            // bottom offset), not 24.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = spaceHeight
            }
            outRect.left = spaceHeight
            outRect.right = spaceHeight
            outRect.bottom = spaceHeight
        }
    }

    companion object {
        /**
         * Matches the capture result to its request in onActivityResult.
         */
        private const val CAMERA_REQUEST_CODE = 182
        fun newInstance(actionListener: ActionListener): ProjectFragment {
            val fragment = ProjectFragment()
            // Gives the fragment its listener, which onAction needs to reach for navigation.
            fragment.setActionListener(actionListener)
            return fragment
        }
    }
}
