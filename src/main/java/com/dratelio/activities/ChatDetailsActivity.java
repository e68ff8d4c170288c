/*
 * Shows one chat conversation with the user whose id comes in the launching intent, polling the
 * server every five seconds and sending typed text or picked images through a one-at-a-time queue.
 * A Timer posts to a Handler on the UI thread, which asks for messages newer than lastMsgTimeStamp
 * unless a send is in flight. Replies arrive in NetworkRequestCompleted keyed by request code:
 * 1005 is a poll, 1006 a send, 10030 a full reload. A confirmed send drops the head of
 * pendingMessage and triggers a reload, which rebuilds the list, re-appends unsent messages and
 * sends the next one. IsSendingNew links these steps and pauses polling meanwhile.
 */
package com.dratelio.activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.dratelio.AppConfig;
import com.dratelio.R;
import com.dratelio.adapters.MessageListAdapter;
import com.dratelio.database.Database;
import com.dratelio.listners.ApiResponse;
import com.dratelio.model.Request.ViewChatConversationRequest;
import com.dratelio.model.Response.MessageConversationReponse;
import com.dratelio.model.Response.MessagesListResponse;
import com.dratelio.network.HTTPWebRequest;
import com.dratelio.util.Utility;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatDetailsActivity extends BaseActivity implements View.OnClickListener, ApiResponse {

    private static String TAG = ChatDetailsActivity.class.getSimpleName();
    /**
     * Request code passed to the image picker and matched again in onActivityResult.
     */
    private static final int PICKFILE_RESULT_CODE = 1;
    private View view;

    private ImageView ivSendMessage, ivAttachment;
    private EditText edSelectMessage;
    private Typeface tfRegular;
    private ListView lvChat;
    private List<MessageConversationReponse> conversationsList;
    /**
     * Stays 0 when the intent carries no id; onPause and onResume skip the stored ToUserId
     * preference in that case.
     */
    private int ToUserID = 0;
    private String UserName;

    private MessageListAdapter adapter;
    private LinearLayout linear_attachment, linear_send_msg;
    private Timer timer;
    /**
     * Sent with every poll so the server can return only later messages; starts as the string "0"
     * and moves to the last message of each non-empty reply.
     */
    private String lastMsgTimeStamp = "0";
    /**
     * False until the first onResume, because init has already started the timer by then; later
     * resumes follow an onPause that cancelled it.
     */
    private boolean FirstTimeLoad;
    private String FilePath;
    /**
     * Outgoing messages in order; index 0 is the one being sent, and entries are removed only
     * after the server confirms them.
     */
    private ArrayList<MessageConversationReponse> pendingMessage;
    /**
     * True while a send chain runs; polling is skipped and new messages only queue instead of
     * starting a second send.
     */
    private boolean IsSendingNew;
    private Database db;
    private ProgressBar pb_loader;
    private RelativeLayout loader_layout;
    /**
     * Kept so onOptionsItemSelected can rerun onPrepareOptionsMenu and swap the mute items.
     */
    private Menu menuGlobal;


    @SuppressWarnings("unused")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBackArrow(true);
        setNavigationDrawer(false);
        toolbar.setBackgroundColor(getResources().getColor(R.color.white));
        setToolbarElevation(true);
        SetToolbarTitle("MI Analyst");
        // Views must be bound before init attaches listeners and shows the loader.
        findviews();
        getIntentData(getIntent());
        // Must exist before the options menu is prepared, since onPrepareOptionsMenu reads mute
        // state from it.
        db = new Database(this);

        init();
    }

    /**
     * Wires both buttons, shows the loader (hidden by the first successful poll or reload) and
     * starts polling.
     */
    void init() {
        ivSendMessage.setOnClickListener(this);
        ivAttachment.setOnClickListener(this);
        ViewChatConversationRequest viewChatConversationRequest = new ViewChatConversationRequest();
        viewChatConversationRequest.setToUserID(ToUserID);
        viewChatConversationRequest.setTimeStamp(lastMsgTimeStamp);
        loader_layout.setVisibility(View.VISIBLE);
        // The timer fires with no initial delay, so the first poll goes out at once.
        getMessagesRepeatedly();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "Timer stopped");
        AppConfig.preferencePutBoolean("IsOnChatScreen", false);
        // A cancelled Timer cannot schedule again, so the field is dropped and
        // getMessagesRepeatedly builds a new one on resume.
        timer.cancel();
        timer = null;
        if (ToUserID != 0) {
            AppConfig.preferenceRemoveKey("ToUserId");
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }


    private void findviews() {

        // Inflates the chat layout into the base activity's container; every later findViewById
        // searches this view.
        view = LayoutInflater.from(this).inflate(R.layout.activity_chat_details, container);
        tfRegular = Utility.getRalewayRegular(this);

        lvChat = (ListView) view.findViewById(R.id.lvChat);

        edSelectMessage = (EditText) view.findViewById(R.id.edSelectMessage);
        edSelectMessage.setTypeface(tfRegular);
        linear_attachment = (LinearLayout) view.findViewById(R.id.linear_Attachment);
        linear_send_msg = (LinearLayout) view.findViewById(R.id.linear_send_message);

        ivSendMessage = (ImageView) view.findViewById(R.id.ivSendMessage);
        ivAttachment = (ImageView) view.findViewById(R.id.ivAttachment);

        loader_layout = (RelativeLayout) view.findViewById(R.id.layout_loader);
        pb_loader = (ProgressBar) view.findViewById(R.id.progress_loading);
        pb_loader.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.MULTIPLY);

        edSelectMessage.addTextChangedListener(watch);
        // Both lists are created here, before any click or network callback can add to them.
        conversationsList = new ArrayList<>();
        pendingMessage = new ArrayList<>();
    }


    @Override
    protected void onResume() {
        super.onResume();

        AppConfig.preferencePutBoolean("IsOnChatScreen", true);

        if (ToUserID != 0) {
            AppConfig.preferencePutInteger("ToUserId", ToUserID);
        }
        // First resume: init already started the timer, so only the flag is set; later resumes
        // restart polling after onPause cancelled it.
        if (FirstTimeLoad) {
            getMessagesRepeatedly();
        } else {
            FirstTimeLoad = true;
        }
    }

    private void getIntentData(Intent intent) {
        ToUserID = intent.getIntExtra("ToUserID", 0);
        UserName = intent.getStringExtra("UserName");
        if (UserName != null) {
            SetToolbarTitle(UserName);
        }

    }

    TextWatcher watch = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // One character or more shows the send button and hides attachment; clearing the field
            // reverses it. Whitespace-only text still shows send, but onClick ignores it.
            if (s.length() >= 1) {
                linear_attachment.setVisibility(View.GONE);
                linear_send_msg.setVisibility(View.VISIBLE);
            } else {
                linear_attachment.setVisibility(View.VISIBLE);
                linear_send_msg.setVisibility(View.GONE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * The Handler is built with the TimerTask on the calling UI thread, so dispatchMessage runs
     * there, while run executes on the Timer thread and only posts an empty message. Period is
     * 5000 ms.
     */
    private void getMessagesRepeatedly() {
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {

            private Handler updateUI = new Handler() {
                @Override
                public void dispatchMessage(Message msg) {
                    super.dispatchMessage(msg);
                    try {
                        // Polling pauses during a send chain so incremental results don't
                        // interleave with the full reload that follows each confirmed send.
                        if (!IsSendingNew) {
                            getChatConversationNetworkResponse();
                        }
                        Log.d(TAG, "Timer task running");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            @Override
            public void run() {
                try {
                    updateUI.sendEmptyMessage(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }, 0, 5 * 1000);
    }

    /**
     * Incremental poll; its reply is handled under code 1005 and appended to the list.
     */
    private void getChatConversationNetworkResponse() {
        ViewChatConversationRequest viewChatConversationRequest = new ViewChatConversationRequest();
        viewChatConversationRequest.setToUserID(ToUserID);
        viewChatConversationRequest.setTimeStamp(lastMsgTimeStamp);
        HTTPWebRequest.createJsonRequest(this, 1005, "https://chat-api.example/AdvisoryApp/public/index.php/mobileuser/viewchat", viewChatConversationRequest, this, false);
    }

    /**
     * Empty timestamp asks for the whole conversation; the 10030 reply replaces the list rather
     * than appending.
     */
    private void getManualChatConversationNetworkResponse() {
        ViewChatConversationRequest viewChatConversationRequest = new ViewChatConversationRequest();
        viewChatConversationRequest.setToUserID(ToUserID);
        viewChatConversationRequest.setTimeStamp("");
        HTTPWebRequest.createJsonRequest(this, 10030, "https://chat-api.example/AdvisoryApp/public/index.php/mobileuser/viewchat", viewChatConversationRequest, this, false);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem mute = menu.findItem(R.id.action_unmute);
        MenuItem unmute = menu.findItem(R.id.action_mute);
        // Mute state is looked up by the stored user id preference, defaulting to 0.
        final int muteornot = db.getMuteData(AppConfig.preferenceGetInteger(getResources().getString(R.string.preference_userid), 0));
        // A value of 1 hides action_unmute and shows action_mute; any other value does the
        // reverse.
        if (muteornot == 1) {
            mute.setVisible(false);
            unmute.setVisible(true);
        } else {
            mute.setVisible(true);
            unmute.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menuGlobal = menu;
        getMenuInflater().inflate(R.menu.menu_chat, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        // The choice is made by comparing titles, not ids: the chat_mute title writes 0, the
        // chat_unmute title writes 1.
        if (item.getTitle().equals(getResources().getString(R.string.chat_mute))) {
            Utility.showToast(this, "chat unmuted");
            db.insertIntoMute(AppConfig.preferenceGetInteger(getResources().getString(R.string.preference_userid), 0), 0);
            // Rerun by hand so item visibility matches the value just written.
            onPrepareOptionsMenu(menuGlobal);
        } else if (item.getTitle().equals(getResources().getString(R.string.chat_unmute))) {
            db.insertIntoMute(AppConfig.preferenceGetInteger(getResources().getString(R.string.preference_userid), 0), 1);
            Utility.showToast(this, "chat muted");
            onPrepareOptionsMenu(menuGlobal);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.ivAttachment: {
                openFile(PICKFILE_RESULT_CODE);
                break;
            }

            case R.id.ivSendMessage: {
                // Trimmed only for the emptiness check; the stored message keeps the text as
                // typed.
                if (edSelectMessage.getText().toString().trim().length() > 0) {
                    MessageConversationReponse messageConversationReponse = new MessageConversationReponse();
                    messageConversationReponse.setMessage(edSelectMessage.getText().toString());
                    messageConversationReponse.setIsOwner(1);
                    messageConversationReponse.setFromName("Me");
                    messageConversationReponse.setToUserID(ToUserID);
                    // Placeholder date shown until a reload replaces this local entry with the
                    // server's copy.
                    messageConversationReponse.setDate("Sending...");
                    messageConversationReponse.setIsSent(true);
                    lvChat.setVisibility(View.VISIBLE);
                    edSelectMessage.setText("");
                    if (pendingMessage != null) {
                        pendingMessage.add(messageConversationReponse);
                        // Only starts a chain when none is running; otherwise the 10030 handler
                        // picks the message up after earlier ones are confirmed.
                        if (pendingMessage.size() > 0 && !IsSendingNew) {
                            IsSendingNew = true;
                            sendAnotherPendingMessages();
                        }
                    }
                    conversationsList.add(messageConversationReponse);
                    // A new adapter is built on each send, over the same conversationsList
                    // reference.
                    adapter = new MessageListAdapter(this, conversationsList);
                    lvChat.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }


    @Override
    public void NetworkRequestCompleted(int requestCode, final JsonObject result) {
        Gson gson = new GsonBuilder().create();
        try {
            // Converts the Gson JsonObject to an org.json object via its string form to read
            // IsSuccess and Data.
            JSONObject jsonObject = new JSONObject(String.valueOf(result));
            if (requestCode == 1005) {
                Boolean status = jsonObject.getBoolean("IsSuccess");
                if (status) {
                    loader_layout.setVisibility(View.GONE);
                    if (!jsonObject.getJSONObject("Data").toString().isEmpty()) {

                        MessagesListResponse messagesListResponse = gson.fromJson(jsonObject.getJSONObject("Data").toString(), MessagesListResponse.class);
                        List<MessageConversationReponse> newMessages = messagesListResponse.getMessageList();
                        // An empty reply leaves the list, timestamp and adapter unchanged.
                        if (newMessages.size() > 0) {
                            if (conversationsList.size() > 0) {
                                conversationsList.addAll(newMessages);
                            } else {
                                // The first batch becomes the list itself; later batches append.
                                // Example: empty list, reply of 3 messages, list is that reply;
                                // next poll returns 2, list holds 5.
                                conversationsList = newMessages;
                            }
                            if (!messagesListResponse.getChatName().isEmpty()) {
                                SetToolbarTitle(messagesListResponse.getChatName());
                            }
                            // Only the first entry is checked for a non-null message before the
                            // list is shown.
                            if (conversationsList.size() > 0 && conversationsList.get(0).getMessage() != null) {
                                // Latest received message: the last of this reply, which comes after any pending messages
                                lastMsgTimeStamp = newMessages.get(newMessages.size() - 1).getTimeStamp();
                                lvChat.setVisibility(View.VISIBLE);
                                // The adapter is created once here; afterwards it is reattached
                                // and notified so appended rows appear.
                                if (adapter == null) {
                                    adapter = new MessageListAdapter(this, conversationsList);
                                    lvChat.setAdapter(adapter);
                                } else {
                                    lvChat.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                }
            } else if (requestCode == 1006) {
                // On failure the flag is cleared so polling resumes; the message stays at the head
                // of the queue and is the one sent when the next send starts a chain.
                if (!jsonObject.getBoolean("IsSuccess")) {
                    IsSendingNew = false;
                    Utility.showToast(this, jsonObject.getString("Message"));
                } else if (pendingMessage != null && pendingMessage.size() > 0) {
                    // Head removed only after the server confirms it, then the whole conversation
                    // is reloaded so the sent message appears with server data.
                    pendingMessage.remove(0);
                    getManualChatConversationNetworkResponse();
                }
            } else if (requestCode == 10030) {
                Boolean status = jsonObject.getBoolean("IsSuccess");
                if (status) {
                    loader_layout.setVisibility(View.GONE);
                    if (!jsonObject.getJSONObject("Data").toString().isEmpty()) {
                        MessagesListResponse messagesListResponse = gson.fromJson(jsonObject.getJSONObject("Data").toString(), MessagesListResponse.class);
                        List<MessageConversationReponse> messageConversationReponses = messagesListResponse.getMessageList();
                        if (messageConversationReponses.size() > 0) {
                            // A non-empty reply replaces the list, dropping local placeholders
                            // that are still queued; they are re-added below.
                            conversationsList = messageConversationReponses;
                        }
                        if (!messagesListResponse.getChatName().isEmpty()) {
                            SetToolbarTitle(messagesListResponse.getChatName());
                        }
                        if (conversationsList.size() > 0 && conversationsList.get(0).getMessage() != null) {
                            // Taken before queued messages are appended, so the timestamp belongs
                            // to the server's last message.
                            lastMsgTimeStamp = conversationsList.get(conversationsList.size() - 1).getTimeStamp();
                            lvChat.setVisibility(View.VISIBLE);
                            // Example: A and B queued, A confirmed and removed; the reload shows
                            // the server list plus B and sends B. After B is confirmed, the queue
                            // is empty and polling resumes.
                            if (pendingMessage.size() > 0) {
                                conversationsList.addAll(pendingMessage);
                            }
                            adapter = new MessageListAdapter(this, conversationsList);
                            lvChat.setAdapter(adapter);
                            if (pendingMessage.size() > 0) {
                                sendAnotherPendingMessages();
                            } else {
                                IsSendingNew = false;
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void networkError(int requestCode, String error) {

    }

    @Override
    public void responseError(int requestCode, String error) {
        // Only send and reload failures end the chain so polling resumes; poll errors (1005) are
        // ignored.
        if (requestCode == 1006 || requestCode == 10030) {
            IsSendingNew = false;
            Utility.showToast(this, error);
        }
    }

    private void sendAnotherPendingMessages() {
        // Always sends the queue head as the UserData part, with its image path as UserImage or an
        // empty string for text-only messages.
        HTTPWebRequest.createMultiPartRequest(this, 1006, "https://chat-api.example/AdvisoryApp/public/index.php/mobileuser/sendchat", "UserData", "UserImage", pendingMessage.get(0), pendingMessage.get(0).getImageUrl() != null ? pendingMessage.get(0).getImageUrl() : "", this, false);
    }


    private void openFile(int requestCode) {
        // Picks from the shared external image collection; the result returns to onActivityResult
        // under the given request code.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Resolves a picked Uri to a file path: content Uris read the first row's _data column, file
     * Uris return their path, and any other scheme gives null.
     */
    public static String getPath(Context context, Uri uri) throws URISyntaxException {
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {"_data"};
            Cursor cursor = null;

            try {
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
                // A missing column throws and a null cursor fails here too; both are caught and
                // the method returns null.
                int column_index = cursor.getColumnIndexOrThrow("_data");
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }

        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case PICKFILE_RESULT_CODE:
                if (resultCode == RESULT_OK) {
                    String FilePath = "";
                    Uri fileUri = data.getData();
                    Log.d(TAG, "File Uri: " + fileUri.toString());
                    try {
                        // The resolved path goes into the field; null or empty shows the toast
                        // below instead of queuing anything.
                        this.FilePath = getPath(this, fileUri);

                        if (this.FilePath != null && !this.FilePath.equals("")) {
                            MessageConversationReponse messageConversationReponse = new MessageConversationReponse();
                            // Current input text goes with the image as its caption, then the
                            // input is cleared.
                            messageConversationReponse.setMessage(edSelectMessage.getText().toString());
                            messageConversationReponse.setIsOwner(1);
                            messageConversationReponse.setFromName("Me");
                            messageConversationReponse.setImageUrl(this.FilePath);
                            messageConversationReponse.setToUserID(ToUserID);
                            // Unlike typed messages, IsSent is not set on image messages; they are
                            // queued and shown the same way.
                            messageConversationReponse.setDate("Sending...");
                            lvChat.setVisibility(View.VISIBLE);
                            edSelectMessage.setText("");
                            if (pendingMessage != null) {
                                pendingMessage.add(messageConversationReponse);
                                if (pendingMessage.size() > 0 && !IsSendingNew) {
                                    IsSendingNew = true;
                                    sendAnotherPendingMessages();
                                }
                            }
                            conversationsList.add(messageConversationReponse);
                            adapter = new MessageListAdapter(this, conversationsList);
                            lvChat.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        } else {
                            Utility.showToast(this, "Please select file to send.");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }
}
