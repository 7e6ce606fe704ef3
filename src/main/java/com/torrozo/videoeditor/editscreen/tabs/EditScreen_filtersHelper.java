/*
 * Builds the filter tab's edit bar from FiltersManager's list: one radio button per filter inside
 * a RadioGroup, with the project's current filter checked. Each button sets the project's filter
 * when it becomes checked. The project and player come from the base helper.
 */
package com.torrozo.videoeditor.editscreen.tabs;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.torrozo.videoeditor.R;
import com.torrozo.videoeditor.interfaces.ActionListener;
import com.torrozo.videoeditor.manager.FiltersManager;
import com.torrozo.videoeditor.model.Filter;
import com.torrozo.videoeditor.model.Project;
import com.torrozo.videoeditor.player.ProjectPlayerControl;

/**
 * Filters tab: one radio button per filter of the assets' list ("None" first); checking one sets
 * it as the project's filter. Pro filters are marked; choosing one makes the project need pro.
 */
public class EditScreen_filtersHelper extends EditScreen_tabWithEditBarHelper {

    public EditScreen_filtersHelper(Project project, ProjectPlayerControl playerControl, Context context, EditScreen_tutorialHelper tutorialHelper, ActionListener actionListener) {
        super(project, playerControl, context, actionListener);
    }

    @Override
    public void initTabEditBar() {
        // Built once; later showings reuse the bar with its checked filter.
        if (mEditBar != null) return;
        mEditBar = LayoutInflater.from(mContext).inflate(R.layout.edit_filters_bar, null);
        RadioGroup filtersList = mEditBar.findViewById(R.id.filters_list);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Filters are matched by id, not by instance. The checked state is set before the listener
        // is attached, so marking the current filter doesn't call setFilter again.
        for (final Filter filter : new FiltersManager(mContext.getAssets()).getFiltersList()) {
            RadioButton button = (RadioButton) inflater.inflate(R.layout.edit_filter_item, filtersList, false);
            button.setText(filter.isPro() ? mContext.getString(R.string.filter_pro, filter.getName()) : filter.getName());
            filtersList.addView(button);
            button.setChecked(filter.getId() == mProject.getFilter().getId());
            // When one button is checked, the RadioGroup unchecks the others, which fires their
            // listeners with false; only the call with true changes the project. filter is final,
            // so each lambda holds its own filter.
            button.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) mProject.setFilter(filter);
            });
        }
    }
}
