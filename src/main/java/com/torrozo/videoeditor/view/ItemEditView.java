package com.torrozo.videoeditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrozo.videoeditor.R;
import com.torrozo.videoeditor.interfaces.ActionId;
import com.torrozo.videoeditor.interfaces.ActionListener;
import com.torrozo.videoeditor.model.MediaPart;

/**
 * One row of an edit list: a media part with its trim handles (startmarker, endmarker inside
 * trim_view_container). Taps on the trim area are reported to the item action listener.
 */
public class ItemEditView extends LinearLayout {

    private MediaPart mPart;
    private ActionListener mItemActionListener;

    public ItemEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPart(MediaPart part) {
        mPart = part;
        TextView duration = findViewById(R.id.item_duration);
        if (duration != null) {
            duration.setText(String.valueOf(part.getDurationInProjectMs() / 1000f));
        }
        View trimContainer = findViewById(R.id.trim_view_container);
        if (trimContainer != null) {
            trimContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mItemActionListener != null) {
                        mItemActionListener.onAction(ActionId.ITEM_EDIT_VIEW_TRIMVIEW_CLICK);
                    }
                }
            });
        }
    }

    public void setActive() {
        setActivated(true);
    }

    public void setItemActionListener(ActionListener itemActionListener) {
        mItemActionListener = itemActionListener;
    }
}
