/*
 * Shows one album's media in a three-column grid that grows a page at a time. onCreateView sets up
 * the grid, registers with the selector and asks for the first page, and scrolling near the end
 * asks for the next. loadNextPage runs LoadMediaInfoTask with the last loaded item's id as the
 * cursor, appends the result to mItems and inserts it into MediaAdapter. isLoading allows only one
 * request at a time, and isAllLoaded stops paging once a page comes back short. Taps go to the
 * shared IItemsSelector, whose change callback redraws the grid so every pick's number stays
 * current.
 */
package com.torrozo.videoeditor.gallery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torrozo.videoeditor.R;
import com.torrozo.videoeditor.async.IAsyncTask;
import com.torrozo.videoeditor.model.AlbumInfo;
import com.torrozo.videoeditor.model.MediaFileInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One album's images and videos, newest first, in a grid; loaded a page at a time as the user scrolls. A tap
 * picks or unpicks an item; picked items show their position in the project.
 */
public class GalleryAlbumFragment extends Fragment implements ItemsSelectionChangesListener {

    /**
     * An album with this id, like a null album, is loaded with no album argument, so it is not
     * filtered by album.
     */
    private static final String ALL_ALBUM_ID = "Gallery";
    /**
     * This many items are asked for per request; a shorter answer means the album has no more.
     */
    private static final int PAGE_SIZE = 60;
    private static final int COLUMNS = 3;

    private AlbumInfo mAlbum;
    private IItemsSelector mItemsSelector;
    private final List<MediaFileInfo> mItems = new ArrayList<>();
    private MediaAdapter mAdapter;
    /**
     * True while a request is out. Both the success and the failure callback clear it, so a
     * finished request no longer blocks loadNextPage.
     */
    private boolean isLoading;
    /**
     * Set once a page is shorter than PAGE_SIZE or a request fails; after that, loadNextPage does
     * nothing.
     */
    private boolean isAllLoaded;

    public static GalleryAlbumFragment newInstance(AlbumInfo album, IItemsSelector itemsSelector) {
        GalleryAlbumFragment f = new GalleryAlbumFragment();
        f.mAlbum = album;
        f.mItemsSelector = itemsSelector;
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.fragment_gallery_album, container, false);
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), COLUMNS);
        list.setLayoutManager(layoutManager);
        mAdapter = new MediaAdapter();
        list.setAdapter(mAdapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // A page is loaded when the last visible cell is in the last row. With 60 items
                // and 3 columns, reaching position 57 asks for the next page, and the guards in
                // loadNextPage drop the repeated calls made while scrolling.
                if (layoutManager.findLastVisibleItemPosition() >= mItems.size() - COLUMNS) {
                    loadNextPage();
                }
            }
        });
        if (mItemsSelector != null) {
            // The listener is registered here and removed in onDestroyView, so only pages that
            // have a view receive selection changes.
            mItemsSelector.addItemsSelectionChangesListener(this);
        }
        // The first page is asked for as the view is made. If mItems still holds items from an
        // earlier view, the request continues after the last of them.
        loadNextPage();
        return list;
    }

    @Override
    public void onDestroyView() {
        if (mItemsSelector != null) {
            mItemsSelector.removeItemsSelectionChangesListener(this);
        }
        super.onDestroyView();
    }

    /**
     * The page became the current one: picks made on other pages show here too.
     */
    public void onFragmentDisplayed() {
        // mAdapter is null before the first onCreateView; at that point nothing is drawn, so there
        // is nothing to refresh.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSelectionChanged(int selectedItemsCount) {
        // Every cell is redrawn, not just the tapped one, because a single pick or unpick
        // renumbers all later picks.
        mAdapter.notifyDataSetChanged();
    }

    private void loadNextPage() {
        // Returns early while a request is out, after the last page, or when the fragment is
        // detached and has no context.
        if (isLoading || isAllLoaded || getContext() == null) {
            return;
        }
        isLoading = true;
        // This is the cursor for the next page: Long.MAX_VALUE before the first page, otherwise
        // the last loaded item's id as a string, so each page continues where the previous one
        // ended.
        String lastId = mItems.isEmpty() ? String.valueOf(Long.MAX_VALUE) : String.valueOf(mItems.get(mItems.size() - 1).id);
        LoadMediaInfoTask task = new LoadMediaInfoTask(getContext());
        task.setListener(new IAsyncTask<List<MediaFileInfo>>() {
            @Override
            public void onSuccess(List<MediaFileInfo> result) {
                isLoading = false;
                // A full page of 60 keeps loading open, while 59 or fewer ends it; an album of
                // exactly 60 items therefore needs one more request that comes back empty.
                isAllLoaded = result.size() < PAGE_SIZE;
                int start = mItems.size();
                mItems.addAll(result);
                // Only the new range is inserted, rather than redrawing the cells already loaded.
                mAdapter.notifyItemRangeInserted(start, result.size());
            }

            @Override
            public void onFail(String errorsMsg) {
                isLoading = false;
                // A failed page is treated as the end of the album: no further pages are requested
                // for this fragment.
                isAllLoaded = true;
            }
        });
        // For a null album (before the albums load) or the all-media album, only the cursor and
        // page size are passed, with no album id.
        if (mAlbum == null || ALL_ALBUM_ID.equals(mAlbum.id)) {
            task.execute(lastId, String.valueOf(PAGE_SIZE));
        } else {
            task.execute(lastId, String.valueOf(PAGE_SIZE), mAlbum.id);
        }
    }

    private class MediaAdapter extends RecyclerView.Adapter<MediaViewHolder> {

        @NonNull
        @Override
        public MediaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MediaViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_media_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MediaViewHolder holder, int position) {
            final MediaFileInfo item = mItems.get(position);
            // Loading into the same image view replaces any earlier Glide load on it, so a
            // recycled cell does not show its previous thumbnail.
            Glide.with(holder.thumb).load(item.thumbPath).centerCrop().into(holder.thumb);
            holder.thumb.setRotation(item.rotation);
            holder.duration.setVisibility(item.isVideo() ? View.VISIBLE : View.GONE);
            if (item.isVideo()) {
                // The duration is turned into whole seconds and shown as m:ss. For example, 75,400
                // ms gives 75 s and "1:15"; minutes are not split into hours.
                int seconds = item.durationMs / 1000;
                holder.duration.setText(String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60));
            }
            // This is -1 for an unpicked item, which hides the number; a picked item's number
            // counts from the videos already in the project.
            int positionInProject = mItemsSelector.getItemPositionInProject(item);
            holder.number.setVisibility(positionInProject > 0 ? View.VISIBLE : View.GONE);
            holder.number.setText(String.valueOf(positionInProject));
            holder.itemView.setSelected(positionInProject > 0);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This toggles the pick; the redraw comes back through onSelectionChanged, not
                    // from here.
                    mItemsSelector.selectItem(item);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }
    }

    /**
     * The three child views are looked up once per cell rather than on every bind.
     */
    private static class MediaViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final TextView number;
        final TextView duration;

        MediaViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.media_thumb);
            number = itemView.findViewById(R.id.media_number);
            duration = itemView.findViewById(R.id.media_duration);
        }
    }
}
