/*
 * Lists one MediaType's parts by reading them straight from the Project on every bind and count,
 * so the Project is the only store of their order and content. Taps and ItemEditView actions go
 * out to the ItemClickListener with the row's current position. Drag moves and dismissals from the
 * touch helper are applied to the Project first and then announced.
 */
package com.torrozo.videoeditor.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.torrozo.videoeditor.R;
import com.torrozo.videoeditor.interfaces.ActionId;
import com.torrozo.videoeditor.interfaces.ActionListener;
import com.torrozo.videoeditor.model.MediaType;
import com.torrozo.videoeditor.model.Project;
import com.torrozo.videoeditor.view.ItemEditView;

/**
 * The project's parts of one media type, one ItemEditView row each; a long press starts a drag, a
 * tap on the row or on its trim area, and a trim that leaves nothing of the part, go to the item
 * click listener.
 */
public class EditPartsListAdapter extends PartListAdapter {

    private final Project mProject;
    private final MediaType mMediaType;

    public EditPartsListAdapter(Project project, MediaType mediaType) {
        mProject = project;
        mMediaType = mediaType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout's root must be an ItemEditView, because onBindViewHolder casts
        // holder.itemView to that type.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.edit_part_item, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ItemEditView itemView = (ItemEditView) holder.itemView;
        itemView.setPart(mProject.getMediaPart(position, mMediaType));
        // Listeners are set again on every bind because rows are recycled. They read
        // getAdapterPosition() when tapped, not the bound position, which goes stale once a drag
        // has moved the row without a rebind.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mItemClickListener != null) mItemClickListener.onThumbnailClick(holder.getAdapterPosition());
            }
        });
        itemView.setItemActionListener(new ActionListener() {
            @Override
            public void onAction(ActionId actionId) {
                if (mItemClickListener != null && actionId == ActionId.ITEM_EDIT_VIEW_TRIMVIEW_CLICK) {
                    mItemClickListener.onTrimViewClick(holder.getAdapterPosition());
                }
                if (mItemClickListener != null && actionId == ActionId.ITEM_EDIT_VIEW_CLIP_TRIMMED_OFF) {
                    mItemClickListener.onClipTrimmedOff(holder.getAdapterPosition());
                }
            }
        });
        // Returning true consumes the long press, so the row's click listener does not fire as
        // well; with no touch helper set, the press does nothing.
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
        return mProject.getMediaPartsSize(mMediaType);
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // The Project is reordered before notifyItemMoved, so any bind caused by the notification
        // already sees the new order.
        mProject.moveItem(fromPosition, toPosition, mMediaType);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemDismiss(int position) {
        // The part is looked up while it is still at this position, deleted from the Project, and
        // only then is the row's removal announced.
        mProject.deleteMediaPart(mProject.getMediaPart(position, mMediaType));
        notifyItemRemoved(position);
    }
}
