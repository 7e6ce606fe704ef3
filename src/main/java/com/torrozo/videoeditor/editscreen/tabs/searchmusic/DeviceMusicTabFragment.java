/*
 * Lists the music files known to the device's media store and lets the user tap one to receive it
 * as an AudioPart. Each search rebuilds two parallel lists, songs and their artists, from a fresh
 * media store query, and the inner adapter reads both at the same position. The list view is made
 * in onCreateView, which runs the last search again so a recreated view shows the same results; a
 * search made before that only fills the lists. Taps go to the listener given at creation, or to
 * one set later by the pager.
 */
package com.torrozo.videoeditor.editscreen.tabs.searchmusic;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrozo.videoeditor.R;
import com.torrozo.videoeditor.adapters.helper.OnItemClickListener;
import com.torrozo.videoeditor.model.AudioPart;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The songs of the device's media store, filtered by the last search key (title or artist).
 */
public class DeviceMusicTabFragment extends SearchTabFragment {

    /**
     * Given by newInstance and set again by the pager each time it instantiates the page. A
     * fragment the system recreates gets only its no-argument constructor, not this listener.
     */
    private OnItemClickListener<AudioPart> mOnItemClickListener;
    /**
     * Starts empty, which matches every song; onCreateView runs the search again with this key.
     */
    private String mLastSearchKey = "";
    /**
     * mArtists holds the artist of the mSongs entry at the same index. search always clears and
     * fills the two lists together.
     */
    private final List<AudioPart> mSongs = new ArrayList<>();
    private final List<String> mArtists = new ArrayList<>();
    /**
     * Null until onCreateView, so search only refreshes the adapter once the list exists.
     */
    private RecyclerView mList;

    public static DeviceMusicTabFragment newInstance(OnItemClickListener<AudioPart> onItemClickListener) {
        DeviceMusicTabFragment fragment = new DeviceMusicTabFragment();
        fragment.mOnItemClickListener = onItemClickListener;
        return fragment;
    }

    void setOnItemClickListener(OnItemClickListener<AudioPart> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_music_tab_fragment, container, false);
        mList = view.findViewById(R.id.music_list);
        mList.setLayoutManager(new LinearLayoutManager(getContext()));
        mList.setAdapter(new SongsAdapter());
        search(mLastSearchKey);
        return view;
    }

    @Override
    public String getFragmentTag() {
        return getClass().getSimpleName();
    }

    @Override
    public String getLastSearchKey() {
        return mLastSearchKey;
    }

    @Override
    public boolean isSearchingEnabled() {
        return true;
    }

    /**
     * A null key shows every song again.
     */
    @Override
    public void search(String newKey) {
        mLastSearchKey = newKey == null ? "" : newKey;
        mSongs.clear();
        mArtists.clear();
        // Keeps only rows the media store marks as music.
        String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";
        String[] selectionArgs = null;
        // Only the trimmed key decides whether a filter is added, so a key of spaces also lists
        // every song.
        if (mLastSearchKey.trim().length() > 0) {
            selection += " AND (" + MediaStore.Audio.Media.TITLE + " LIKE ? OR " + MediaStore.Audio.Media.ARTIST + " LIKE ?)";
            // The key goes in as a bound argument, not into the SQL text. Example: the key " rock
            // " becomes %rock% for both title and artist. A % or _ in the key acts as a LIKE
            // wildcard.
            String like = "%" + mLastSearchKey.trim() + "%";
            selectionArgs = new String[]{like, like};
        }
        // This order fixes the indexes read below: 0 is the path, 1 the title, 2 the artist and 3
        // the duration.
        String[] projection = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION};
        // Sorted by title. Try-with-resources closes the cursor, and a null cursor leaves both
        // lists empty.
        try (Cursor cursor = requireContext().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, selection, selectionArgs, MediaStore.Audio.Media.TITLE)) {
            while (cursor != null && cursor.moveToNext()) {
                // Built from the path, duration and title. The artist is kept in mArtists at the
                // same index.
                mSongs.add(new AudioPart(0, new File(cursor.getString(0)), cursor.getLong(3), cursor.getString(1)));
                mArtists.add(cursor.getString(2));
            }
        }
        if (mList != null) {
            // Refreshes the whole list, since every row may have changed.
            mList.getAdapter().notifyDataSetChanged();
        }
    }

    private class SongsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // An anonymous subclass, because RecyclerView.ViewHolder is abstract. The row's views
            // are looked up by id on each bind.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.search_music_item, parent, false)) {};
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final AudioPart song = mSongs.get(position);
            ((TextView) holder.itemView.findViewById(R.id.song_title)).setText(song.getTitle());
            ((TextView) holder.itemView.findViewById(R.id.song_artist)).setText(mArtists.get(position));
            // Replaced on every bind, so a recycled row always reports the song it now shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Read at click time, so a listener set after binding is still used.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(song);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mSongs.size();
        }
    }
}
