/*
 * Hosts the shared screen frame that other activities extend. onCreate inflates a base layout with
 * a toolbar, a content container and a side drawer; subclasses then fill the container and use the
 * toolbar and drawer helpers. setNavigationDrawer(true) builds the drawer list from admin or
 * customer resource arrays, chosen by the "IsAdmin" preference, and wires a toggle whose open
 * callback refreshes the user header. A drawer row click goes to displayView, which opens a
 * screen, a share chooser or a dialog and then closes the drawer. OK presses on dialogs arrive in
 * onPositiveButtonClicked by request code, and logout replies arrive through the ApiResponse
 * callbacks under request code 1001.
 */
package com.dratelio.activities;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;

import com.google.gson.JsonObject;
import com.haozhang.lib.SlantedTextView;
import com.dratelio.AppConfig;
import com.dratelio.R;
import com.dratelio.adapters.NavDrawerListAdapter;
import com.dratelio.listners.ApiResponse;
import com.dratelio.listners.DialogButtonClickListener;
import com.dratelio.model.Request.NavDrawerItem;
import com.dratelio.network.HTTPWebRequest;
import com.dratelio.util.ExceptionHandler;
import com.dratelio.util.Utility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.LoggerFactory;

public class BaseActivity extends AppCompatActivity implements DialogButtonClickListener, ApiResponse
{
    /**
     * initializeViews sets the root logger to ERROR and the per-class logger to DEBUG, so each
     * activity's own logger prints debug output while all other loggers report only errors.
     */
    protected Logger rootLogger = (Logger) LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME);
    /**
     * Named after the runtime subclass, so each activity extending this one gets its own logger.
     */
    protected Logger debugLogger = (Logger) LoggerFactory.getLogger(this.getClass().getName());
    protected Toolbar toolbar;

    protected ImageView ivChatUserImage;

    public RelativeLayout mainlayout;
    public RelativeLayout mDrawerContent;
    public View shadowView;
    public FrameLayout container;
    protected DrawerLayout mDrawerLayout;
    protected ActionBarDrawerToggle mDrawerToggle;

    protected TextView navDrawer_userName;
    protected TextView navDrawer_welcome;
    protected ImageView navDrawer_userImage;

    protected SlantedTextView tvAppTypeLabel;
    protected TextView toolbar_title;
    protected TextView toolbar_title_tab;

    private Typeface tfBlackFat;
    private Typeface tfBold;
    private Typeface tfRegular;
    private final String TAG = "BaseActivity";

    /**
     * setNavigationDrawer sets both this and mTitle to the activity title. The toggle shows this
     * one while the drawer is open and mTitle after it closes, so as set here both states carry
     * the same text.
     */
    private CharSequence mDrawerTitle;

    private CharSequence mTitle;

    // nav drawer title
    private String[] navMenuTitles;

    // slide menu items
    private TypedArray navMenuIcons;
    /**
     * Only looked up when setNavigationDrawer(true) runs, and null before that.
     */
    protected ListView mDrawerList;
    /**
     * Header row of the drawer list. setDrawerUserContent falls back to it when the user views are
     * not found in the base layout.
     */
    private View list_header;
    private NavDrawerListAdapter adapter;

    /**
     * Holds one entry per title of the chosen resource array; entry i carries title i and icon i.
     */
    private ArrayList<NavDrawerItem> navDrawerItems;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Subclasses call super.onCreate first and then inflate their own layout into container,
        // which only exists after this call.
        setContentView(R.layout.activity_base);

        // Replaces the default uncaught-exception handler for every thread in the process, not
        // just this activity, and does so each time an activity of this kind is created.
        Thread.setDefaultUncaughtExceptionHandler(ExceptionHandler.getInstance(this));

        // Loaded once per activity and reused by the toolbar title helpers below.
        tfBlackFat = Utility.getBlackfat(this);
        tfRegular = Utility.getRalewayRegular(this);
        tfBold = Utility.getRalewayBold(this);

        initializeViews();

    }

    private void initializeViews()
    {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title_tab = (TextView) findViewById(R.id.toolbar_title_tab);
        ivChatUserImage = (ImageView) findViewById(R.id.ivChatUserImage);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        container = (FrameLayout) findViewById(R.id.container);
        mainlayout = (RelativeLayout) findViewById(R.id.fulllayout);
        mDrawerContent = (RelativeLayout) findViewById(R.id.relative_layout);
        shadowView = findViewById(R.id.shadow_view);

        navDrawer_userName = (TextView) findViewById(R.id.tv_username);
        navDrawer_welcome = (TextView) findViewById(R.id.tv_welcome);
        tvAppTypeLabel = (SlantedTextView) findViewById(R.id.tvAppTypeLabel);
        navDrawer_userImage = (ImageView) findViewById(R.id.iv_userimage);

        // The toolbar becomes the support action bar, which the getSupportActionBar() calls
        // elsewhere depend on. Its built-in title is hidden because titles are shown through
        // toolbar_title and toolbar_title_tab.
        if (toolbar != null)
        {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        debugLogger.setLevel(Level.DEBUG);
        rootLogger.setLevel(Level.ERROR);

    }

    protected void onResume()
    {
        super.onResume();
    }

    /**
     * Only ever closes the drawer, so calling it while the drawer is already closed does nothing.
     */
    public void ChangeDrawerState()
    {
        if (mDrawerLayout.isDrawerOpen(mDrawerContent))
        {
            mDrawerLayout.closeDrawer(mDrawerContent);
        }
    }

    /**
     * Hides the tab title view so that only one of the two title views is visible. This variant
     * uses the regular typeface, while SetTabToolbarTitle uses bold white text.
     */
    public void SetToolbarTitle(String title)
    {
        toolbar_title_tab.setVisibility(View.GONE);
        toolbar_title.setVisibility(View.VISIBLE);
        toolbar_title.setText(title);
        toolbar_title.setTypeface(tfRegular);
    }

    public void SetTabToolbarTitle(String title)
    {
        toolbar_title.setVisibility(View.GONE);
        toolbar_title_tab.setVisibility(View.VISIBLE);
        toolbar_title_tab.setText(title);
        toolbar_title_tab.setTextColor(getResources().getColor(R.color.white));
        toolbar_title_tab.setTypeface(tfBold);
    }

    /**
     * With isEnable true on API 21 or lower, the separate shadow view is shown. With isEnable true
     * above API 21, the toolbar gets an elevation of 10 pixels and the shadow view is hidden. With
     * isEnable false, only API 21 and up is touched: the shadow view is hidden and elevation is
     * left as it was. For example, API 21 with true takes the first branch, so it shows the shadow
     * view and sets no elevation.
     */
    public void setToolbarElevation(boolean isEnable)
    {
        if (isEnable && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP)
        {
            if (isEnable)
                shadowView.setVisibility(View.VISIBLE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            if (isEnable)
                toolbar.setElevation(10);
            shadowView.setVisibility(View.GONE);
        }

    }

    /**
     * Passing false leaves the toolbar as it is.
     */
    public void showBackArrow(boolean show)
    {
        if (show)
        {
            // The toggle exists only after setNavigationDrawer(true). Locking the drawer closed
            // and turning off its indicator keeps the toggle from drawing over the back icon set
            // next.
            if (mDrawerToggle != null)
            {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                mDrawerToggle.setDrawerIndicatorEnabled(false);
                mDrawerToggle.syncState();
            }
            Drawable bck1 = getResources().getDrawable(R.mipmap.ic_action_back);
            // SRC_ATOP paints every opaque pixel of the icon white and keeps its transparent
            // areas.
            bck1.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
            toolbar.setNavigationIcon(bck1);
            // Replaces the toolbar's navigation click, so the icon performs the normal back action
            // instead of opening the drawer.
            toolbar.setNavigationOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    onBackPressed();
                }
            });
        }
    }

    /**
     * The toggle's onDrawerOpened calls this, so the name and image are re-read from preferences
     * each time the drawer opens. Posting to the UI thread lets callers on other threads use it as
     * well.
     */
    public void setDrawerUserContent()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // The user views are first looked up in the base layout by initializeViews. If
                // nothing was found there, they are taken from the drawer header, which exists
                // only after setNavigationDrawer(true).
                if (navDrawer_userName == null)
                {
                    navDrawer_userName = (TextView) list_header.findViewById(R.id.tv_username);
                    navDrawer_welcome = (TextView) list_header.findViewById(R.id.tv_welcome);
                    navDrawer_userImage = (ImageView) list_header.findViewById(R.id.iv_userimage);
                }
                navDrawer_welcome.setText("Welcome");
                if (navDrawer_userName != null)
                {
                    navDrawer_userName.setText(AppConfig.preferenceGetString(getResources().getString(R.string.preference_username), ""));
                    // The image is only fetched when a non-empty URL is stored; otherwise the
                    // current image stays.
                    if (!AppConfig.preferenceGetString(getResources().getString(R.string.preference_userimage), "").equals(""))
                        HTTPWebRequest.downloadImageFromURLWithCache(navDrawer_userImage, AppConfig.preferenceGetString(getResources().getString(R.string.preference_userimage), ""), 2);
                }
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);

        // Syncing after the restored state is applied lets the toggle icon match whether the
        // drawer is open. Without a toggle there is nothing to sync.
        if (mDrawerLayout != null && mDrawerToggle != null)
        {
            mDrawerToggle.syncState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Lets the toggle adjust its icon to the new configuration.
        if (mDrawerLayout != null && mDrawerToggle != null)
        {
            mDrawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        // The home button opens the drawer from the start edge; every other item goes to the
        // default handling.
        if (item.getItemId() == android.R.id.home)
        {
            mDrawerLayout.openDrawer(GravityCompat.START);
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the screen for the selected nav drawer list item
     */
    private void displayView(int position)
    {
        // Negative values are ignored, so nothing opens and the drawer stays open. The case
        // numbers follow the resource array chosen in setNavigationDrawer, since both checks read
        // the same "IsAdmin" preference. For example, 2 means edit profile for an admin but the
        // news feed for a customer.
        if (position < 0)
            return;

        if (AppConfig.preferenceGetBoolean("IsAdmin", false))
        {
            switch (position)
            {
                case 0:
                    Intent i;
                    i = new Intent(BaseActivity.this, DashboardActivity.class);
                    startActivity(i);
                    break;
                case 1:
                    i = new Intent(BaseActivity.this, PostNewsActivity.class);
                    startActivity(i);
                    break;
                case 2:
                    // Edit profile needs a connection. Without one, a toast is shown and the early
                    // return skips ChangeDrawerState, so the drawer stays open.
                    if (AppConfig.isConnectivityAvailable(this))
                    {
                        i = new Intent(BaseActivity.this, EditProfileActivity.class);
                        startActivity(i);
                    } else
                    {
                        Utility.showToast(this, getResources().getString(R.string.msg_noInternet));
                        return;
                    }
                    break;
                case 3:
                    // Sends plain text through the system chooser, so the user can pick any app
                    // that accepts ACTION_SEND.
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.invite_people));
                    startActivity(Intent.createChooser(sendIntent, "Invite people"));
                    break;
                case 4:
                    i = new Intent(BaseActivity.this, AboutUsDisclaimerActivity.class);
                    startActivity(i);
                    break;
                case 5:
                    i = new Intent(BaseActivity.this, NotificationSettingsActivity.class);
                    startActivity(i);
                    break;
                // Utility.showDialog is given this activity as its listener, so the OK press comes
                // back through onPositiveButtonClicked with code 1, which runs the logout.
                case 6:
                    // request code 1: logout dialog
                    Utility.showDialog(this, getResources().getString(R.string.title_LogOut),
                            getResources().getString(R.string.msg_LogOut),
                            getResources().getString(R.string.title_OK),
                            getResources().getString(R.string.title_CANCEL), this, 1);
                    break;
                default:
                    break;
            }
        } else
        {
            switch (position)
            {
                case 0:
                    Intent i;
                    i = new Intent(BaseActivity.this, DashboardActivity.class);
                    startActivity(i);
                    break;
                case 1:
                    i = new Intent(BaseActivity.this, ReportListActivity.class);
                    startActivity(i);
                    break;
                case 2:
                    i = new Intent(BaseActivity.this, NewsFeedActivity.class);
                    startActivity(i);
                    break;
                case 3:
                    i = new Intent(BaseActivity.this, DashboardCallListActivity.class);
                    startActivity(i);
                    break;
                case 4:
                    i = new Intent(BaseActivity.this, SelectPlanListActivity.class);
                    startActivity(i);
                    break;
                case 5:
                    i = new Intent(BaseActivity.this, PaymentHistoryActivity.class);
                    startActivity(i);
                    break;
                case 6:
                    // Same connectivity check as the admin edit-profile case, with the same early
                    // return that leaves the drawer open.
                    if (AppConfig.isConnectivityAvailable(this))
                    {
                        i = new Intent(BaseActivity.this, EditProfileActivity.class);
                        startActivity(i);
                    } else
                    {
                        Utility.showToast(this, getResources().getString(R.string.msg_noInternet));
                        return;
                    }
                    break;
                case 7:
                    i = new Intent(BaseActivity.this, AboutUsDisclaimerActivity.class);
                    startActivity(i);
                    break;
                case 8:
                    i = new Intent(BaseActivity.this, ContactUsActivity.class);
                    startActivity(i);
                    break;
                case 9:
                    // The dialog is non-cancelable, so only OK or Cancel closes it; OK opens this
                    // app's store page.
                    AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);
                    alertDialogBuilder.setTitle(getResources().getString(R.string.str_rate_title));
                    alertDialogBuilder.setMessage(getResources().getString(R.string.str_rate_message));
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setPositiveButton(getResources().getString(R.string.title_OK), new DialogInterface.OnClickListener()
                    {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1)
                        {
                            arg0.dismiss();
                            String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                            try
                            {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                            } catch (android.content.ActivityNotFoundException anfe)
                            {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                            }
                        }
                    });
                    alertDialogBuilder.setNegativeButton(getResources().getString(R.string.title_CANCEL), new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    });
                    android.support.v7.app.AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                    break;
                case 10:
                    i = new Intent(BaseActivity.this, TermsConditionsActivity.class);
                    startActivity(i);
                    break;
                case 11:
                    // The customer menu confirms logout with a local dialog, while the admin menu
                    // goes through Utility.showDialog and onPositiveButtonClicked; both paths end
                    // in Utility.doLogout.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getResources().getString(R.string.title_LogOut));
                    builder.setMessage(getResources().getString(R.string.msg_LogOut));
                    builder.setCancelable(false);
                    builder.setPositiveButton(getResources().getString(R.string.title_OK), new DialogInterface.OnClickListener()
                    {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1)
                        {
                            arg0.dismiss();
                            // This activity implements ApiResponse, and logout replies with
                            // request code 1001 are handled in NetworkRequestCompleted below.
                            Utility.doLogout(BaseActivity.this, BaseActivity.this);
                        }
                    });
                    builder.setNegativeButton(getResources().getString(R.string.title_CANCEL), new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();

                    break;

                default:
                    break;
            }
        }
        // Runs after every handled choice except the offline edit-profile return, so activities
        // and dialogs open with the drawer closed behind them.
        ChangeDrawerState();
    }

    @Override
    public void onPositiveButtonClicked(int reqcode)
    {
        // Request codes route OK presses from dialogs that use this activity as listener: 1 logs
        // out, 11 opens the store page, 2 goes to login and 5 goes to the dashboard. Any other
        // code is ignored.
        switch (reqcode)
        {
            case 1:
                // logout dialog
                Utility.doLogout(this, this);
                break;
            case 11:
                // rate app dialog
                String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                try
                {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (android.content.ActivityNotFoundException anfe)
                {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                break;
            case 2:
                // sign-in dialog
                Utility.RedirectToActivity(this, LoginActivity.class, true, null, null);
                break;
            case 5:
                // back to dashboard dialog
                Utility.RedirectToActivity(this, DashboardActivity.class, true, null, null);
                break;
            default:
                break;
        }
    }

    /**
     * Cancel presses take no action for any request code.
     */
    @Override
    public void onNegativeButtonClicked(int reqcode)
    {

    }

    @Override
    public void NetworkRequestCompleted(int requestCode, JsonObject result)
    {
        // 1001: logout request
        if (requestCode == 1001)
        {
            try
            {
                // The Gson object is re-parsed as an org.json object through its string form.
                // getBoolean and getString throw JSONException when "IsSuccess" or "Message" is
                // missing, and that exception is caught and logged below.
                JSONObject jresult = new JSONObject(String.valueOf(result));
                if (jresult.getBoolean("IsSuccess"))
                {
                    // Clearing the token, login flag, admin flag and plan flag means the next
                    // login must set the role again, and the drawer menu is built from that role.
                    AppConfig.preferenceRemoveKey("Token");
                    AppConfig.preferenceRemoveKey(getResources().getString(R.string.preference_isloggedin));
                    AppConfig.preferenceRemoveKey("IsAdmin");
                    AppConfig.preferenceRemoveKey("Haveplan");
                    Utility.showToast(this, "You have been successfully logged out.");
                    Intent i = new Intent(BaseActivity.this, SignInActivity.class);
                    // NEW_TASK with CLEAR_TASK empties the task before sign-in starts, so Back
                    // cannot return to a logged-in screen; finish() ends this activity as well.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                    finish();
                } else
                {
                    Utility.showToast(this, jresult.getString("Message"));
                }

            } catch (JSONException e)
            {
                // Logged through the root logger, whose ERROR level still lets these entries
                // through.
                rootLogger.error(Utility.createLogableFormat(Utility.getStringStackTrace(e)));
            } catch (Exception e)
            {
                rootLogger.error(Utility.createLogableFormat(Utility.getStringStackTrace(e)));
            }
        }
    }

    @Override
    public void networkError(int requestCode, String message)
    {
        // Only logout failures show a toast; other request codes are ignored, as in responseError.
        if (requestCode == 1001)
            Utility.showToast(this, message);

    }

    @Override
    public void responseError(int requestCode, String message)
    {
        if (requestCode == 1001)
            Utility.showToast(this, message);

    }

    /**
     * Must run after onCreate, because it uses the views and action bar set up there. With b
     * false, the drawer is only locked closed and no list or toggle is built, so mDrawerToggle
     * stays null and the toggle branches elsewhere are skipped.
     */
    public void setNavigationDrawer(boolean b)
    {

        if (b)
        {
            mTitle = mDrawerTitle = getTitle();

            // load slide menu items

            // nav drawer icons from resources
            if (AppConfig.preferenceGetBoolean("IsAdmin", false))
            {
                // Uses the same "IsAdmin" check as displayView, so the row order matches that
                // method's switch cases.
                navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items_admin);
                navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons_admin);
            } else
            {
                navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items_customer);
                navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons_customer);
            }

            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

            // Inflated without a parent and added as a list header before setAdapter is called, an
            // order that older ListView versions require.
            list_header = getLayoutInflater().inflate(R.layout.nav_header, null);

            mDrawerList = (ListView) findViewById(R.id.list_slidermenu);
            mDrawerList.addHeaderView(list_header);

            navDrawerItems = new ArrayList<NavDrawerItem>();

            // adding nav drawer items to array
            for (int i = 0; i < navMenuTitles.length; i++)
            {
                // getResourceId returns -1 when the icon array has no resource at index i.
                navDrawerItems.add(new NavDrawerItem(i, navMenuTitles[i], navMenuIcons.getResourceId(i, -1)));
            }
            // Recycle the typed array
            navMenuIcons.recycle();

            // setting the nav drawer list adapter
            adapter = new NavDrawerListAdapter(getApplicationContext(), navDrawerItems);
            mDrawerList.setAdapter(adapter);

            // Clickable item while sliding drawer items
            mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {

                    // display view for selected nav drawer item
                    mDrawerToggle.syncState();
                    // Passes the row id rather than the raw position, which counts the header as
                    // row 0; displayView drops any negative id. mDrawerToggle is assigned further
                    // down in this method before any click can arrive.
                    displayView((int) id);

                }
            });


            // Bound to the toolbar, the toggle takes over the navigation icon and its click and
            // animates the icon as the drawer slides. Both accessibility descriptions are
            // app_name.
            mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                    toolbar, R.string.app_name, R.string.app_name)
            {
                public void onDrawerClosed(View view)
                {
                    getSupportActionBar().setTitle(mTitle);
                    // calling onPrepareOptionsMenu() to show action bar icons
                    invalidateOptionsMenu();
                    syncState();
                }

                @Override
                public void onDrawerOpened(View drawerView)
                {
                    // Refreshes the header's user name and image each time the drawer finishes
                    // opening.
                    getSupportActionBar().setTitle(mDrawerTitle);
                    setDrawerUserContent();
                    // calling onPrepareOptionsMenu() to hide action bar icons
                    invalidateOptionsMenu();
                    syncState();
                }
            };
            // setDrawerListener replaces any earlier drawer listener rather than adding to it.
            mDrawerLayout.setDrawerListener(mDrawerToggle);


            // Shows the navigation icon, which the toggle's syncState then draws as the drawer
            // indicator.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            mDrawerToggle.syncState();
        } else
        {
            // While locked closed, the drawer cannot be opened by swiping from the edge.
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }


    }
}
