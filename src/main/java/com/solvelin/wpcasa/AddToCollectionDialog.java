/*
 * Shows the user's collections as a single-choice list inside an alert dialog and fills it page by
 * page from a remote endpoint as the user scrolls toward the end. onAttach takes the host's
 * selection listener and account id, onCreate restores or sets up the list, paging state and
 * adapter, and onCreateDialog builds the views and binds the adapter, click listeners and scroll
 * listener. onScroll decides when the next page is due, and loadCollectionPage starts a
 * CollectionLoadTask for it only when a network is available. The list, page counter, next-page
 * flag and selected index are carried across recreation in the saved instance state.
 */
package com.solvelin.wpcasa;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvelin.lib.login.LoginActivity;
import com.solvelin.lib.net.HttpRequester;
import com.solvelin.wpcasa.util.Collection;

import java.util.ArrayList;

public class AddToCollectionDialog extends DialogFragment implements AbsListView.OnScrollListener {

    Context appContext;
    ArrayList<Collection> collections;
    SharedPreferences prefs;

    String accountId;

    CollectionSelectionListener listener;
    ArrayAdapter<Collection> adapter;

    TextView infoText;
    ProgressBar progressBar;
    ListView listView;

    /**
     * Position of the chosen collection. A fresh start sets it to -1, meaning nothing is chosen
     * yet.
     */
    int selectedIndex;
    /**
     * Highest page number treated as loaded. Pages are numbered from 1, and 0 means none has been
     * loaded.
     */
    int loadedPage;
    /**
     * Row height of 48 dp converted to pixels in onCreate.
     */
    int rowHeightPx;

    /**
     * Pages already marked as loaded. onScroll skips any page found here, which keeps the same
     * page from being requested twice.
     */
    SparseBooleanArray loadedPages;
    boolean hasNextPage;
    /**
     * onScroll only requests pages while this is true. onCreate sets it to true.
     */
    boolean scrollLoadEnabled;

    public static AddToCollectionDialog newInstance() {
        return new AddToCollectionDialog();
    }

    /**
     * Without a network this quietly does nothing. No page is marked, so a later onScroll will ask
     * for the same page again. The index is inserted with %s, so page 3 ends the query with
     * page=3.
     */
    final void loadCollectionPage(int pageIndex) {
        if(HttpRequester.isNetworkAvailable(getActivity())) {

            String collectionPageUrl = String.format("http://api.collections.example/user/get_collection?page=%s", pageIndex);
            new CollectionLoadTask(this, pageIndex).execute(collectionPageUrl);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        appContext = activity.getApplicationContext();

        // listener stays null unless the host implements CollectionSelectionListener. accountId stays
        // null unless the host is a LoginActivity.
        if(activity instanceof CollectionSelectionListener) {
            listener = (CollectionSelectionListener) activity;
        }

        if(activity instanceof LoginActivity) {
            LoginActivity loginActivity = (LoginActivity) activity;
            accountId = loginActivity.getAccountId();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = PreferenceManager.getDefaultSharedPreferences(appContext);

        // An existing instance is kept. When state is restored it is cleared and rebuilt below.
        if(loadedPages == null) {
            loadedPages = new SparseBooleanArray();
        }

        if(savedInstanceState != null) {
            collections = savedInstanceState.getParcelableArrayList("collection_list");
            loadedPage = savedInstanceState.getInt("loaded_page");
            hasNextPage = savedInstanceState.getBoolean("has_next_page");

            // The set is rebuilt from loadedPage alone. With loadedPage 3, pages 1, 2 and 3 are
            // marked, so the next scroll load asks for page 4.
            loadedPages.clear();
            if(loadedPage > 0) {
                for(int i = 1; i <= loadedPage; i++) {
                    loadedPages.put(i, true);
                }
            }

            selectedIndex = savedInstanceState.getInt("selected_index");
        } else {
            // A fresh start has an empty list and no loaded page. It assumes a next page exists so
            // that scrolling can request page 1, and it has no selection.
            collections = new ArrayList<>();
            loadedPage = 0;
            hasNextPage = true;
            selectedIndex = -1;
        }

        scrollLoadEnabled = true;

        float scale = getResources().getDisplayMetrics().density;
        // At density 2.0 this gives 96 px. The cast truncates any fraction.
        rowHeightPx = (int) (48 * scale);

        // The adapter is given the same collections list that onSaveInstanceState writes out.
        if(adapter == null) {
            adapter = new SingleChoiceAdapter(this, getActivity(), android.R.layout.simple_list_item_single_choice, collections);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(StringResources.text_dlg_title_addtomycollections);

        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dlgView = inflater.inflate(LayoutIds.dlg_fragment_addtocollection_layout, null);

        infoText = (TextView) dlgView.findViewById(ViewIds.AddCollectionInfoTextView);
        progressBar = (ProgressBar) dlgView.findViewById(ViewIds.AddCollectionProgressBar);
        listView = (ListView) dlgView.findViewById(ViewIds.AddCollectionListView);
        // The dialog opens in the loading state, with the info text hidden and the progress bar
        // visible.
        infoText.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new CollectionItemClickListener(this));
        // The fragment itself receives scroll events, and this is what drives paging through
        // onScroll.
        listView.setOnScrollListener(this);

        builder.setView(dlgView);
        builder.setNegativeButton(android.R.string.cancel, new EmptyDialogClickListener(this));
        builder.setNeutralButton(StringResources.text_dlg_btn_addnewcollection, new CreateCollectionClickListener(this));
        builder.setPositiveButton(android.R.string.ok, new SelectCollectionClickListener(this));

        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogShowListener(this, dialog));
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onSaveInstanceState (Bundle outState) {

        super.onSaveInstanceState(outState);

        // These keys must match the ones read back in onCreate.
        outState.putParcelableArrayList("collection_list", collections);
        outState.putInt("loaded_page", loadedPage);
        outState.putBoolean("has_next_page", hasNextPage);
        outState.putInt("selected_index", selectedIndex);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // An empty list or a finished list (hasNextPage false) never triggers a load from here.
        if(totalItemCount > 0 && scrollLoadEnabled && hasNextPage) {

            // This fires once the items left below the first visible row fit within two screens.
            // With 10 rows visible and 35 in total, loading starts when the first visible index
            // reaches 15, because 15 + 20 >= 35.
            if(firstVisibleItem + visibleItemCount * 2 >= totalItemCount) {

                int pageIndex = 0;

                // The next page is one past the highest loaded page, and page 1 when none has been
                // loaded.
                if(loadedPage == 0) {
                    pageIndex = 1;
                } else {
                    pageIndex = loadedPage + 1;
                }

                if(!loadedPages.get(pageIndex)) {
                    loadCollectionPage(pageIndex);
                }
            }
        }
    }

    /**
     * Scroll state is not used. Every loading decision is made in onScroll.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

}
