/*
 * Builds a screen for composing a news post from a description, an optional blog URL, an optional
 * image, server-supplied post-type checkboxes, plan and group selections and a payment flag, then
 * uploads it as a multipart request. On creation the layout is inflated, camera permission is
 * checked and request 1033 fetches the post types, plans and groups, which NetworkRequestCompleted
 * stores and turns into checkboxes whose view IDs are the type IDs. Checkboxes with IDs 2 and 3
 * open popups whose Done buttons copy the adapter models back into planList or groupList and
 * rebuild the selected-ID lists. The camera or gallery result sets FilePath. Submit reads all of
 * this shared state and sends request 1025.
 */
package com.dratelio.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.dratelio.R;
import com.dratelio.adapters.GroupPopupListAdapter;
import com.dratelio.adapters.PlanPopupListAdapter;
import com.dratelio.listners.ApiResponse;
import com.dratelio.model.Request.PostNewsRequest;
import com.dratelio.model.Response.GetPlanStructureResponse;
import com.dratelio.model.Response.PlanListPopupModel;
import com.dratelio.model.Response.PlanStructureModel;
import com.dratelio.model.Response.TypeListPopupModel;
import com.dratelio.network.HTTPWebRequest;
import com.dratelio.util.Utility;
import com.koushikdutta.ion.Ion;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PostNewsActivity extends BaseActivity implements View.OnClickListener, ApiResponse {

    private static final String TAG = "PostNewsActivity";
    private View view;
    private Typeface tfRegular;
    private TextView tvLabelMobileNumber;
    private EditText edtNotificationNews, edtBlogUrl;
    private ImageView iv_post_news;
    private Button btn_submit;
    /**
     * Request codes passed to startActivityForResult; onActivityResult branches on the first three
     * to decide how to turn the returned image into FilePath.
     */
    private static final int CAMERA_REQUEST = 1;
    private static final int RESULT_LOAD_IMAGE = 2;
    private static final int GALLERY_KITKAT_INTENT_CALLED = 3;
    private static final int CROP_IMAGE = 4;
    /**
     * Downsampled camera bitmap; it is written back to the MediaStore so that it can be uploaded
     * by path.
     */
    private Bitmap bmp_post_news;
    /**
     * Local file path of the image sent with the post; null means no image was ever chosen, and
     * Remove sets it to an empty string, and both are sent as "".
     */
    private String FilePath;
    private Uri ImageUri;
    private LinearLayout linearCbContainer;
    /**
     * Post types from the structure response; stays null until request 1033 succeeds.
     */
    private ArrayList<TypeListPopupModel> cbList;
    private CheckBox cbIsPayment;
    /**
     * IDs of checked post-type checkboxes, rebuilt by setArraySelected on every submit.
     */
    private List<Integer> arraySelected;

    private PlanPopupListAdapter mPlanAdapter;
    private GroupPopupListAdapter mGroupAdapter;
    /**
     * Selected plan and group IDs; the same list instances are cleared and refilled, so a request
     * built from them sees the latest selection.
     */
    private List<Integer> arraySelectedPlans;
    private List<Integer> arraySelectedGroups;
    /**
     * Full plan and group models from the server, whose isSelected flags carry the popup
     * selections between openings.
     */
    private ArrayList<PlanListPopupModel> planList;
    private ArrayList<PlanStructureModel> groupList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tfRegular = Utility.getRalewayRegular(PostNewsActivity.this);
        showBackArrow(true);
        findviews();
        // Restores the camera output URI so that onActivityResult can still read the photo if the
        // activity was recreated while the camera was open.
        if (savedInstanceState != null) {
            ImageUri = savedInstanceState.getParcelable("ImageUri");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // the camera writes to ImageUri, which must outlive this activity while the camera is open
        outState.putParcelable("ImageUri", ImageUri);
    }

    private void findviews() {
        // Inflates into the container provided by BaseActivity; the returned view is also used as
        // the Snackbar anchor in onRequestPermissionsResult.
        view = LayoutInflater.from(this).inflate(R.layout.activity_post_news, container);

        tvLabelMobileNumber = view.findViewById(R.id.tv_label_mobileNumber);
        edtNotificationNews = view.findViewById(R.id.edtNotificationNews);
        edtBlogUrl = view.findViewById(R.id.edt_blog_url);
        edtNotificationNews.setTypeface(tfRegular);
        edtBlogUrl.setTypeface(tfRegular);

        linearCbContainer = view.findViewById(R.id.linearCbContainer);
        cbIsPayment = view.findViewById(R.id.cb_is_payment);
        cbIsPayment.setTypeface(tfRegular);


        iv_post_news = view.findViewById(R.id.iv_post_news);
        btn_submit = view.findViewById(R.id.btn_submit);
        btn_submit.setTypeface(tfRegular);
        btn_submit.setOnClickListener(this);

        arraySelected = new ArrayList<>();
        arraySelectedPlans = new ArrayList<>();
        arraySelectedGroups = new ArrayList<>();
        edtNotificationNews.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Keeps the parent from intercepting the gesture so that drags inside the
                // multi-line field reach the field; returning false lets the EditText handle the
                // touch normally.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        //Check For Permission
        int REQUEST_CAMERA = 0;
        // Uses request code 0, which is the code onRequestPermissionsResult checks for.
        Utility.CheckForPermission(this, view, Manifest.permission.CAMERA, REQUEST_CAMERA);
        String Plan_Structure_Url = "http://newsdesk.example/app/public/index.php/structuredetails";
        // The response arrives in NetworkRequestCompleted under code 1033 and fills cbList,
        // planList and groupList.
        HTTPWebRequest.createJsonRequest(PostNewsActivity.this, 1033, Plan_Structure_Url, "", this, true);

        iv_post_news.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // Collects the checked post types first so that both branches below send the
                // current selection.
                setArraySelected();

                // A non-blank blog URL must pass isValidUrl or nothing is sent; a blank one is
                // sent as an empty string by the else branch.
                if (edtBlogUrl.getText().toString().trim().length() > 0) {
                    if (isValidUrl(edtBlogUrl.getText().toString().trim())) {
                        PostNewsRequest postNewsRequest = new PostNewsRequest();
                        postNewsRequest.setDescription(edtNotificationNews.getText().toString().trim());
                        postNewsRequest.setPostTypes(arraySelected);
                        postNewsRequest.setBlogURL(edtBlogUrl.getText().toString().trim());
                        postNewsRequest.setGroupList(arraySelectedGroups);
                        postNewsRequest.setPlanList(arraySelectedPlans);
                        postNewsRequest.setForPayment(cbIsPayment.isChecked());

                        String postNewsServiceUrl = "https://newsdesk.example/app/public/index.php/mobileplan/savenews";
                        String ImagePath = FilePath;
                        String name = "NewsData";
                        String image_name = "NewsImage";
                        // The null check turns "no image chosen" into an empty path; the reply
                        // comes back under code 1025.
                        HTTPWebRequest.createMultiPartRequest(PostNewsActivity.this, 1025, postNewsServiceUrl, name, image_name, postNewsRequest, (ImagePath != null ? ImagePath : ""), this, true);
                    } else {
                        Utility.showToast(PostNewsActivity.this, getResources().getString(R.string.err_wrong_blog_url));
                    }
                } else {
                    // The same request as above, without the URL check and with an empty blog URL.
                    PostNewsRequest postNewsRequest = new PostNewsRequest();
                    postNewsRequest.setDescription(edtNotificationNews.getText().toString().trim());
                    postNewsRequest.setPostTypes(arraySelected);
                    postNewsRequest.setGroupList(arraySelectedGroups);
                    postNewsRequest.setBlogURL("");
                    postNewsRequest.setPlanList(arraySelectedPlans);
                    postNewsRequest.setForPayment(cbIsPayment.isChecked());

                    String postNewsServiceUrl = "https://newsdesk.example/app/public/index.php/mobileplan/savenews";
                    String ImagePath = FilePath;
                    String name = "NewsData";
                    String image_name = "NewsImage";
                    HTTPWebRequest.createMultiPartRequest(PostNewsActivity.this, 1025, postNewsServiceUrl, name, image_name, postNewsRequest, (ImagePath != null ? ImagePath : ""), this, true);

                }
                break;

            case R.id.iv_post_news:

                SelectImage();
                break;
        }
    }

    /**
     * Lowercases the input and requires the whole string, not just part of it, to match the
     * platform web-URL pattern.
     */
    private boolean isValidUrl(String blogUrl) {
        return Patterns.WEB_URL
                .matcher(blogUrl.toLowerCase())
                .matches();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Makes the toolbar background fully transparent while this screen is visible, and onPause
        // sets it back to fully opaque.
        toolbar.getBackground().setAlpha(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        toolbar.getBackground().setAlpha(255);
    }

    /**
     * A CheckBox toggles its own state before this runs. For the plans (ID 2) and groups (ID 3)
     * boxes, the selection is recomputed from the models, and if anything is selected the box is
     * forced back on. For example, with two plans selected, tapping to uncheck leaves the box
     * checked and reopens the popup. Only the popup's Done with nothing selected unchecks it.
     */
    View.OnClickListener checkboxClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            CheckBox cb = (CheckBox) v;

            int typeId = cb.getId();
            switch (typeId) {
                case 2:
                    // Plans
                    setArraySelectedPlans();
                    if (arraySelectedPlans != null && arraySelectedPlans.size() > 0) {
                        cb.setChecked(true);
                    }
                    showPlanListPopup();
                    break;
                case 3:
                    // Groups
                    setArraySelectedGroups();
                    if (arraySelectedGroups != null && arraySelectedGroups.size() > 0) {
                        cb.setChecked(true);
                    }
                    showGroupListPopup();
                    break;
            }


        }
    };

    /**
     * Starts a fresh selection list and adds one inflated checkbox per post type to the container.
     */
    private void createCategoryCheckBoxesDynamically() {
        arraySelected = new ArrayList<>();

        for (int i = 0; i < cbList.size(); i++) {

            CheckBox cb = (CheckBox) View.inflate(PostNewsActivity.this, R.layout.material_checkbox, null);
            cb.setOnClickListener(checkboxClickListener);
            // The type ID becomes the view ID, which lets setArraySelected and the popups find the
            // box again with findViewById.
            cb.setId(cbList.get(i).getTypeID());
            // Label shows the name and count, e.g. a type named News with count 5 reads "News (5)
            // ".
            cb.setText(cbList.get(i).getTypeName() + " (" + cbList.get(i).getCount() + ") " );
            cb.setTypeface(tfRegular);
            linearCbContainer.addView(cb);
        }
    }

    CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            int typeId = buttonView.getId();
            switch (typeId) {
                case 2:
                    // Plans
                    setArraySelectedPlans();
                    if (arraySelectedPlans != null && arraySelectedPlans.size() > 0) {
                        buttonView.setChecked(true);
                    }
                    showPlanListPopup();
                    break;
                case 3:
                    // Groups
                    setArraySelectedGroups();
                    if (arraySelectedGroups != null && arraySelectedGroups.size() > 0) {
                        buttonView.setChecked(true);
                    }
                    showGroupListPopup();
                    break;
            }

        }
    };

    /**
     * Shows a four-option chooser; each branch is picked by comparing the tapped label with the
     * literal option text.
     */
    private void SelectImage() {


        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Remove", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(PostNewsActivity.this);
        builder.setTitle("Upload Photo");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (options[which].equals("Take Photo")) {
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes the full-size photo to this file URI under public
                    // Pictures/Demo; the URI is kept in a field because the result intent does not
                    // carry it.
                    ImageUri = getOutputMediaFileUri(CAMERA_REQUEST);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, ImageUri);
                    startActivityForResult(cameraIntent, CAMERA_REQUEST);
                } else if (options[which].equals("Choose from Gallery")) {
                    Intent intent = new Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(
                            Intent.createChooser(intent, "Select Picture"),
                            RESULT_LOAD_IMAGE);

                } else if (options[which].equals("Remove")) {

                    iv_post_news.setImageResource(R.mipmap.signup_upload);
                    // Clearing the path makes the next submit send no image; the placeholder
                    // resource is restored in the view.
                    FilePath = "";
                    dialog.dismiss();
                } else if (options[which].equals("Cancel")) {

                    dialog.dismiss();
                }
            }
        });
        builder.show();

    }


    // Create file uri to save image
    public Uri getOutputMediaFileUri(int type) {
        return Uri.fromFile(getOutputMediaFile(type));
    }

    // Create a file to save image
    private static File getOutputMediaFile(int type) {

        // Look for the public directory
        File mediaStorageDirectory = new File(Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Demo");

        // Creates the Demo directory on first use and returns null if it cannot be created.
        if (!mediaStorageDirectory.exists()) {
            if (!mediaStorageDirectory.mkdirs()) {
                Log.d("Demo", "Oops! Failed create Demo directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File imageFile;
        // Only the camera request code gets a file named IMG_ plus a yyyyMMdd_HHmmss timestamp;
        // any other type returns null.
        if (type == CAMERA_REQUEST) {
            imageFile = new File(mediaStorageDirectory.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
        } else {
            return null;
        }

        return imageFile;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera result: the photo is read from the file URI stored before launch, not from the
        // returned intent.
        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at one eighth of each dimension, so a 4000x3000 photo becomes 500x375, one
            // sixty-fourth of the pixels.
            options.inSampleSize = 8;

            bmp_post_news = BitmapFactory.decodeFile(ImageUri.getPath(), options);
            // Inserts the small bitmap into the MediaStore and replaces ImageUri with the new
            // content URI, so the upload uses this copy and not the full-size file.
            ImageUri = getImageUri(getApplicationContext(), bmp_post_news);

            // Resolves the new content URI to a file path through the DATA column, because the
            // multipart upload takes a path.
            FilePath = getRealPathFromURI(ImageUri);

            Ion.with(iv_post_news)
                    .placeholder(R.mipmap.ic_launcher)
                    .error(R.mipmap.ic_launcher)
                    .animateLoad(android.R.anim.fade_in)
                    .load(FilePath);

        } else if (requestCode == GALLERY_KITKAT_INTENT_CALLED && resultCode == RESULT_OK) {
            // Document-picker result: takes a persistable grant limited to the read/write flags
            // present on the returned intent.
            Uri selectedImageUri = data.getData();

            final int takeFlags = data.getFlags()
                    & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            getContentResolver().takePersistableUriPermission(selectedImageUri, takeFlags);


            // A last segment of the form prefix:42 yields the media ID 42, which is then looked up
            // by _ID.
            String wholeID = selectedImageUri.getLastPathSegment();

            // Split at colon, use second item in the array
            String id = wholeID.split(":")[1];

            String[] column = {MediaStore.Images.Media.DATA};

            // where id is equal to
            String sel = MediaStore.Images.Media._ID + "=?";

            // Queries internal or external images depending on whether external storage is
            // mounted.
            Uri uri = getUri();

            // managedQuery ties the cursor to the activity lifecycle, so it is not closed here.
            Cursor cursor = managedQuery(
                    uri,
                    column,
                    sel,
                    new String[]{id},
                    null);

            String filePath = "";

            int columnIndex = cursor.getColumnIndex(column[0]);

            // If no row matches, FilePath and the preview keep their previous values.
            if (cursor.moveToFirst()) {
                filePath = cursor.getString(columnIndex);

                FilePath = filePath;
                Ion.with(iv_post_news)
                        .placeholder(R.mipmap.ic_profile_pic)
                        .error(R.mipmap.ic_profile_pic)
                        .load(FilePath);
            }

        } else if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK) {
            // Gallery result: the picked content URI is resolved to a file path through the DATA
            // column of its first row.
            ImageUri = data.getData();

            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            // Get the cursor
            Cursor cursor = getContentResolver().query(ImageUri,
                    filePathColumn, null, null, null);

            // Move to first row
            cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            FilePath = cursor.getString(columnIndex);
            cursor.close();

            Ion.with(iv_post_news)
                    .placeholder(R.mipmap.ic_launcher)
                    .error(R.mipmap.ic_launcher)
                    .animateLoad(android.R.anim.fade_in)
                    .load(FilePath);
        }
    }


    /**
     * Reads the EXIF orientation of the file at FilePath and returns a copy of bitmap transformed
     * to match. For example, ROTATE_90 rotates a 500x375 bitmap into 375x500. If reading the tags
     * or building the bitmap throws, the error is logged and the input bitmap is returned
     * unchanged.
     */
    public Bitmap getCorrectlyOrientedImage(Bitmap bitmap, String FilePath) {

        try {
            File file = new File(FilePath);
            ExifInterface ei = new ExifInterface(file.getAbsolutePath());
            // A file without an orientation tag yields UNDEFINED, which matches no branch and
            // leaves the identity matrix.
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            Log.d("EXIF", "Exif: " + orientation);

            Matrix matrix = new Matrix();
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
            } else if (orientation == ExifInterface.ORIENTATION_TRANSVERSE) {
                matrix.setRotate(-90f);
                matrix.postScale(-1, 1);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.setRotate(-90f);
            } else if (orientation == ExifInterface.ORIENTATION_FLIP_HORIZONTAL) {
                matrix.setScale(-1, 1);
            } else if (orientation == ExifInterface.ORIENTATION_FLIP_VERTICAL) {
                matrix.setRotate(180);
                matrix.postScale(-1, 1);
            } else if (orientation == ExifInterface.ORIENTATION_TRANSPOSE) {
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
            } else if (orientation == ExifInterface.ORIENTATION_NORMAL) {
                matrix.setRotate(0);
            }
            // Applies the matrix to the full bitmap; the result is a new bitmap, and the input is
            // not changed in place.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);

        } catch (Exception e) {
            Log.e("Image Activity==>", e.getMessage());
        }
        return bitmap;
    }

    /**
     * Launches the system crop action on ImageUri with result code CROP_IMAGE, or shows a toast
     * when no activity handles it.
     */
    protected void CropImage() {
        try {
            Intent cropIntent = new Intent("com.android.camera.action.CROP");

            cropIntent.setDataAndType(ImageUri, "image/*");

            // Checks for a handler up front, and the catch below covers the case where the launch
            // still finds none.
            List<ResolveInfo> list = this.getPackageManager().queryIntentActivities(cropIntent, 0);

            if (list.size() == 0) {
                Utility.showToast(PostNewsActivity.this, "Your device doesn't support the crop action!");
            } else {
                cropIntent.putExtra("crop", "true");

                Log.d("ImageView Size", "" + iv_post_news.getWidth());
                // Output is as wide as the preview view and 200 pixels high; if the view has not
                // been laid out yet its width is 0.
                cropIntent.putExtra("outputX", iv_post_news.getWidth());
                cropIntent.putExtra("outputY", 200);
                cropIntent.putExtra("max-width", iv_post_news.getWidth());
                cropIntent.putExtra("max-height", 200);
                cropIntent.putExtra("aspectX", 1);
                cropIntent.putExtra("aspectY", 1);
                cropIntent.putExtra("scale", true);
                // Asks for the cropped bitmap in the result intent instead of a file.
                cropIntent.putExtra("return-data", true);
                startActivityForResult(cropIntent, CROP_IMAGE);
            }
        }
        // Respond to users whose devices do not support the crop action
        catch (ActivityNotFoundException anfe) {
            Utility.showToast(PostNewsActivity.this, "Your device doesn't support the crop action!");
        }

    }

    /**
     * Falls back to the internal image table when external storage is in any state other than
     * mounted.
     */
    private Uri getUri() {
        String state = Environment.getExternalStorageState();

        if (!state.equalsIgnoreCase(Environment.MEDIA_MOUNTED))
            return MediaStore.Images.Media.INTERNAL_CONTENT_URI;

        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }


    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // insertImage stores the bitmap as a new MediaStore image titled Title and returns that
        // row's URI as a string, which is parsed back into a Uri.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Queries every column of the content URI and returns the DATA value of the first row.
     */
    public String getRealPathFromURI(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        String path = cursor.getString(idx);
        cursor.close();
        return path;
    }

    @Override
    public void NetworkRequestCompleted(int requestCode, JsonObject object) {

        super.NetworkRequestCompleted(requestCode, object);

        Gson gson = new GsonBuilder().create();

        try {
            // Re-parses the Gson object through its string form so that org.json getters can be
            // used; a missing key throws JSONException, which is only printed.
            JSONObject jsonObject = new JSONObject(String.valueOf(object));

            switch (requestCode) {

                case 1025:
                    if (jsonObject.getBoolean("IsSuccess")) {
                        // Success for the post request shows a dialog with this activity as
                        // listener and the tag 5.
                        Utility.showDialog(PostNewsActivity.this, getResources().getString(R.string.title_Success), jsonObject.getString("Message"), getResources().getString(R.string.title_OK), null, PostNewsActivity.this, 5);

                    } else {
                        // Failure messages may contain HTML, which is stripped to plain text for
                        // the toast.
                        Utility.showToast(PostNewsActivity.this, Html.fromHtml(jsonObject.getString("Message")).toString());
                    }

                    break;

                case 1033:
                    if (jsonObject.getBoolean("IsSuccess")) {

                        // Only the Data object is mapped into GetPlanStructureResponse.
                        if (!jsonObject.getJSONObject("Data").toString().isEmpty()) {

                            GetPlanStructureResponse response = gson.fromJson(jsonObject.getJSONObject("Data").toString(), GetPlanStructureResponse.class);
                            cbList = response.getPostTypes();

                            // Checkboxes are built only when the server returns at least one post
                            // type.
                            if (cbList.size() > 0) {
                                createCategoryCheckBoxesDynamically();
                            }

                            // Stored for the plan and group popups, whose adapters are created
                            // from these lists each time a popup opens.
                            planList = response.getPlanList();
                            groupList = response.getGroupList();
                        }

                    } else {
                        Utility.showToast(PostNewsActivity.this, jsonObject.getString("Message"));
                    }
                    break;

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void networkError(int requestCode, String ErrorMsg) {
        super.networkError(requestCode, ErrorMsg);
        // Only code 1024 shows a toast here; failures for 1025 and 1033 go only to the base class
        // handling.
        switch (requestCode) {
            case 1024:
                Utility.showToast(PostNewsActivity.this, ErrorMsg);
                break;
        }
    }

    @Override
    public void responseError(int requestCode, String ErrorMsg) {
        super.responseError(requestCode, ErrorMsg);
        // Only the post request (1025) shows its error text; a structure request error is left to
        // the base class.
        switch (requestCode) {

            case 1025:
                Utility.showToast(PostNewsActivity.this, ErrorMsg);
                break;

        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Code 0 is the camera request made in findviews; any other code is passed to the base
        // class.
        if (requestCode == 0) {
            // Received permission result for camera permission.
            Log.i(TAG, "Received response for Camera permission request.");

            // Check if the only required permission has been granted
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Camera permission has been granted
                Log.i(TAG, "CAMERA permission has now been granted. Showing preview.");
                Snackbar.make(view, "CAMERA permission has now been granted",
                        Snackbar.LENGTH_SHORT).show();
            } else {
                Log.i(TAG, "CAMERA permission was NOT granted.");
                Snackbar.make(view, "CAMERA permission was NOT granted.",
                        Snackbar.LENGTH_SHORT).show();

            }

        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * Opens a full-width dialog listing planList. The adapter works on the plan models, and Done
     * copies its list back, recomputes arraySelectedPlans and unchecks checkbox 2 when nothing is
     * selected. Dismissing without Done skips that step.
     */
    private void showPlanListPopup() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.layout_planlist_popup);
        dialog.setTitle("Select Plan");

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Starts from the dialog's own window attributes so that only width, height and gravity
        // change.
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.scrollToPosition(0);

        RecyclerView recyclerPlanType = dialog.findViewById(R.id.recycler_plan_list);
        Button btnDone = dialog.findViewById(R.id.btn_done);

        recyclerPlanType.setLayoutManager(layoutManager);

        // A new adapter is created on every opening, so earlier choices come only from the
        // isSelected flags on the models.
        mPlanAdapter = new PlanPopupListAdapter(planList);
        recyclerPlanType.setAdapter(mPlanAdapter);

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the adapter's list as the new source of truth before the selected IDs are
                // recomputed from it.
                planList = mPlanAdapter.getPlanGroupList();

                setArraySelectedPlans();
                // findViewById searches the activity views, where the dynamically added post-type
                // checkbox with ID 2 lives.
                if (arraySelectedPlans == null || arraySelectedPlans.size() == 0) {
                    CheckBox cb = findViewById(2);
                    if (cb != null) {
                        cb.setChecked(false);
                    }
                }


                Log.d("Selected Plans==>", "" + String.valueOf(arraySelectedPlans));
                dialog.dismiss();
            }
        });

        dialog.show();


    }


    /**
     * Same flow as the plan popup, reusing its layout, but for groupList, arraySelectedGroups and
     * checkbox 3.
     */
    private void showGroupListPopup() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.layout_planlist_popup);
        dialog.setTitle("Select Group");

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.scrollToPosition(0);

        RecyclerView recyclerPlanType = dialog.findViewById(R.id.recycler_plan_list);
        Button btnDone = dialog.findViewById(R.id.btn_done);

        recyclerPlanType.setLayoutManager(layoutManager);

        // The group adapter shares the plan popup's RecyclerView ID because both popups inflate
        // the same layout.
        mGroupAdapter = new GroupPopupListAdapter(groupList);
        recyclerPlanType.setAdapter(mGroupAdapter);

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Copies the adapter's group models back before setArraySelectedGroups reads their
                // isSelected flags.
                groupList = mGroupAdapter.getGroupList();
                setArraySelectedGroups();
                if (arraySelectedGroups == null || arraySelectedGroups.size() == 0) {
                    CheckBox cb = findViewById(3);
                    if (cb != null) {
                        cb.setChecked(false);
                    }
                }


                Log.d("Selected Group==>", "" + String.valueOf(arraySelectedGroups));
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Rebuilds the selected group IDs in place from the models' isSelected flags. For example,
     * groups with IDs 7 (selected), 8 (not) and 9 (selected) give [7, 9]. With groupList null the
     * list ends up empty.
     */
    public void setArraySelectedGroups() {

        if (arraySelectedGroups != null && arraySelectedGroups.size() > 0) {
            arraySelectedGroups.clear();
        }

        if (groupList != null) {
            for (int i = 0; i < groupList.size(); i++) {
                PlanStructureModel mModel = groupList.get(i);
                if (mModel.isSelected()) {
                    arraySelectedGroups.add(mModel.getGroupID());
                }
            }
        }
    }

    /**
     * Rebuilds the selected plan IDs in place from planList in the same way; the list instance is
     * kept, so a PostNewsRequest that holds it sees the change.
     */
    public void setArraySelectedPlans() {

        if (arraySelectedPlans != null && arraySelectedPlans.size() > 0) {
            arraySelectedPlans.clear();
        }

        if (planList != null) {
            for (int i = 0; i < planList.size(); i++) {
                PlanListPopupModel mModel = planList.get(i);
                if (mModel.isSelected()) {
                    arraySelectedPlans.add(mModel.getPlanID());
                }
            }
        }
    }


    /**
     * Collects the type ID of every checked post-type checkbox, located by using its type ID as
     * the view ID.
     */
    public void setArraySelected() {

        arraySelected.clear();
        // Post types are not known until the structure request has returned
        if (cbList == null) {
            return;
        }

        // Types whose checkbox cannot be found are skipped rather than treated as selected.
        for (TypeListPopupModel value : cbList) {
            CheckBox cb = findViewById(value.getTypeID());
            if (cb != null && cb.isChecked()) {
                arraySelected.add(value.getTypeID());
            }
        }


    }


}
