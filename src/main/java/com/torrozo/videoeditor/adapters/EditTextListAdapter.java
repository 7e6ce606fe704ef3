/*
 * Binds the project's text parts into plain TextView rows and refreshes a row when its text is
 * edited, by listening to the Project. Taps and drags are handled the same way as in
 * EditPartsListAdapter, with the Project keeping the text order.
 */
package com.torrozo.videoeditor.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrozo.videoeditor.R;
import com.torrozo.videoeditor.interfaces.TextPartUpdateListener;
import com.torrozo.videoeditor.model.Project;
import com.torrozo.videoeditor.model.TextPart;
import com.torrozo.videoeditor.model.TextPartUpdateType;

/**
 * The project's text parts, one row with its text each; a long press starts a drag, a tap goes to
 * the item click listener. A dismissed row is only announced: the text tab's observer removes the
 * part from the project on that notification.
 */
public class EditTextListAdapter extends PartListAdapter {

    private final Project mProject;

    public EditTextListAdapter(Project project) {
        mProject = project;
        // A text changed in the editor shows in its row at once.
        mProject.addTextPartUpdateListener(new TextPartUpdateListener() {
            @Override
            public void onUpdate(TextPartUpdateType updateType, TextPart source) {
                // Only TEXT updates refresh a row, found through the part's own getPosInList();
                // other update types, and the start and end callbacks below, leave the list alone.
                if (updateType == TextPartUpdateType.TEXT) notifyItemChanged(source.getPosInList());
            }

            @Override
            public void onStartUpdating(TextPartUpdateType updateType, TextPart source) {
            }

            @Override
            public void onEndUpdating(TextPartUpdateType updateType, TextPart source) {
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout's root must be a TextView, because onBindViewHolder casts holder.itemView to
        // one.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.edit_text_item, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(mProject.getTextPart(position).getText());
        // Listeners are set again on each bind because rows are recycled. getAdapterPosition()
        // gives the row's place at tap time, which a drag may have changed since the bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mItemClickListener != null) mItemClickListener.onThumbnailClick(holder.getAdapterPosition());
            }
        });
        // Consuming the long press keeps the tap listener from firing as well; with no touch
        // helper set, the press is swallowed and nothing happens.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (mItemTouchHelper != null) {
                    mItemTouchHelper.startDrag(holder);
                }
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mProject.getTextParts().size();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // The Project's text order is changed before the move is announced, so a rebind reads the
        // moved text.
        mProject.moveTextItem(fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemDismiss(int position) {
        notifyItemRemoved(position);
    }
}
