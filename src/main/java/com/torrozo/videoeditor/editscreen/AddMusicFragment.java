/*
 * Shows a song picker with a toolbar and tabbed search pages, adds the chosen audio part to the
 * project, then leaves. onCreateView sets up the AddMusicBar as the Searchable that the toolbar
 * search box talks to. Picking an item and tapping the navigation icon both go through
 * onBackPressed. Each tab switch invalidates the options menu, so onPrepareOptionsMenu checks
 * again whether the current tab allows search and restores its last query. Leaving detaches the
 * query listener, pauses the shared audio player and reports a back action to the listener.
 */
package com.torrozo.videoeditor.editscreen;

import android.app.SearchManager;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.transition.TransitionManager;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.torrozo.videoeditor.R;
import com.torrozo.videoeditor.adapters.helper.OnItemClickListener;
import com.torrozo.videoeditor.editscreen.tabs.searchmusic.SearchMusicPagerAdapter;
import com.torrozo.videoeditor.fragments.ActionFragment;
import com.torrozo.videoeditor.interfaces.ActionId;
import com.torrozo.videoeditor.interfaces.ActionListener;
import com.torrozo.videoeditor.interfaces.Searchable;
import com.torrozo.videoeditor.model.AudioPart;
import com.torrozo.videoeditor.model.Project;
import com.torrozo.videoeditor.util.OneAudioPlayer;
import com.torrozo.videoeditor.view.AddMusicBar;

import timber.log.Timber;

@SuppressWarnings("ConstantConditions")
public class AddMusicFragment extends ActionFragment {

    /**
     * Set in onCreateView to the add-music bar. All the menu callbacks below read it, so they
     * depend on the view having been created before the menu is built or prepared.
     */
    private Searchable mSearchable;

    public AddMusicFragment() {}

    /**
     * Arguments are attached only when params is non-null. The listener is stored so that onAction
     * can report back to the host later.
     */
    public static AddMusicFragment newInstance(Bundle params, ActionListener actionListener) {
        AddMusicFragment fragment = new AddMusicFragment();
        if (params != null) {
            fragment.setArguments(params);
        }
        fragment.setActionListener(actionListener);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.add_music_fragment, container, false);
        // The cast assumes the host is an AppCompatActivity. It is needed so the inflated toolbar
        // can become the support action bar, which is where this fragment's menu items appear.
        AppCompatActivity activity = (AppCompatActivity) getActivity();

        final Toolbar mActionBarToolbar = view.findViewById(R.id.toolbar_actionbar);
        AddMusicBar addMusicBar = view.findViewById(R.id.add_music_bar);
        mSearchable = addMusicBar;
        // The item-click callback adds the picked part to the project, closes the search box and
        // leaves the screen, in that order.
        addMusicBar.initTabs(new SearchMusicPagerAdapter(getChildFragmentManager(), this, getContext(), new OnItemClickListener<AudioPart>() {
            @Override
            public void onItemClick(AudioPart item) {
                Project.addPartToProject(item);
                // If the search action view is expanded, collapsing it runs the collapse listener
                // set in onCreateOptionsMenu, which passes null to the searchable.
                mActionBarToolbar.collapseActionView();
                onBackPressed();
            }
        }), new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Tabs can differ in whether they allow search, so each page change rebuilds the
                // menu and onPrepareOptionsMenu runs again for the new page.
                updateMenu();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The toolbar becomes the support action bar before the title, icon and menu are applied,
        // so the options menu callbacks target this toolbar.
        activity.setSupportActionBar(mActionBarToolbar);
        mActionBarToolbar.setTitle(R.string.select_song);
        mActionBarToolbar.setNavigationIcon(R.drawable.ic_erase);
        mActionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Turning on the options menu at the end means mSearchable is already set when
        // onCreateOptionsMenu and onPrepareOptionsMenu read it.
        setHasOptionsMenu(true);

        return view;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        Timber.d("onCreateOptionsMenu");
        inflater.inflate(R.menu.menu_add_music_fragment, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        // If the inflated menu has no search item or it has no action view, the search wiring is
        // skipped and the menu stays plain.
        if (searchItem == null) {
            return;
        }

        final SearchView searchView = (SearchView) searchItem.getActionView();
        if (searchView == null) {
            return;
        }

        // changing underline color
        View underlineView = searchView.findViewById(R.id.search_plate);
        if (underlineView != null) {
            // Tints the search plate background by multiplying it with the add-music primary
            // colour. A missing plate view is simply skipped.
            underlineView.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.add_music_primary_color), PorterDuff.Mode.MULTIPLY);
        }

        // Links the search view to the activity's searchable configuration, which the
        // SearchManager system service provides.
        searchView.setSearchableInfo(((SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE)).getSearchableInfo(getActivity().getComponentName()));

        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // Returning true lets the expand go ahead.
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                Timber.d("onMenuItemActionCollapse");
                // Closing the search box passes null to the searchable. This is the only place a
                // null query is sent.
                mSearchable.search(null);
                return true;
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Timber.i("onQueryTextSubmit", query);
                // Search runs only on submit. Text changes are only logged and return true, so
                // typing alone never starts a search.
                mSearchable.search(query);
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                Timber.i("onQueryTextChange", newText);
                return true;
            }
        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        Timber.d("onPrepareOptionsMenu");

        MenuItem searchItem = menu.findItem(R.id.action_search);

        if (searchItem == null) {
            return;
        }

        // The search item is shown and enabled only when the current tab allows searching, and
        // hidden otherwise.
        boolean isSearchingEnabled = mSearchable.isSearchingEnabled();

        searchItem.setEnabled(isSearchingEnabled);
        searchItem.setVisible(isSearchingEnabled);

        SearchView searchView = (SearchView) searchItem.getActionView();

        if (searchView == null) {
            return;
        }

        if (isSearchingEnabled)
        {
            Timber.d("LastSearchKey: " + mSearchable.getLastSearchKey());
            // getLastSearchKey must not return null here. A blank or whitespace-only key, such as
            // "  ", does not reopen the box. A key like "rock" expands the box and fills in the
            // text without submitting it, because the flag is false.
            if (mSearchable.getLastSearchKey().trim().length() > 0) {
                searchItem.expandActionView();
                searchView.setQuery(mSearchable.getLastSearchKey(), false);
                searchView.clearFocus();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Timber.d("onOptionsItemSelected: " + item);
        switch (item.getItemId()) {
            case R.id.action_search:
                // Finds the toolbar in the activity and animates its layout change while the
                // search action view expands.
                ViewGroup root = getActivity().findViewById(R.id.toolbar_actionbar);
                TransitionManager.beginDelayedTransition(root);
                MenuItemCompat.expandActionView(item);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onBackPressed() {
        // The base class gets the first chance to handle back. Only if it declines does this
        // fragment clean up and leave.
        if (super.onBackPressed()) {
            return true;
        }

        // With no view there is nothing to clean up, so back is reported as not handled.
        if (getView() == null) {
            return false;
        }

        Toolbar toolbar = getView().findViewById(R.id.toolbar_actionbar);
        MenuItem searchItem = toolbar.getMenu().findItem(R.id.action_search);
        SearchView searchView = null;

        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
        }
        if (searchView != null) {
            // Removing the query listener before leaving means the closing search view can no
            // longer reach the searchable.
            searchView.setOnQueryTextListener(null);
        }

        // Stops any preview playing in the shared player before the screen goes away.
        OneAudioPlayer.getInstance().pause();
        onAction(ActionId.ACTION_FRAGMENT_BACK);

        return true;
    }

    @Override
    public String getFragmentTag() {
        // The tag is the simple class name, so every instance of this fragment shares one tag.
        return this.getClass().getSimpleName();
    }

    private void updateMenu() {
        // Invalidating the menu makes the activity call onPrepareOptionsMenu again.
        getActivity().invalidateOptionsMenu();
    }
}
