/*
 * Builds the side drawer menu and reports taps to the host activity. onCreate fills menuItems with
 * a login entry, fixed entries, a bookmarks entry when the application shows favorites, and a
 * logout entry when logged in. onCreateView hands that list to a DrawerAdapter. onLoggedIn and
 * onLoggedOut edit the same list in place, relabelling the first entry and adding or removing the
 * trailing logout entry, and then invalidate the adapter. Login state and username survive
 * recreation through the saved bundle.
 */
package com.solvelin.wpcasa;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class DrawerFragment extends Fragment implements AdapterView.OnItemClickListener {
    private ListView drawerList;

    private Context context;
    /**
     * Set only when the attached activity implements ValueCallback; otherwise taps are ignored.
     */
    private ValueCallback callback;
    private String username = "";
    private DrawerAdapter menuAdapter;
    private boolean loggedIn = false;
    /**
     * Shared with DrawerAdapter; index 0 is the login entry and logout, when present, is the last
     * entry.
     */
    List<DrawerItem> menuItems;

    public static DrawerFragment newInstance() {
        return new DrawerFragment();
    }

    public void onLoggedIn(String username) {
        // A null or empty name is ignored and leaves the menu as it is.
        if(!TextUtils.isEmpty(username)) {
            this.username = username;
            loggedIn = true;
            menuItems.get(0).setText(username);
            // Logout is appended only when the last entry is not already logout, so repeated
            // logins do not duplicate it.
            int index = menuAdapter.getCount() - 1;
            if(index > 0) {
                if(!menuItems.get(index).getKey().equals("logout")) {
                    menuItems.add(new DrawerItem("logout",
                            DrawableResources.ic_action_logout,
                            getString(StringResources.dlg_text_logout)));
                }
            }
            menuAdapter.notifyDataSetInvalidated();
        }
    }

    public void onLoggedOut() {
        username = "";
        loggedIn = false;
        menuItems.get(0).setText(getString(StringResources.menu_reg_login));
        int index = menuItems.size() - 1;
        // Only a trailing logout entry is removed; onCreate leaves several entries in the list, so
        // the index is never negative here.
        if(menuItems.get(index).getKey().equals("logout")) {
            menuItems.remove(menuItems.get(index));
        }
        menuAdapter.notifyDataSetInvalidated();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        if(activity instanceof ValueCallback) {
            callback = (ValueCallback) activity;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WpcasaApplication app = WpcasaApplication.getInstance(getActivity());
        if(savedInstanceState != null) {
            // The restored flag decides both the first entry's label and whether logout is
            // appended below.
            loggedIn = savedInstanceState.getBoolean("is_show_member_menu");
            if(loggedIn) {
                username = savedInstanceState.getString("username");
            }
        }

        menuItems = new ArrayList<DrawerItem>();
        String nameStr = loggedIn ? username : getString(StringResources.menu_reg_login);
        menuItems.add(new DrawerItem("register_login", DrawableResources.ic_action_login, nameStr));
        menuItems.add(new DrawerItem("mycollections",
                DrawableResources.ic_action_collection,
                getString(StringResources.text_menu_item_mycollection)));
        menuItems.add(new DrawerItem("myuploads",
                DrawableResources.ic_action_upload,
                getString(StringResources.cat_by_upload)));

        // Without this entry every later position shifts by one, which is why clicks are resolved
        // through menuItems rather than fixed indices.
        if (app.showFavorites) {
            menuItems.add(new DrawerItem("mybookmarks",
                    DrawableResources.ic_action_favorite,
                    getString(StringResources.cat_by_bookmark)));
        }
        menuItems.add(new DrawerItem("mydownloads",
                DrawableResources.ic_action_download,
                getString(StringResources.menu_my_downloads)));
        menuItems.add(new DrawerItem("mycomment",
                DrawableResources.ic_action_comment,
                getString(StringResources.title_my_comment)));
        if(loggedIn) {
            menuItems.add(new DrawerItem("logout",
                    DrawableResources.ic_action_logout,
                    getString(StringResources.dlg_text_logout)));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(LayoutIds.fragment_drawer_layout, null);

        drawerList = (ListView) rootView.findViewById(ViewIds.left_drawer);
        menuAdapter = new DrawerAdapter(this, context, LayoutIds.drawer_list_item);
        drawerList.setAdapter(menuAdapter);
        drawerList.setOnItemClickListener(this);
        menuAdapter.notifyDataSetChanged();
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes menuItems directly, so the adapter must show the entries in list
        // order.
        DrawerItem item = menuItems.get(position);
        // The host receives the entry's key, such as mycollections or logout.
        if(callback != null)
            callback.onValueReceived(item.getKey());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys are read back in onCreate; the username is stored only when logged in.
        outState.putBoolean("is_show_member_menu", loggedIn);
        if(loggedIn)
            outState.putString("username", username);
    }
}
