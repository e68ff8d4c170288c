/*
 * Shows a paged list of chat users, fetched from the server ten at a time and optionally filtered
 * by a search text. onResume, a search submit and closing the search each reset the list and
 * offset, then ask for the first page. The scroll listener asks for later pages starting from the
 * current offset. Each answer comes back through NetworkRequestCompleted under request code 1008,
 * which appends the users, builds or updates the adapter, and shows or hides the loader and list.
 * Tapping a row opens the chat detail screen for that user.
 */
package com.dratelio.activities;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.dratelio.R;
import com.dratelio.adapters.ChatListAdapter;
import com.dratelio.listners.ApiResponse;
import com.dratelio.listners.RecyclerItemClickListener;
import com.dratelio.listners.ScrollListener;
import com.dratelio.model.Request.UserChatListRequest;
import com.dratelio.model.Response.UserChatListResponse;
import com.dratelio.model.Response.UserChatResponse;
import com.dratelio.network.HTTPWebRequest;
import com.dratelio.util.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own row-click, network-response and search-text listener, so all these callbacks
 * land on this instance.
 */
public class ChatListActivity extends BaseActivity implements RecyclerItemClickListener.OnItemClickListener, ApiResponse, SearchView.OnQueryTextListener {

    private static final String TAG = "ChatListActivity";
    private View view;
    /**
     * usersList holds only the latest page from the server; usersChatList is the accumulated list
     * the adapter shows.
     */
    private List<UserChatResponse> usersList, usersChatList;
    private ChatListAdapter mAdapter;
    private RelativeLayout loader_layout;
    private ProgressBar pb_loader;
    private RecyclerView mRecyclerView;
    /**
     * Offset sent as LastID; it is set to the count of users loaded so far, so it is also where
     * the next page starts.
     */
    private int lastId;
    /**
     * FirstTimeLoad tells the response handler to rebuild the adapter instead of appending.
     * IsScroll marks that the pending request came from scrolling, which changes how an empty page
     * is handled.
     */
    private boolean IsScroll, FirstTimeLoad;
    private ScrollListener scrollListener;

    private SearchView searchView = null;
    /**
     * Current search text, kept so that scroll-driven page requests stay filtered by it.
     */
    private String SearchParameter = "";
    /**
     * Makes the collapse reload run once per expand/collapse cycle; expanding clears it again.
     */
    private boolean menuCollapse = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBackArrow(true);
        SetToolbarTitle(getResources().getString(R.string.title_activity_chat_list));
        toolbar.setBackgroundColor(getResources().getColor(R.color.white));
        setToolbarElevation(true);
        setNavigationDrawer(false);
        findviews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Collapses an open search field back to its icon when the screen goes to the background.
        if (searchView != null) {
            if (!searchView.isIconified()) {
                searchView.setIconified(true);
            }
        }
    }

    /**
     * Inflates the layout into the base container and starts with the loader shown and the list
     * hidden, then wires row clicks and paging. The first data request is sent from onResume, not
     * here.
     */
    private void findviews() {

        usersChatList = new ArrayList<>();
        view = LayoutInflater.from(this).inflate(R.layout.activity_chat_list, container);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.chat_recycler);
        mRecyclerView.setHasFixedSize(true);
        loader_layout = (RelativeLayout) view.findViewById(R.id.layout_loader);
        pb_loader = (ProgressBar) view.findViewById(R.id.progress_loading);
        pb_loader.getIndeterminateDrawable().setColorFilter(
                getResources().getColor(R.color.black), android.graphics.PorterDuff.Mode.MULTIPLY);
        // The list stays hidden until the first non-empty page arrives.
        loader_layout.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(this, mRecyclerView, this));

        // Keeps a reference to the listener so that a fresh first page can reset its paging state.
        mRecyclerView.addOnScrollListener(scrollListener = new ScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(RecyclerView view, int dx, int dy) {
                // Asks for the next ten users after lastId, keeping the current search text.
                // Clearing FirstTimeLoad makes the response append rather than replace.
                UserChatListRequest userChatListRequest = new UserChatListRequest();
                userChatListRequest.setLastID(lastId);
                userChatListRequest.setPageSize(10);
                userChatListRequest.setSearchText(SearchParameter);
                FirstTimeLoad = false;
                IsScroll = true;
                HTTPWebRequest.createJsonRequest(ChatListActivity.this, 1008, "https://advisory.example/AdvisoryApp/public/index.php/mobileuser/userlistchat",
                        userChatListRequest, ChatListActivity.this, false);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen restarts from an empty list, offset 0 and no search text, so
        // the list is reloaded rather than resumed.
        usersChatList = new ArrayList<>();
        lastId = 0;
        UserChatListRequest userChatListRequest = new UserChatListRequest();
        userChatListRequest.setLastID(lastId);
        userChatListRequest.setPageSize(10);
        userChatListRequest.setSearchText("");
        FirstTimeLoad = true;
        HTTPWebRequest.createJsonRequest(ChatListActivity.this, 1008, "https://advisory.example/AdvisoryApp/public/index.php/mobileuser/userlistchat",
                userChatListRequest, ChatListActivity.this, false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_chat_user_list, menu);

        // The search view comes from the menu item's action view; if the menu has no search item,
        // searchView stays null.
        MenuItem item = menu.findItem(R.id.action_search);
        if (item != null) {
            searchView = (SearchView) item.getActionView();
            searchView.setSubmitButtonEnabled(true);
            searchView.setOnQueryTextListener(this);
            MenuItemCompat.setOnActionExpandListener(item, new MenuItemCompat.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    menuCollapse = false;
                    return true; // true if the item should expand
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    // Drops the search text and reloads page one unfiltered, showing the loader
                    // while it waits.
                    if (!menuCollapse) {
                        menuCollapse = true;
                        // Reload the unfiltered list once the search is closed
                        SearchParameter = "";
                        usersChatList.clear();
                        lastId = 0;
                        UserChatListRequest userListRequest = new UserChatListRequest();
                        userListRequest.setLastID(0);
                        userListRequest.setPageSize(10);
                        userListRequest.setSearchText("");
                        if (loader_layout.getVisibility() == View.GONE)
                            loader_layout.setVisibility(View.VISIBLE);
                        FirstTimeLoad = true;
                        HTTPWebRequest.createJsonRequest(ChatListActivity.this, 1008, "https://advisory.example/AdvisoryApp/public/index.php/mobileuser/userlistchat",
                                userListRequest, ChatListActivity.this, false);

                    }
                    return true; // true to allow to collapse the view
                }
            });
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // While the search field has focus, back only hides the keyboard; a later press leaves the
        // screen.
        if (searchView.hasFocus()) {
            Utility.HideKeyboard(this, view);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onQueryTextSubmit(String inputTextValue) {

        // Empty submits are ignored. A non-empty one replaces the search text and restarts paging
        // from offset 0.
        if (inputTextValue.length() > 0) {
            SearchParameter = inputTextValue;
            usersChatList.clear();
            lastId = 0;
            UserChatListRequest userListRequest = new UserChatListRequest();
            userListRequest.setLastID(lastId);
            userListRequest.setPageSize(10);
            userListRequest.setSearchText(SearchParameter);
            FirstTimeLoad = true;
            HTTPWebRequest.createJsonRequest(ChatListActivity.this, 1008, "https://advisory.example/AdvisoryApp/public/index.php/mobileuser/userlistchat",
                    userListRequest, ChatListActivity.this, true);

        }
        return true;
    }

    /**
     * Returning false leaves typing to the default behaviour, so filtering happens only on submit.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        //Used for setOnQueryTextListener
        return false;
    }

    @Override
    public void NetworkRequestCompleted(int requestCode, JsonObject jsonResponse) {
        Gson gson = new GsonBuilder().create();
        try {
            // The Gson tree is reparsed as an org.json object so fields can be read by name; a
            // parse failure only prints a stack trace.
            JSONObject object = new JSONObject(jsonResponse + "");
            if (requestCode == 1008) {
                // A failed call shows the server's Message. A successful call with a Data object
                // has its user list read as the latest page.
                if (object.getBoolean("IsSuccess")) {
                    if (!object.getJSONObject("Data").toString().isEmpty()) {
                        usersList = gson.fromJson(object.getJSONObject("Data").toString(), UserChatListResponse.class).getUserList();
                        if (usersList.size() > 0) {
                            // When nothing is loaded yet, the fetched list becomes the backing
                            // list itself instead of being copied into it.
                            if (usersChatList.size() > 0) {
                                usersChatList.addAll(usersList);
                            } else {
                                usersChatList = usersList;
                            }
                            // The offset for the next page is the total count; for example, two
                            // full pages give lastId 20.
                            lastId = usersChatList.size();
                            loader_layout.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            // On the first page after a reset, the scroll listener is reset and
                            // the RecyclerView gets a new adapter over the list.
                            if (FirstTimeLoad) {
                                FirstTimeLoad = false;
                                scrollListener.reset(0, true);
                                mAdapter = new ChatListAdapter(ChatListActivity.this, usersChatList);
                                mRecyclerView.setAdapter(mAdapter);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                // An appended page notifies only the new range. With 10 users
                                // before and 10 fetched, the range starts at 20 - 10 = 10 with
                                // count 10.
                                mRecyclerView.scrollToPosition(usersChatList.size());
                                mAdapter.notifyItemRangeInserted(usersChatList.size() - usersList.size(), usersList.size());
                            }
                            IsScroll = false;
                        } else {
                            // On a fresh load, an empty page hides the loader and the list and
                            // shows the server message. While scrolling, an empty page only ends
                            // the scroll state, so the list already shown is kept.
                            if (!IsScroll) {
                                loader_layout.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.GONE);
                                Utility.showToast(ChatListActivity.this, object.getString("Message"));
                            } else {
                                IsScroll = false;
                            }
                        }

                    }
                } else {
                    Utility.showToast(ChatListActivity.this, object.getString("Message"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void networkError(int requestCode, String errorDescription) {
        // Network and response errors for the list request only show a toast; the loader and list
        // visibility are left as they were.
        if (requestCode == 1008) {
            Utility.showToast(this, errorDescription);
        }
    }

    @Override
    public void responseError(int requestCode, String message) {
        if (requestCode == 1008) {
            Utility.showToast(this, message);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The row position indexes the adapter's items, and that user's id, name and image URL go
        // as extras to the chat detail screen.
        UserChatResponse user = mAdapter.getItem(position);
        Intent intent = new Intent(ChatListActivity.this, ChatDetailsActivity.class);
        intent.putExtra("ToUserID", user.getUserID());
        intent.putExtra("UserName", user.getName());
        intent.putExtra("UserImageUrl", user.getImageUrl());
        startActivity(intent);
    }

    /**
     * Long press does nothing on this screen.
     */
    @Override
    public void onItemLongClick(View view, int position) {

    }
}
