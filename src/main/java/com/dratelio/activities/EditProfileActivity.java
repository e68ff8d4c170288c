/*
 * Lets the signed-in user view and edit their profile and photo. On creation the layout is
 * inflated into the base activity's container, validation is wired up and request 1011 fetches the
 * profile, whose reply fills the fields and becomes loginResponse. Save runs the validator when a
 * connection exists, copies the fields into loginResponse and sends multipart request 1012 with an
 * optional image path. A photo comes from the camera or gallery, goes through a crop activity, and
 * is shown as a downsampled circle while FilePath records the file to upload. loginResponse stays
 * null until 1011 succeeds, and save and change-mobile do nothing before then.
 */
package com.dratelio.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.camera.CropImageIntentBuilder;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.dratelio.AppConfig;
import com.dratelio.R;
import com.dratelio.customviews.IonCircleTransform;
import com.dratelio.listners.ApiResponse;
import com.dratelio.listners.DialogButtonClickListener;
import com.dratelio.model.Request.UserLoginDetailsRequest;
import com.dratelio.model.Response.LoginDetailsResponse;
import com.dratelio.network.HTTPWebRequest;
import com.dratelio.util.Utility;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for clicks, Saripaar validation callbacks, network replies and
 * dialog buttons, so all of these flows come back into the methods below.
 */
public class EditProfileActivity extends BaseActivity implements View.OnClickListener, Validator.ViewValidatedAction, Validator.ValidationListener, ApiResponse,DialogButtonClickListener {
    private View view;
    private ImageView iv_userpic;
    private Button btn_save;
    private LinearLayout layout_usercover;
    /**
     * The Saripaar annotations on these fields are what validator.validate() checks; each message
     * here is what onValidationFailed puts on the field's TextInputLayout.
     */
    @NotEmpty(message = "First Name Required")
    private EditText edtFirstName;
    @NotEmpty(message = "Last Name Required")
    private EditText edtLastName;
    /**
     * Only the email format rule is declared here, with no NotEmpty rule beside it as the other
     * fields have.
     */
    @Email(message = "Please enter valid email")
    private EditText edtEmail;
    @NotEmpty(message = "City Required")
    private EditText edtCity;
    @NotEmpty(message = "State Required")
    private EditText edtState;
    private Validator validator;
    private Typeface tfRegular;
    private static final String TAG = "EditProfileActivity";

    private TextView tvChangePassword;
    private TextView tvChangeMobileNumber;

    private CardView clayout_fb;
    private CardView clayout_gplus;
    private CardView clayout_password;
    private CardView clayout_mobileNumber;
    private CardView cvIndianUser;
    private CardView cvNonIndianUser;

    /**
     * Written only by selectIsFromIndia, from the loaded profile or a card tap, and copied into
     * loginResponse on save.
     */
    private boolean isFromIndia;

    private File pic_file;
    /**
     * An empty string means no new photo is chosen; it is set after a crop returns, cleared by
     * Remove, and sent as the image part on save.
     */
    private String FilePath = "";
    /**
     * Holds the camera output file, or the gallery source item, across the round trip to the other
     * activity; for the camera path the crop also writes back onto this same Uri.
     */
    private Uri ImageUri;
    private Uri croppedImageUri;
    /**
     * Each code is distinct so onActivityResult can tell which launched activity returned;
     * REQUEST_CAMERA is used only in onRequestPermissionsResult.
     */
    private static final int REQUEST_CAMERA = 0;
    private static final int CAMERA_REQUEST = 1;
    private static final int RESULT_LOAD_IMAGE = 2;
    private static final int GALLERY_KITKAT_INTENT_CALLED = 3;
    private static final int CROP_IMAGE_GALLERY = 4;
    private static final int CROP_IMAGE_CAMERA = 5;

    /**
     * Null until the 1011 reply parses; then it is replaced by the 1012 reply after a save.
     */
    private LoginDetailsResponse loginResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loaded before findView because findView applies it to every field and button.
        tfRegular = Utility.getRalewayRegular(this);

        showBackArrow(true);
        SetTabToolbarTitle(getResources().getString(R.string.title_activity_edit_profile));
        setNavigationDrawer(false);

        // Besides binding views, findView sends the profile request, so data loading starts here.
        findView();
    }

    /**
     * The two cards act as a radio pair: the chosen one gets the primary colour, the other grey,
     * and the flag is stored for the next save.
     */
    private void selectIsFromIndia(boolean isIndian)
    {
        if(isIndian)
        {
            cvIndianUser.setCardBackgroundColor(getResources().getColor(R.color.primary));
            cvNonIndianUser.setCardBackgroundColor(getResources().getColor(R.color.color_grey));
        }
        else
        {
            cvIndianUser.setCardBackgroundColor(getResources().getColor(R.color.color_grey));
            cvNonIndianUser.setCardBackgroundColor(getResources().getColor(R.color.primary));
        }

        isFromIndia = isIndian;
    }

    private void findView() {
        // Inflating into the base activity's container attaches this layout under its toolbar and
        // drawer frame.
        view = LayoutInflater.from(this).inflate(R.layout.activity_edit_profile, container);
        validator = new Validator(this);
        validator.setViewValidatedAction(this);
        validator.setValidationListener(this);
        iv_userpic = (ImageView) view.findViewById(R.id.iv_profile_pic);
        layout_usercover =(LinearLayout) view.findViewById(R.id.linerUserProfileImage);
        cvIndianUser = (CardView) view.findViewById(R.id.cvIndianUser);
        cvNonIndianUser = (CardView) view.findViewById(R.id.cvNonIndianUser);

        edtFirstName = (EditText) view.findViewById(R.id.edt_first_name);
        edtFirstName.setTypeface(tfRegular);
        edtLastName = (EditText) view.findViewById(R.id.edt_last_name);
        edtLastName.setTypeface(tfRegular);
        edtEmail = (EditText) view.findViewById(R.id.edt_email);
        edtEmail.setTypeface(tfRegular);
        edtCity = (EditText) view.findViewById(R.id.edt_city);
        edtCity.setTypeface(tfRegular);
        edtState = (EditText) view.findViewById(R.id.edt_state);
        edtState.setTypeface(tfRegular);

        clayout_fb = (CardView) view.findViewById(R.id.card_connect_fb);
        clayout_gplus = (CardView) view.findViewById(R.id.card_connect_gplus);
        clayout_password = (CardView) view.findViewById(R.id.card_changePass);
        clayout_mobileNumber = (CardView) view.findViewById(R.id.card_changeMobile);

        tvChangePassword = (TextView) view.findViewById(R.id.tvChangePassword);
        tvChangePassword.setTypeface(tfRegular);

        tvChangeMobileNumber = (TextView) view.findViewById(R.id.tvChangeMobileNumber);
        tvChangeMobileNumber.setTypeface(tfRegular);

        btn_save = (Button) view.findViewById(R.id.btn_update);
        btn_save.setTypeface(tfRegular);
        iv_userpic.setOnClickListener(this);
        clayout_password.setOnClickListener(this);
        clayout_mobileNumber.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        cvIndianUser.setOnClickListener(this);
        cvNonIndianUser.setOnClickListener(this);

        // Request code 1011 is what NetworkRequestCompleted switches on to treat the reply as the
        // profile fetch; the body is empty.
        HTTPWebRequest.createJsonRequest(this,
                1011,
                "https://advisor-portal.example/PortalApp/public/index.php/mobileuser/getprofile",
                "",
                this, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_profile_pic:
                SelectImage();
                break;
            case R.id.btn_update:
                // Validation only starts when connected, so onValidationSucceeded and the upload
                // run only if the device was online at tap time.
                if (AppConfig.isConnectivityAvailable(this)) {
                    validator.validate();
                } else {
                    Utility.showToast(this,getResources().getString(R.string.msg_noInternet));
                }
                break;
            case R.id.card_changePass:
                // Change password reuses ForgotPasswordActivity, passing the same string as title
                // and fragment type to pick its change-password screen.
                Intent loChangePasswordIntent = new Intent(this, ForgotPasswordActivity.class);
                loChangePasswordIntent.putExtra("PageTitle", getResources().getString(R.string.fragment_changePassword));
                loChangePasswordIntent.putExtra("FRAGMENT_TYPE", getResources().getString(R.string.fragment_changePassword));
                startActivity(loChangePasswordIntent);
                break;
            case R.id.card_changeMobile:
                // Nothing to change until the profile has loaded.
                if (loginResponse == null)
                    break;

                // Built from the last profile the server returned, not from the edit fields, so
                // unsaved edits on this screen are not passed to the mobile number screen.
                UserLoginDetailsRequest loNewRequest = new UserLoginDetailsRequest();

                loNewRequest.setUserID(loginResponse.getUserID());
                loNewRequest.setEmail(loginResponse.getEmail());
                loNewRequest.setFirstName(loginResponse.getFirstName());
                loNewRequest.setLastName(loginResponse.getLastName());
                loNewRequest.setFbID(loginResponse.getFbID());
                loNewRequest.setGoogleID(loginResponse.getGoogleID());
                loNewRequest.setCity(loginResponse.getCity());
                loNewRequest.setState(loginResponse.getState());
                loNewRequest.setMobile(loginResponse.getMobile());
                loNewRequest.setAndroid(true);

                Bundle bundle = new Bundle();
                bundle.putSerializable("UserDataModel", loNewRequest);
                bundle.putBoolean("isEditMode", true);
                // The request goes in the bundle under "UserDataModel" with isEditMode set, and
                // the bundle is passed under the "UserData" key.
                com.dratelio.util.Utility.RedirectToActivity(EditProfileActivity.this, GetMobileNumberActivity.class, false, bundle, "UserData");

                break;

            case R.id.cvIndianUser:
                selectIsFromIndia(true);
                break;

            case R.id.cvNonIndianUser:
                selectIsFromIndia(false);
                break;
        }
    }

    @Override
    public void NetworkRequestCompleted(int requestCode, JsonObject response) {
        super.NetworkRequestCompleted(requestCode, response);

        // The Gson JsonObject is turned into an org.json object through its string form, so keys
        // can be read with getBoolean and getString.
        Gson loGson = new GsonBuilder().create();
        try {
            JSONObject loJSonObject = new JSONObject(String.valueOf(response));
            switch (requestCode) {
                case 1011: {
                    //Response for get user details
                    if (loJSonObject.getBoolean("IsSuccess")) {

                        // A failed fetch shows nothing and leaves loginResponse null, which keeps
                        // save and change-mobile inert.
                        loginResponse = loGson.fromJson(loJSonObject.getJSONObject("Data").toString(), LoginDetailsResponse.class);

                        initializeViewData(loginResponse);
                    }
                    break;
                }
                case 1012: {
                    //Response for profile update
                    if (loJSonObject.getBoolean("IsSuccess")) {

                        // The server's updated profile replaces the local one, and name, image URL
                        // and role ID are saved to preferences so other screens show the new
                        // values.
                        loginResponse = loGson.fromJson(loJSonObject.getJSONObject("Data").toString(), LoginDetailsResponse.class);

                        AppConfig.preferencePutString(getResources().getString(R.string.preference_username),loginResponse.getFirstName());
                        AppConfig.preferencePutString(getResources().getString(R.string.preference_userimage),loginResponse.getUserImageUrl());
                        AppConfig.preferencePutInteger(getResources().getString(R.string.preference_roleid), loginResponse.getRoleID());

                        // Dialog id 3 with no negative button; its OK comes back to
                        // onPositiveButtonClicked, which closes this screen.
                        Utility.showDialog(this,getResources().getString(R.string.title_Success),loJSonObject.getString("Message"),getResources().getString(R.string.title_OK),null,this,3);
                    }
                    else
                    {
                        Utility.showToast(this,loJSonObject.getString("Message"));
                    }
                    break;
                }
            }

        } catch (JSONException e) {
            // A reply missing IsSuccess, Data or Message throws here and is only logged, so the
            // user sees no message for it.
            rootLogger.error(Utility.createLogableFormat(Utility.getStringStackTrace(e)));
        }
    }

    @Override
    public void networkError(int requestCode, String message) {
        super.networkError(requestCode, message);
        // Transport failures and error replies both surface as a toast with the given message.
        Utility.showToast(this,message);
    }

    @Override
    public void responseError(int requestCode, String message) {
        super.responseError(requestCode, message);
        Utility.showToast(this,message);
    }

    /**
     * Fills the form from the server profile and sets the card pair to match its Indian-user flag.
     */
    private void initializeViewData(LoginDetailsResponse loginResponse)
    {
        edtFirstName.setText(loginResponse.getFirstName());
        edtLastName.setText(loginResponse.getLastName());
        edtEmail.setText(loginResponse.getEmail());
        edtCity.setText(loginResponse.getCity());
        edtState.setText(loginResponse.getState());

        selectIsFromIndia(loginResponse.isIndianUser());

        // An empty image URL skips the download and leaves the layout's default picture in place.
        if (!loginResponse.getUserImageUrl().equals("")) {
            HTTPWebRequest.downloadImageFromURLWithCache(iv_userpic, loginResponse.getUserImageUrl(), 2);
        }

        // For social accounts the Facebook and Google cards appear only for non-empty IDs, and
        // change password is hidden; for other accounts the cards keep their layout visibility.
        if(loginResponse.isSocial()) {
            if (!loginResponse.getFbID().equals("")) {
                this.clayout_fb.setVisibility(View.VISIBLE);
            }
            if (!loginResponse.getGoogleID().equals("")) {
                this.clayout_gplus.setVisibility(View.VISIBLE);
            }
            this.clayout_password.setVisibility(View.GONE);
        }



    }

    @Override
    public void onValidationSucceeded() {
        // Nothing to save until the profile has loaded.
        if (loginResponse == null)
            return;
        loginResponse.setFirstName(edtFirstName.getText().toString());
        loginResponse.setLastName(edtLastName.getText().toString());
        loginResponse.setEmail(edtEmail.getText().toString());
        loginResponse.setCity(edtCity.getText().toString());
        loginResponse.setState(edtState.getText().toString());
        loginResponse.setIndianUser(isFromIndia);

        // Sends loginResponse as the "UserData" part and the file at FilePath as the "UserImage"
        // part; an empty FilePath is passed as an empty string.
        HTTPWebRequest.createMultiPartRequest(this, 1012, "https://advisor-portal.example/PortalApp/public/index.php/mobileuser/saveprofile", "UserData", "UserImage", loginResponse, FilePath.equals("") ? "" : FilePath,this, true);
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Each failing view gets its collated message: EditTexts show it on their TextInputLayout
        // and any other view gets a toast.
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(this);
            // Display error messages;
            if (view instanceof EditText) {
                // The code expects the TextInputLayout as the EditText's grandparent; if it is
                // not, the instanceof check fails and that field shows no error.
                ViewParent parent = view.getParent().getParent();
                if (parent instanceof TextInputLayout) {
                    ((TextInputLayout) parent).setErrorEnabled(true);
                    ((TextInputLayout) parent).setError(message);
                }
            } else {
                Utility.showToast(this, message);
            }
        }
    }

    @Override
    public void onAllRulesPassed(View view) {
        // Clears a field's error as soon as it passes, so a corrected field loses a message left
        // from an earlier failed save.
        if (view instanceof EditText) {
            ViewParent parent = view.getParent().getParent();
            if (parent instanceof TextInputLayout) {
                ((TextInputLayout) parent).setErrorEnabled(false);
                ((TextInputLayout) parent).setError(null);
            }
        }
    }

    private void SelectImage() {

        // The handler matches the tapped option by its label text, so these strings and the
        // comparisons below must stay identical.
        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Remove", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(EditProfileActivity.this);
        builder.setTitle("Upload Photo");

        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                if (options[item].equals("Take Photo")) {

                    Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes a full-size image to a timestamped file on external
                    // storage; its Uri is kept in a field because onActivityResult reads it later
                    // to crop.
                    pic_file = new File(Environment.getExternalStorageDirectory(), "tmp_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
                    ImageUri = Uri.fromFile(pic_file);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, ImageUri);
                    cameraIntent.putExtra("return-data", true);
                    startActivityForResult(cameraIntent, CAMERA_REQUEST);

                } else if (options[item].equals("Choose from Gallery")) {

                    // Gallery picks come back under RESULT_LOAD_IMAGE through a chooser.
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), RESULT_LOAD_IMAGE);

                } else if (options[item].equals("Remove")) {

                    // Remove resets only the preview and FilePath, so the next save uploads no
                    // image part; the profile's stored image URL is not changed here.
                    iv_userpic.setImageResource(R.mipmap.ic_profile_pic);
                    FilePath = "";
                    dialog.dismiss();

                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A successful capture goes straight to cropping with ImageUri as both source and output.
        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
            try {
                CropImage();
            } catch (Exception e) {
                rootLogger.error(Utility.createLogableFormat(Utility.getStringStackTrace(e)));
            }

        } else if (requestCode == GALLERY_KITKAT_INTENT_CALLED && resultCode == RESULT_OK) {

            try {
                ImageUri = data.getData();
                CropImage();
            } catch (Exception e) {
                rootLogger.error(Utility.createLogableFormat(Utility.getStringStackTrace(e)));
            }

        } else if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK) {
            String[] filePathColumn;
            Cursor cursor = null;
            try {
                ImageUri = data.getData();
                filePathColumn = new String[]{MediaStore.Images.Media.DATA};
                // Looks up the picked item's DATA column; the cursor is moved to its first row and
                // closed in the finally block.
                cursor = getContentResolver().query(ImageUri,
                        filePathColumn, null, null, null);
                cursor.moveToFirst();

                // Gallery crops write to a new timestamped file, with a trailing underscore in its
                // name, so the picked source item is left untouched.
                pic_file = new File(Environment.getExternalStorageDirectory(), "tmp_" + System.currentTimeMillis() + "_.jpg");
                croppedImageUri = Uri.fromFile(pic_file);
                CropImageIntentBuilder cropImage = new CropImageIntentBuilder(3, 4, 120, 120, croppedImageUri);
                cropImage.setSourceImage(ImageUri);
                cropImage.setCircleCrop(true);
                cropImage.setOutlineCircleColor(Color.WHITE);
                cropImage.setOutputQuality(100);
                Log.d(TAG, "cropping image");
                startActivityForResult(cropImage.getIntent(this), CROP_IMAGE_GALLERY);


            } catch (Exception e) {
                rootLogger.error(Utility.createLogableFormat(Utility.getStringStackTrace(e)));
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

        } else if (requestCode == CROP_IMAGE_CAMERA) {

            // The camera crop is taken as done when the result carries extras; the cropped image
            // is read back from ImageUri's file path, which also becomes the upload path.
            if (data != null && data.getExtras() != null) {
                FilePath = ImageUri.getPath();

                File imgFile = new File(FilePath);

                // Decoding at about 110x110 keeps memory low before the circle transform makes the
                // round preview.
                Bitmap resizedCameraBitmap = decodeSampledBitmapFromResource(imgFile.getAbsolutePath(), 110, 110);

                IonCircleTransform transformCamera = new IonCircleTransform(3);
                Bitmap circleImage2 = transformCamera.transform(resizedCameraBitmap);

                iv_userpic.setImageBitmap(circleImage2);
            }

        } else if (requestCode == CROP_IMAGE_GALLERY) {

            if (data != null && data.getExtras() != null) {

                // For gallery crops the upload file is the separate crop output, not the picked
                // source.
                FilePath = croppedImageUri.getPath();

                Bitmap resizedGalleryBitmap = decodeSampledBitmapFromResource(FilePath, 110, 110);

                IonCircleTransform transformGallery = new IonCircleTransform(3);
                Bitmap circleImage = transformGallery.transform(resizedGalleryBitmap);

                iv_userpic.setImageBitmap(circleImage);
            }
        }
    }

    /**
     * Decodes twice: first with inJustDecodeBounds to read only the size, then with the computed
     * sample size to load a reduced bitmap.
     */
    public Bitmap decodeSampledBitmapFromResource(String filepath, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filepath, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filepath, options);
    }

    /**
     * Returns the largest power of two that keeps both halved dimensions above the target. For
     * 4000x3000 at 110x110, halves are 2000 and 1500; it doubles through 2, 4, 8 and 16, where
     * 1500/16=93 is no longer above 110, so it returns 16 and the decode is about 250x187. An
     * image no larger than the target in both sides gets 1.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Crops ImageUri onto itself under CROP_IMAGE_CAMERA, so the cropped result overwrites the
     * source file at the same Uri.
     */
    protected void CropImage() {
        CropImageIntentBuilder cropImage = new CropImageIntentBuilder(3, 4, 120, 120, ImageUri);
        cropImage.setSourceImage(ImageUri);
        cropImage.setCircleCrop(true);
        cropImage.setOutlineCircleColor(Color.WHITE);
        cropImage.setOutputQuality(100);
        startActivityForResult(cropImage.getIntent(this), CROP_IMAGE_CAMERA);
    }

    /**
     * Falls back to the internal media store Uri when external storage is not mounted.
     */
    private Uri getUri() {
        String state = Environment.getExternalStorageState();
        if (!state.equalsIgnoreCase(Environment.MEDIA_MOUNTED))
            return MediaStore.Images.Media.INTERNAL_CONTENT_URI;
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    }

    /**
     * Inserts the bitmap into the media store under the title "Title" and parses the returned
     * string into a Uri.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Reads the DATA column of the first row the Uri's query returns.
     */
    public String getRealPathFromURI(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        return cursor.getString(idx);
    }

    @Override
    public void onPositiveButtonClicked(int whichDialog) {
        super.onPositiveButtonClicked(whichDialog);
        // Dialog 3 is the profile-saved confirmation, so its OK closes the screen.
        if(whichDialog == 3)
        {
            this.finish();
        }
    }

    @Override
    public void onNegativeButtonClicked(int whichDialog) {
        super.onNegativeButtonClicked(whichDialog);
    }



    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CAMERA) {
            // Request for camera permission.
            Log.i(TAG, "Received response for Camera permission request.");

            // Exactly one result, and it granted, counts as granted; both outcomes are shown in a
            // Snackbar on the inflated layout.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission has been granted.
                Log.i(TAG, "CAMERA permission has now been granted. Showing preview.");
                Snackbar.make(view, "CAMERA permission has now been granted", Snackbar.LENGTH_SHORT)
                        .show();
            } else {
                Log.i(TAG, "CAMERA permission was NOT granted.");
                Snackbar.make(view, "CAMERA permission was NOT granted.", Snackbar.LENGTH_SHORT)
                        .show();
            }

        } else {
            // Any other permission request is left to the base activity.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
