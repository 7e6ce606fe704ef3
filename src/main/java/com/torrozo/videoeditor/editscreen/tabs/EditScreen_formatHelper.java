/*
 * Lets the user pick one of three aspect ratios for the project using radio buttons on an edit bar
 * under the player. initTabEditBar inflates the bar once and wires its seek bar. It checks the
 * button for the project's current ratio and only then attaches the listeners. After that, each
 * newly checked button runs setAspectRatio, which writes the ratio to the project and unchecks the
 * other two buttons. That is how only one button stays checked.
 */
package com.torrozo.videoeditor.editscreen.tabs;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.SeekBar;

import com.torrozo.videoeditor.R;
import com.torrozo.videoeditor.interfaces.ActionId;
import com.torrozo.videoeditor.interfaces.ActionListener;
import com.torrozo.videoeditor.model.AspectRatio;
import com.torrozo.videoeditor.model.Project;
import com.torrozo.videoeditor.player.GLExoPlayerView;
import com.torrozo.videoeditor.player.ProjectPlayerControl;
import com.torrozo.videoeditor.util.Logger;

import timber.log.Timber;

/**
 * Helper for the format tab: three radio buttons choose the project's aspect ratio.
 */
public class EditScreen_formatHelper extends EditScreen_tabWithEditBarHelper {

    /**
     * Set by initTabEditBar. setAspectRatio uses all three, and it can only run from listeners
     * attached after all three have been found.
     */
    private RadioButton square, portrait, wide;
    /**
     * Used by showTutorial to show this tab's tutorial.
     */
    private EditScreen_tutorialHelper mTutorialHelper;

    public EditScreen_formatHelper(Project project, ProjectPlayerControl playerControl, Context context, EditScreen_tutorialHelper tutorialHelper, ActionListener actionListener) {
        // The parent passes no full-screen listener upward; it supplies null itself.
        super(project, playerControl, context, actionListener);
        mTutorialHelper = tutorialHelper;
    }

    @Override
    public void prepareTabViewToDisplaying(GLExoPlayerView playerView) {
        // Adds nothing to the parent step, which picks the seek bar, gives the player view to the
        // player control and then calls the no-argument prepareTabViewToDisplaying.
        super.prepareTabViewToDisplaying(playerView);
    }

    @Override
    public void initTabEditBar() {
        // Builds the bar only once; later calls keep the existing views and listeners.
        if (mEditBar == null) {
            mEditBar = LayoutInflater.from(mContext).inflate(R.layout.aspect_ratio_bar, null);
            SeekBar seekBar = (SeekBar) mEditBar.findViewById(R.id.seekBar);
            // The bar's own seek bar is set up first, so it is in place when setHandlerView runs
            // at the end of this block.
            initSeekBar(seekBar);
            square = (RadioButton) mEditBar.findViewById(R.id.square);
            portrait = (RadioButton) mEditBar.findViewById(R.id.portrait);
            wide = (RadioButton) mEditBar.findViewById(R.id.wide);

            // The current ratio is checked before listeners are attached, so this neither logs an
            // event nor writes the ratio back. Any other ratio leaves all three unchecked.
            switch (mProject.getAspectRatio()) {
                case SQUARE: square.setChecked(true); break;
                case PORT_9to16: portrait.setChecked(true); break;
                case LAND_16to9: wide.setChecked(true); break;
            }

            // Binds each button to its ratio, so a tap that checks a button runs setAspectRatio
            // with that ratio.
            setupRadioBtn(square, AspectRatio.SQUARE);
            setupRadioBtn(portrait, AspectRatio.PORT_9to16);
            setupRadioBtn(wide, AspectRatio.LAND_16to9);

            // This must follow initSeekBar, because the handler is passed to the seek bar only
            // when one is already set.
            setHandlerView(getEditBar().findViewById(R.id.seek_handler));

        }
    }

    /**
     * Acts only when a button becomes checked; the unchecks made in setAspectRatio arrive with
     * false and are ignored.
     */
    private void setupRadioBtn(RadioButton radioButton, final AspectRatio aspectRatio) {
        radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setAspectRatio(aspectRatio);
                }
            }
        });
    }

    /**
     * Saves the ratio to the project, then unchecks the other two buttons so that exactly one
     * stays checked.
     */
    private void setAspectRatio(AspectRatio aspectRatio) {
        // Logging and saving happen before the unchecks. For example, tapping wide while square is
        // checked saves LAND_16to9. Then square.setChecked(false) calls square's listener with
        // false, which returns, so each tap logs and saves once.
        Logger.logAspectRatioEvent(aspectRatio);
        mProject.setAspectRatio(aspectRatio);
        // Only the three ratios the buttons offer have a case here. Any other value is still saved
        // but unchecks nothing.
        switch (aspectRatio) {
            case SQUARE: {
                portrait.setChecked(false);
                wide.setChecked(false);
                break;
            }
            case PORT_9to16: {
                square.setChecked(false);
                wide.setChecked(false);
                break;
            }
            case LAND_16to9: {
                square.setChecked(false);
                portrait.setChecked(false);
                break;
            }
        }
    }

    @Override
    protected void showTutorial() {
        // The tutorial's actions are only logged at debug level; the tab does nothing else with
        // them.
        mTutorialHelper.showFormatTabTutorial(new ActionListener() {
            @Override
            public void onAction(ActionId actionId) {
                Timber.d("Tutorial: " + actionId);
            }
        });
    }
}
