/*
 * Runs the search screen: a user without a name is sent to name entry, a user with no stored car
 * goes to goToBrands, and otherwise a custom SearchView, a text field and a recent-search list are
 * wired up. Every text change stores the trimmed query in a shared field and restarts this
 * activity's own intent as ACTION_SEARCH. onNewIntent then swaps in a fresh results fragment that
 * is pushed on the back stack. showSearchDetails stacks a detail fragment over the results, and
 * back pops every stacked fragment at once before it leaves the screen. Recent searches are read
 * from SearchHelper on each resume and saved to both SearchHelper and the suggestion provider.
 */
package com.albenia.carbuddy.Modules.Search.Views;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.SearchRecentSuggestions;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.albenia.carbuddy.Modules.CarHome.TLHomeWizardActivity;
import com.albenia.carbuddy.Modules.CarProfile.Activities.GetNameActivity;
import com.albenia.carbuddy.Modules.Common.MyCarApplication;
import com.albenia.carbuddy.Modules.Common.MyCarBaseActivity;
import com.albenia.carbuddy.Modules.Database.DBModel.Car;
import com.albenia.carbuddy.Modules.Search.support.RecentSearchAdapter;
import com.albenia.carbuddy.Modules.Search.SearchSuggestionProvider;
import com.albenia.carbuddy.Modules.Search.support.SearchHelper;
import com.albenia.carbuddy.Modules.AboutCar.Views.OwnersManualDetailFragment;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.carbuddy.Modules.Utility.EventLogger;
import com.albenia.carbuddy.Modules.Utility.FontUtils;
import com.albenia.carbuddy.PushEventTracker;
import com.albenia.dealer.noveltyHyundai.R;
import com.google.android.gms.analytics.HitBuilders;
import com.moengage.widgets.NudgeView;

import java.util.List;

public class SearchActivity extends MyCarBaseActivity {

    /**
     * Recent queries shown by the list. onResume reloads them from SearchHelper, and
     * saveRecentSearch reorders them in place so the latest query comes first.
     */
    private List<String> recentSearches;
    private SearchView searchView;
    /**
     * Current trimmed query. The text watcher and the recent-list click write it, and submitSearch
     * and saveRecentSearch read it.
     */
    private String query;
    private TextView recentLabel;
    private ListView recentSearchesList;
    private RecentSearchAdapter adapter;
    private EditText searchEditText;

    /**
     * True while the field holds no text; it is reset on every text change before the length
     * check.
     */
    private boolean queryEmpty;

    public boolean isQueryEmpty() {
        return queryEmpty;
    }
    /**
     * Set once a recent search is picked or saved; back then restores the recent label text.
     */
    private boolean recentSelected = false;

    @Override
    protected int getLayoutResource() {
        // onCreate sets the layout itself, and only after the user and car checks pass.
        return 0;
    }

    @Override
    protected String getCurrentScreenName() {
        return "Search";
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.noOpActivity(this);
        // A user without a name is sent to name entry, and this screen closes before any view is
        // set up.
        if (MyCarApplication.getCurrentUser().getName() == null) {
            startActivity(new Intent(this, GetNameActivity.class));
            finish();
        }else {
            MyCarApplication.getCar();
            // With no stored car, the search layout is never set.
            if (Car.getAllCar().size() == 0)
            {
                goToBrands(this);
            }else{
                setContentView(R.layout.activity_search);
                new EventLogger(this,"Search22");
                initSearchView();

                initViews();

                // The SearchView is toggled 80 ms after creation rather than at once, and the view
                // is looked up again inside the runnable.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        searchView = (SearchView) findViewById(R.id.dribSearchView);
                        searchView.toggle();
                    }
                }, 80L);

                recentSearchesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The position indexes recentSearches directly, so that list must be the
                        // one the adapter shows; onResume and saveRecentSearch both give the
                        // adapter this same list.
                        query = recentSearches.get(position);
                        searchView.toggle();

                        // setText runs the text watcher, which, for non-empty text, already
                        // submits a search for this query before the explicit intent below is
                        // sent.
                        searchEditText.setText(query);
                        recentSelected = true;
                        saveRecentSearch();
                        Intent searchIntent = new Intent(getApplicationContext(), SearchActivity.class);
                        searchIntent.putExtra(SearchManager.QUERY,query);
                        searchIntent.setAction(Intent.ACTION_SEARCH );
                        SearchActivity.this.startActivity(searchIntent);

                    }
                });
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Screen tracking is skipped when the application has no analytics tracker.
        if (MyCarApplication.tracker!=null) {
            MyCarApplication.tracker.setScreenName("search");
            MyCarApplication.tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    private void returnToHome() {
        // When this activity is the task root nothing lies beneath it, so home is started before
        // finishing.
        if (isTaskRoot()) {
            startActivity(new Intent(this, TLHomeWizardActivity.class));
        }
        finish();
        AppUtils.slideToPreviousScreen(this);
    }

    private void initSearchView() {
        try {
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            searchEditText = (EditText) findViewById(R.id.editview);
            searchView = (SearchView) findViewById(R.id.dribSearchView);

            // Tapping the search control clears the field and toggles the view's state.
            searchView.setOnClickSearchListener(new SearchView.OnClickSearchListener() {
                @Override
                public void onClickSearch() {
                    searchEditText.setText("");
                    searchView.toggle();
                }
            });
            searchView.setOnChangeListener(new SearchView.OnChangeListener() {
                @Override
                public void onChange(SearchView.ChangeState state) {
                    // LINE shows the text field and focuses it so typing can start; SEARCH hides
                    // the field.
                    switch (state) {
                        case LINE:
                            searchEditText.setVisibility(View.VISIBLE);
                            searchEditText.setFocusable(true);
                            searchEditText.setFocusableInTouchMode(true);
                            searchEditText.requestFocus();
                            break;
                        case SEARCH:

                            searchEditText.setVisibility(View.GONE);
                            break;
                    }
                }
            });

            searchEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Each change first assumes the field is empty, and only a non-zero length
                    // clears the flag and submits. The search therefore runs on every keystroke:
                    // typing oil submits o, then oi, then oil, and tracks a push event each time.
                    queryEmpty = true;

                    query = String.valueOf(editable).trim();
                    if (editable.length() > 0) {
                        queryEmpty = false;
                        submitSearch();
                        new PushEventTracker(SearchActivity.this,"Search").trackEvent();
                    }
                }
            });
            searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    // Only the Done action hides the keyboard; returning false keeps the editor's
                    // default handling of the action.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                    }
                    return false;
                }
            });
        } catch (Exception ex) {
            // Failures are only logged, and only when they carry a message, so an exception skips
            // the remaining setup steps without crashing.
            if (ex.getMessage() != null)
                Log.e("Search", "" + ex.getMessage());
        }
    }

    private void initViews() {
        try {
            recentSearchesList = (ListView) findViewById(R.id.listViewRecentSearches);
            recentLabel = (TextView) findViewById(R.id.textViewRecentSearchLabel);
            FontUtils.applyGoboldBold(getAssets(), recentLabel);

            NudgeView nudgeView = (NudgeView) findViewById(R.id.nudge);
            nudgeView.initialiseNudgeView(this);
        } catch (Exception ex) {
            if (ex.getMessage()!= null)
                Log.e("Search", ""+ex.getMessage());
        }
    }

    public void setRecentLabelText(String text) {
        recentLabel.setText(text);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        try {
            // Other intents skip result building and only reach the superclass call.
            if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
                String query = intent.getStringExtra(SearchManager.QUERY);
                Log.d("Search string", query);

                FragmentManager manager = getSupportFragmentManager();

                // An earlier results fragment is removed in its own commit, outside the back
                // stack, before the new one is added. The back stack entry from its own add stays,
                // so each search adds one entry.
                if (manager.findFragmentByTag(getString(R.string.search_result_fragment_tag)) != null) {
                    Log.i("Search result frag", "already exist");
                    manager.beginTransaction().remove(manager.findFragmentByTag(getString(R.string.search_result_fragment_tag)))
                            .commit();
                }
                SearchResultTabsFragment searchResultTabsFragment = new SearchResultTabsFragment();
                Bundle bundle = new Bundle();
                // The results fragment reads the query under the SEARCH-STRING key.
                bundle.putString("SEARCH-STRING", query);
                searchResultTabsFragment.setArguments(bundle);

                FragmentTransaction ft = manager
                        .beginTransaction();
                ft.add(R.id.fragmentContainerSearchResult, searchResultTabsFragment,
                        getString(R.string.search_result_fragment_tag));
                ft.addToBackStack(getString(R.string.search_result_fragment_tag));

                ft.commit();

            }
            super.onNewIntent(intent);
        }
        catch (Exception ex)
        {
            if (ex.getMessage() != null)
            {
                Log.e("Search", ""+ex.getMessage());
            }
        }
    }

    public void hideKeyboard() {
        AppUtils.hideKeyboard(searchEditText, this);
    }

    @Override
    protected void onResume() {
        try {
            // The list and adapter are rebuilt from SearchHelper on each resume, so they reflect
            // the stored searches whenever this screen returns.
            recentSearches = SearchHelper.getSearchSuggestions(this);
            adapter = new RecentSearchAdapter(this, R.layout.search_recent_list_item, recentSearches);
            adapter.notifyDataSetChanged();
            recentSearchesList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            super.onResume();
        } catch (Exception ex) {
            if (ex.getMessage() != null)
                Log.e("Search", ""+ex.getMessage());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up resets the search view and then follows the same path as the back key.
        if (item.getItemId() == android.R.id.home) {
            searchView.reset();
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Returning true keeps the menu shown whatever the superclass returns.
        return true;
    }

    public void onBackPressed() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // toggleSoftInput flips the keyboard's current state rather than only hiding it.
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

            FragmentManager fragmentManager = getSupportFragmentManager();
            // popBackStack is asynchronous, so the count stays fixed during the loop and one pop
            // is queued per entry. One back press therefore removes the results and any open
            // details together.
            if (fragmentManager.getBackStackEntryCount() > 0) {
                for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
                    fragmentManager.popBackStack();
                }
                // The emptied details overlay would otherwise cover the lists.
                findViewById(R.id.frameSearchDetails).setVisibility(View.GONE);

                if (recentSelected)
                    recentLabel.setText(getString(R.string.search_recent_label));
                adapter.notifyDataSetChanged();
                // Clearing the field runs the text watcher with zero length, which marks the query
                // empty without submitting.
                searchEditText.setText("");
                overridePendingTransition(0, 0);

            } else {
                returnToHome();
            }
            overridePendingTransition(0, 0);

        } catch (Exception ex) {
            if (ex.getMessage() != null)
                Log.e("Search", ""+ex.getMessage());
        }
    }

    public void showSearchDetails(String detailsKey) {
        try {
            // The details frame is shown before the fragment is added, and onBackPressed hides it
            // again after popping.
            findViewById(R.id.frameSearchDetails).setVisibility(View.VISIBLE);
            OwnersManualDetailFragment fragment = new OwnersManualDetailFragment();
            Bundle b = new Bundle();
            // The detail fragment receives the key under the kyc_tab_data string resource.
            b.putString(getString(R.string.kyc_tab_data), detailsKey);
            fragment.setArguments(b);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.frameSearchDetails, fragment, getString(R.string.search_detail_fragment_tag));
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            // Being on the back stack lets onBackPressed remove it, and that same press also pops
            // the results beneath it.
            transaction.addToBackStack(getString(R.string.search_detail_fragment_tag));

            transaction.commit();

        }
        catch (Exception ex) {
            if (ex.getMessage() != null) {
                Log.e("Search", "" + ex.getMessage());
            }
        }
    }

    public void saveRecentSearch() {
        try {
            // SearchHelper and the suggestion provider get the query, and the list in memory is
            // updated to match, so the adapter need not reload.
            SearchHelper.saveSearch(query);
            new SearchRecentSuggestions(this, SearchSuggestionProvider.AUTHORITY, SearchSuggestionProvider.MODE)
                    .saveRecentQuery(query, null);
            // A repeated query is removed first so that it appears once: with a, b, c and query b,
            // the list becomes b, a, c.
            if (recentSearches.contains(query))
                recentSearches.remove(query);
            recentSearches.add(0, query);
            // A new adapter is set over the same list instead of only notifying the old one.
            adapter = new RecentSearchAdapter(SearchActivity.this, R.layout.search_recent_list_item, recentSearches);
            adapter.notifyDataSetChanged();
            recentSearchesList.setAdapter(adapter);
            recentSelected = true;
        } catch (Exception ex) {
            if (ex.getMessage() != null) {
                Log.e("Search", "" + ex.getMessage());
            }
        }
    }
    private void submitSearch() {
        try {
            // The intent that started this activity is changed in place to ACTION_SEARCH with the
            // current query and started again, so later getIntent calls also see this action and
            // query.
            Intent intent = getIntent();
            intent.setAction(Intent.ACTION_SEARCH);
            intent.putExtra(SearchManager.QUERY, query);
            startActivity(intent);
        }
        catch (Exception ex) {
            if (ex.getMessage() != null) {
                Log.e("Search", "" + ex.getMessage());
            }
        }
    }



}
