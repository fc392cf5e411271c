/*
 * Hosts a pager of food lists with one shared search field and a FAB that opens the food editor.
 * Each page keeps its own query in a slot of queries, indexed by page position. Typing stores the
 * text for the current page and forwards it to that page's FoodListFragment, and switching pages
 * writes the stored text back into the field. Page changes also resume and pause the child
 * fragments and save the page in preferences. Each resume starts a pro status check, whose result
 * comes back through FoodLoadCallback on the UI thread.
 */
package com.lanletix.bgmonitor.fragments.overview;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.lanletix.bgmonitor.BgMonitorApp;
import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.adapters.pager.TabPagerAdapter;
import com.lanletix.bgmonitor.fragments.BaseFragment;
import com.lanletix.bgmonitor.fragments.food.FoodListFragment;
import com.lanletix.bgmonitor.listeners.PagerCallback;
import com.lanletix.bgmonitor.listeners.SearchTextListener;
import com.lanletix.bgmonitor.listeners.TextChangeWatcher;
import com.lanletix.bgmonitor.preferences.AppPreferences;
import com.lanletix.bgmonitor.util.IntentHelper;
import com.lanletix.bgmonitor.util.ProUpgradeManager;
import com.lanletix.bgmonitor.views.CustomViewPager;
import com.lanletix.bgmonitor.views.Fab;

import java.util.Arrays;

public class FoodFragment extends OverviewBaseFragment implements View.OnClickListener,
        TextView.OnEditorActionListener, SearchTextListener, PagerCallback {
    /**
     * The field defaults to true, but restoreState sets false when the key is missing, and
     * newInstance also passes false.
     */
    public boolean chooseFood = true;
    public EditText searchEditText;
    public CustomViewPager viewPager;
    /**
     * Holds one slot per page, indexed by viewPager position; onCreate fills both with empty
     * strings so setText never receives null.
     */
    public String[] queries;
    private TextChangeWatcher searchWatcher;

    /**
     * Starts false, which keeps search on the first page disabled until it is set; in this class
     * only updateSearchEnabled reads it.
     */
    boolean searchEnabledOnFirstTab;
    /**
     * True when a parent screen supplies the FAB, in which case this fragment hides its own.
     */
    private boolean useParentFab = false;

    public static FoodFragment newInstance() {
        FoodFragment fragment = new FoodFragment();
        Bundle args = new Bundle();
        // The overview instance turns chooseFood off and uses the parent's FAB.
        args.putBoolean("is_choose_food", false);
        args.putBoolean("should_use_parent_fab", true);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // One search query per tab
        queries = new String[2];
        Arrays.fill(queries, "");

        Bundle args = getArguments();
        // Saved state wins over arguments; both use the same keys, written by onSaveInstanceState
        // and newInstance.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        } else if (args != null) {
            restoreState(args);
        }
    }

    private void restoreState(final Bundle args) {
        chooseFood = args.getBoolean("is_choose_food", false);
        useParentFab = args.getBoolean("should_use_parent_fab", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_food, container, false);

        // Init search edittext
        searchEditText = (EditText) view.findViewById(R.id.search_edittext);
        // The watcher is kept so onPageEntered can detach it while swapping the text.
        searchWatcher = new TextChangeWatcher(this, searchEditText);
        searchEditText.addTextChangedListener(searchWatcher);
        searchEditText.setOnEditorActionListener(this);

        // Fill information into tabs
        int foodView = AppPreferences.getFoodView();
        TabLayout tabs = (TabLayout) view.findViewById(R.id.tabs);
        viewPager = (CustomViewPager) view.findViewById(R.id.viewpager);
        viewPager.setupWithPages(this, new TabPagerAdapter(getChildFragmentManager(), chooseFood),
                foodView, tabs);

        // Init the FAB
        Fab fab = (Fab) view.findViewById(R.id.food_fab);
        fab.setOnClickListener(this);
        if (useParentFab) {
            fab.hide();
        } else {
            fab.show();
        }

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("is_choose_food", chooseFood);
        outState.putBoolean("should_use_parent_fab", useParentFab);
        super.onSaveInstanceState(outState);
    }//end onSaveInstanceState()

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume. ClearSearchRunnable disables the search field, and
        // FoodLoadCallback carries the check's outcome.
        ProUpgradeManager.checkProStatus(new ClearSearchRunnable(this), new FoodLoadCallback(this));
    }

    @Override
    protected final void animateEntrance() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_nav_fade_in);
        viewPager.startAnimation(animation);
    }

    @Override
    public final void onPageShown() {
        super.onPageShown();
        // Only the current page is scrolled to the top; other pages keep their position.
        getCurrentFragment().recyclerView.smoothScrollToPosition(0);

        expandAppBar();
    }//end onPageShown()

    @Override
    public final void onPageEntered(int position) {
        // The entered page is told it resumed and onPageLeaving pauses the page being left, both
        // with false as the flag.
        getFragmentAt(position).onActivityResumed(false);

        getActivity().supportInvalidateOptionsMenu();
        updateSearchEnabled(position);
        // The saved index is read back as the initial page in onCreateView.
        AppPreferences.setFoodView(position);
        expandAppBar(); //Expand appbar on tab change

        // Swap search query
        searchEditText.removeTextChangedListener(searchWatcher);
        searchEditText.setText(queries[position]);
        searchEditText.addTextChangedListener(searchWatcher);
    }//end onPageEntered()

    @Override
    public final void onPageLeaving(int position) {
        getFragmentAt(position).onActivityPaused(false);
    }

    private void expandAppBar() {
        AppBarLayout appBar = (AppBarLayout) getView().findViewById(R.id.appbar_food);
        appBar.setExpanded(true, true);
    }

    //Search on the first tab stays disabled unless it has been enabled
    void updateSearchEnabled(int position) {
        // Page 0 stays disabled until searchEnabledOnFirstTab is set; every other page is always
        // enabled.
        if (position == 0 && !searchEnabledOnFirstTab) {
            searchEditText.setEnabled(false);
        } else {
            searchEditText.setEnabled(true);
        }
    }//end updateSearchEnabled()

    @Override
    public final void onSearchTextChanged(CharSequence query, View view) {
        // Only changes from the search field are handled; other views are ignored.
        switch (view.getId()) {
            case R.id.search_edittext:
                // The text is stored under the current page first, so it comes back after
                // switching tabs.
                int index = viewPager.getCurrentItem();
                queries[index] = query.toString();
                // Passing false keeps suggestions open while typing; onEditorAction passes true
                // instead.
                applySearch(query.toString(), false);
                break;
            default:
                break;
        }//end switch
    }//end onSearchTextChanged()

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Any editor action, whatever its actionId, submits the search with suggestions dismissed,
        // hides the keyboard and returns true to consume the action.
        applySearch(view.getText().toString(), true);

        BgMonitorApp.hideKeyboard(getActivity());
        return true;
    }//end onEditorAction()

    //Retrieves the fragment for current page and applies the query to it
    private void applySearch(String query, boolean dismissSuggestions) {
        FoodListFragment fragment = getCurrentFragment();
        fragment.onSearchQueryChanged(query, dismissSuggestions);
    }//end applySearch()

    //Retrieves the fragment for an index inside ViewPager
    private BaseFragment getFragmentAt(int index) {
        // Cast only to BaseFragment, since only the resume and pause hooks are called on it.
        return (BaseFragment) viewPager.getFragment(index);
    }

    //Retrieves the fragment for the current page
    private FoodListFragment getCurrentFragment() {
        // The current page is cast to FoodListFragment, which both applySearch and onPageShown
        // rely on.
        return (FoodListFragment) viewPager.getCurrentFragment();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.food_fab:
                // Opens the food editor from this fragment's own FAB, which is hidden when the
                // parent supplies one.
                IntentHelper.openFoodEdit(getActivity());
                break;
            default:
                break;
        }//end switch
    }//end onClick()
}//end class
