/*
 * Tab fragments that are also Searchable; adds no behaviour of its own.
 */
package com.torrozo.videoeditor.editscreen.tabs.searchmusic;

import com.torrozo.videoeditor.editscreen.tabs.TabFragment;
import com.torrozo.videoeditor.interfaces.Searchable;

public abstract class SearchTabFragment extends TabFragment implements Searchable {
}
