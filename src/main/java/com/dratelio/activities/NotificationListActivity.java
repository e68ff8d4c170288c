/*
 * Shows the notification history kept in the local database and refreshes it from the server. On
 * creation it reads the last notification id from the database, marks stored notifications read
 * and sends that id in a past-notification request. The refresh menu item sends the same request
 * again. Each successful response is written into the database, and the list on screen is then
 * reloaded from the database rather than taken from the response, so stored and newly fetched
 * items appear together. Tapping a row opens a report, news or call detail screen, depending on
 * which ids the item carries.
 */
package com.dratelio.activities;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.dratelio.AppConfig;
import com.dratelio.R;
import com.dratelio.adapters.NotificationListAdapter;
import com.dratelio.database.DataBaseHelper;
import com.dratelio.database.Database;
import com.dratelio.listners.ApiResponse;
import com.dratelio.listners.RecyclerItemClickListener;
import com.dratelio.model.Request.GetPastNotificationListRequest;
import com.dratelio.model.Response.GetPastNotificationListResponse;
import com.dratelio.model.Response.NotificationInnerData;
import com.dratelio.network.HTTPWebRequest;
import com.dratelio.util.Utility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes itself as the listener for its HTTP requests, so replies arrive in
 * NetworkRequestCompleted tagged with request code 1043. It also receives row taps from the
 * RecyclerItemClickListener attached in findViews.
 */
public class NotificationListActivity extends BaseActivity implements ApiResponse, RecyclerItemClickListener.OnItemClickListener {
    private RecyclerView rvNotificationList;
    private View view;
    /**
     * Value of db.getLastNotificationID() at the last load or refresh, sent as the request's
     * notification id.
     */
    private int lastNotificationID;
    private Typeface tfRegular;
    private ArrayList<NotificationInnerData> arrayNotificationList;
    private TextView tvNoNotificationFound;
    private Database db;
    /**
     * Created only when setAdapterData gets a non-empty list; onItemClick reads the tapped item
     * from it.
     */
    private NotificationListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavigationDrawer(false);
        showBackArrow(true);
        SetTabToolbarTitle(getResources().getString(R.string.str_my_insignia));
        tfRegular = Utility.getRalewayRegular(NotificationListActivity.this);
        // findViews both builds the UI and starts the first network request, so the request is
        // already under way when onCreate returns.
        findViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_refresh_notification, menu);
        // Tints the first menu item's icon white, and SRC_ATOP keeps the icon's shape and
        // transparency. The menu resource must contain at least one item with an icon, or
        // getItem(0) or the null icon fails here.
        menu.getItem(0).getIcon().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        return super.onCreateOptionsMenu(menu);
    }

    public void findViews() {
        // Inflates into the base activity's container, so the lookups below search that inflated
        // tree.
        view = LayoutInflater.from(this).inflate(R.layout.activity_notification_list, container);
        rvNotificationList = (RecyclerView) view.findViewById(R.id.rv_notification_list);
        tvNoNotificationFound = (TextView) view.findViewById(R.id.tvNoNotificationFound);
        rvNotificationList.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(NotificationListActivity.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvNotificationList.setLayoutManager(linearLayoutManager);
        arrayNotificationList = new ArrayList<>();
        new DataBaseHelper(NotificationListActivity.this);
        db = new Database(NotificationListActivity.this);
        // updateIsRead is called once per screen creation, before any reply arrives; the refresh
        // action does not call it again.
        lastNotificationID = db.getLastNotificationID();
        db.updateIsRead();

        GetPastNotificationListRequest getPastNotificationListRequest = new GetPastNotificationListRequest();
        getPastNotificationListRequest.setNotificationID(lastNotificationID);
        // Code 1043 ties this call to the matching case in NetworkRequestCompleted. Refresh uses
        // the same code, so both replies are handled alike.
        HTTPWebRequest.createJsonRequest(NotificationListActivity.this, 1043,
                "https://api.example/app/public/index.php/getpastnotification", getPastNotificationListRequest, this, true);

        rvNotificationList.addOnItemTouchListener(new RecyclerItemClickListener(NotificationListActivity.this, rvNotificationList, this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.action_refresh) {
            // A fresh Database is opened and the id re-read, so a refresh sends the value stored
            // after earlier responses were inserted.
            db = new Database(NotificationListActivity.this);
            lastNotificationID = db.getLastNotificationID();
            GetPastNotificationListRequest getPastNotificationListRequest = new GetPastNotificationListRequest();
            getPastNotificationListRequest.setNotificationID(lastNotificationID);
            HTTPWebRequest.createJsonRequest(NotificationListActivity.this, 1043,
                    "https://api.example/app/public/index.php/getpastnotification", getPastNotificationListRequest, this, true);
        }
        return super.onOptionsItemSelected(item);
    }

    private void setAdapterData(ArrayList<NotificationInnerData> arrayNotificationList) {
        // A non-empty list gets a freshly built adapter; otherwise the list is hidden and the
        // empty-state text shown.
        if(arrayNotificationList.size() > 0 && arrayNotificationList != null) {
            tvNoNotificationFound.setVisibility(View.GONE);
            rvNotificationList.setVisibility(View.VISIBLE);
            // A new adapter replaces the old one on each call, so the adapter field always holds
            // the latest database read.
            adapter = new NotificationListAdapter(NotificationListActivity.this, arrayNotificationList);
            rvNotificationList.setAdapter(adapter);
        } else {
            tvNoNotificationFound.setVisibility(View.VISIBLE);
            rvNotificationList.setVisibility(View.GONE);
        }
    }

    @Override
    public void networkError(int requestCode, String message) {
        super.networkError(requestCode, message);
    }

    @Override
    public void responseError(int requestCode, String message) {
        super.responseError(requestCode, message);
    }

    @Override
    public void NetworkRequestCompleted(int requestCode, JsonObject result) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        Gson gson = gsonBuilder.create();
        try {
            String restResponse = String.valueOf(result);
            // The Gson JsonObject is turned into its JSON text and reparsed with org.json. A
            // missing key then throws JSONException, which is only logged below, leaving the list
            // as it was.
            JSONObject mainJsonObject = new JSONObject(restResponse);
            switch (requestCode) {
                case 1043:
                    // When IsSuccess is false, the server's Message is shown as a toast and the
                    // current list stays unchanged.
                    if(mainJsonObject.getBoolean("IsSuccess")) {
                        GetPastNotificationListResponse getPastNotifications = gson
                                .fromJson(mainJsonObject.getJSONObject("Data").toString(), GetPastNotificationListResponse.class);
                        rvNotificationList.scrollToPosition(0);

                        if(getPastNotifications != null) {
                            // Ids already stored are rejected by the table's primary key.
                            if(getPastNotifications.getNotificationArray().size() > 0) {
                                // An empty array skips the insert, but the list is still reloaded
                                // from the database below.
                                db.insertNotifications(getPastNotifications.getNotificationArray());
                            }
                            arrayNotificationList = new ArrayList<>();
                            // The display uses the full database result, not the response array,
                            // so notifications stored earlier stay visible.
                            arrayNotificationList = db.getNotificationsList();
                            if(arrayNotificationList.size() > 0 && arrayNotificationList != null) {
                                setAdapterData(arrayNotificationList);
                            }
                        }

                    } else {
                        Utility.showToast(NotificationListActivity.this, mainJsonObject.getString("Message"));
                    }
            }
        } catch (JSONException e) {
            rootLogger.error(Utility.createLogableFormat(Utility.getStringStackTrace(e)));
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        NotificationInnerData notificationInnerData = adapter.getItem(position);
        // A non-zero news id wins over a call id. Report items open the report screen and other
        // items the news screen, both keyed by news_id, with IsFromPush false marking a launch
        // from this list.
        if ( notificationInnerData.getNewsID() != 0) {
            if(!notificationInnerData.getIsSetWebsiteLink()) {
                if (notificationInnerData.getIsReport()) {
                    Intent intent = new Intent(AppConfig.getContext(), ReportDetailsActivity.class);
                    intent.putExtra("news_id", notificationInnerData.getNewsID());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(AppConfig.getContext(), NewsDetailsActivity.class);
                    intent.putExtra("news_id", notificationInnerData.getNewsID());
                    intent.putExtra("IsFromPush", false);
                    startActivity(intent);
                }
            }
        } else if (notificationInnerData.getCallID() != 0) {
            Intent intent = new Intent(AppConfig.getContext(), CallsDetailsNotificationActivity.class);
            intent.putExtra("call_id", notificationInnerData.getCallID());
            intent.putExtra("IsFromPush", false);
            startActivity(intent);
        } else if ( notificationInnerData.getNewsID() == 0 && notificationInnerData.getCallID() == 0) {
            Utility.showToast(NotificationListActivity.this, "No Details available for this news");
        }

    }

    @Override
    public void onItemLongClick(View view, int position) {

    }
}
