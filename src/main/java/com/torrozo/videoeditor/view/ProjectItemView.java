/*
 * Lays out one project entry with a preview image, an editable title, size and location labels,
 * action buttons and a small embedded video player, and forwards their taps to one
 * ProjectItemClickListener. initViews runs once inflation finishes, looks up the children and
 * registers this view as their click listener, so the listener must be set before the user
 * interacts. A title edit is reported when the title field loses focus, and the keyboard's done
 * action causes that focus loss indirectly. The owner fills in content through the setters and can
 * show or hide the player or reach it through getPlayerView.
 */
package com.torrozo.videoeditor.view;

import android.content.Context;
import android.net.Uri;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.torrozo.videoeditor.R;
import com.torrozo.videoeditor.player.GLExoPlayerView;

public class ProjectItemView extends ConstraintLayout implements View.OnClickListener {

    private ImageView mProjectPreview;
    private TextView mProjectLocation;
    private View mEditBtn;
    private View mDeleteBtn;
    private View mEditNameBtn;
    private ProjectItemClickListener mProjectItemClickListener;
    private EditText mProjectName;
    private TextView mProjectSize;
    private Uri mImageUri;
    private GLExoPlayerView mPlayerView;
    private View mPlayerFrontView;
    private View mShareBtn;

    public ProjectItemView(@NonNull Context context) {
        super(context);
    }

    public ProjectItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ProjectItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    protected void initViews() {
        this.setOnClickListener(this);
        mProjectPreview = findViewById(R.id.project_preview);
        mProjectPreview.setOnClickListener(this);

        mProjectName = findViewById(R.id.title);
        mProjectName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // IME_NULL covers the Enter key from a hardware keyboard, and IME_ACTION_DONE
                // covers the soft keyboard's done action.
                if (i == EditorInfo.IME_ACTION_DONE || i == EditorInfo.IME_NULL) {
                    // Toggle focusability to drop focus from the title after editing
                    ProjectItemView.this.postDelayed(() -> {
                        // Turning focusability off clears focus, which fires the focus listener
                        // below and so reports the new title; turning it back on lets the user tap
                        // the title to edit again.
                        mProjectName.setFocusable(false);
                        mProjectName.setFocusable(true);
                        mProjectName.setFocusableInTouchMode(true);
                    }, 300);
                }
                // Returning false keeps the default handling of the action, such as closing the
                // soft keyboard on done.
                return false;
            }
        });
        mProjectName.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    // This fires on every focus loss, even when the text did not change, and it
                    // needs a listener to be set already.
                    mProjectItemClickListener.onTitleChanged(mProjectName.getText().toString());
                }
            }
        });
        mProjectLocation = findViewById(R.id.location);
        mProjectSize = findViewById(R.id.size);
        mEditBtn = findViewById(R.id.edit_project);
        mEditBtn.setOnClickListener(this);
        mShareBtn = findViewById(R.id.share_project);
        mShareBtn.setOnClickListener(this);
        mEditNameBtn = findViewById(R.id.edit_project_title);
        mEditNameBtn.setOnClickListener(this);
        mDeleteBtn = findViewById(R.id.delete_project);
        mDeleteBtn.setOnClickListener(this);

        mPlayerView = findViewById(R.id.player_view);
        mPlayerView.hideSeekBar();
        // The seek bar and the play button are turned off; the view in front of the player reports
        // taps as onPlayerClicked instead.
        mPlayerView.enablePlayButton(false);
        mPlayerFrontView = findViewById(R.id.player_front_view);
        mPlayerFrontView.setOnClickListener(this);
    }

    public void setImageUri(String imageUri) {
        // The string is parsed into a Uri, and the ImageView loads the image from it.
        mProjectPreview.setImageURI(Uri.parse(imageUri));
    }
    public void setTitle(String title) {
        mProjectName.setText(title);
    }

    /**
     * A null size throws NullPointerException when it is unboxed; otherwise the byte count is
     * formatted as a short, locale-aware size with a unit suffix such as MB.
     */
    public void setProjectSize(Long size) {
        String formattedSize = Formatter.formatShortFileSize(getContext(), size);
        mProjectSize.setText(formattedSize);
    }

    public void setProjectItemClickListener(ProjectItemClickListener projectItemClickListener) {
        mProjectItemClickListener = projectItemClickListener;
    }

    public void setEditTitleMode() {
        // Moving the cursor to the end lets the user keep typing after the existing title; the
        // edited title is reported once focus leaves.
        mProjectName.requestFocus();
        mProjectName.setSelection(mProjectName.getText().length());
    }
    @Override
    public void onClick(View v) {
        // Each listed id maps to exactly one listener callback, and any other id is ignored.
        switch (v.getId()) {
            case R.id.edit_project:
                mProjectItemClickListener.onEditClicked();
                break;
            case R.id.delete_project:
                mProjectItemClickListener.onDeleteClicked();
                break;
            case R.id.edit_project_title:
                mProjectItemClickListener.onEditTitleClicked();
                break;
            case R.id.project_preview:
                mProjectItemClickListener.onPreviewClicked();
                break;
            case R.id.share_project:
                mProjectItemClickListener.onShareClicked();
                break;
            case R.id.player_front_view:
                mProjectItemClickListener.onPlayerClicked();
                break;

            default: break;
        }
    }

    /**
     * Implemented by the row's owner. onTitleChanged carries the full title text on focus loss,
     * and the other callbacks only signal a tap.
     */
    public interface ProjectItemClickListener {
        void onEditClicked();
        void onDeleteClicked();
        void onEditTitleClicked();
        void onPreviewClicked();
        void onShareClicked();
        void onTitleChanged(String title);
        void onPlayerClicked();
    }

    public GLExoPlayerView getPlayerView() {
        return mPlayerView;
    }

    public void showPlayerView(boolean show) {
        // INVISIBLE rather than GONE keeps the player's space in the layout, so hiding it does not
        // shift the other children; the front view is hidden along with it so it stops taking taps
        // over a hidden player.
        int visibility = show ? View.VISIBLE : View.INVISIBLE;
        mPlayerView.setVisibility(visibility);
        mPlayerFrontView.setVisibility(visibility);
    }
}
