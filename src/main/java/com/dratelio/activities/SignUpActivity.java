/*
 * Collects a new user's sign-up details, an optional cropped circular profile photo and an India
 * or non-India choice, then hands them all to GetMobileNumberActivity. onCreate inflates the
 * layout into the base activity's container and wires the listeners. The sign-up button runs the
 * annotation-driven Saripaar validator, whose callbacks either mark fields through their
 * TextInputLayout wrappers or build a UserLoginDetailsRequest. The photo flow is a chain of
 * activity results: a dialog starts the camera or gallery, that result launches a crop activity,
 * and the crop result is decoded, downsampled and shown. ImageUri, croppedImageUri, pic_file and
 * FilePath carry state between these asynchronous steps.
 */
package com.dratelio.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.camera.CropImageIntentBuilder;
import com.dratelio.AppConfig;
import com.dratelio.R;
import com.dratelio.customviews.IonCircleTransform;
import com.dratelio.model.Request.UserLoginDetailsRequest;
import com.dratelio.util.Utility;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.ConfirmPassword;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Password;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

public class SignUpActivity extends BaseActivity implements
		View.OnClickListener, Validator.ViewValidatedAction, Validator.ValidationListener, CompoundButton.OnCheckedChangeListener {

	@NotEmpty(message = "First Name is mandatory", trim = true)
	private EditText edtFirstName;
	@NotEmpty(message = "Last Name is mandatory")
	private EditText edtLastName;
	@NotEmpty(message = "City is mandatory")
	private EditText edtCity;
	@NotEmpty(message = "State is mandatory")
	private EditText edtState;
	/**
	 * Has no rule, so the referral code is optional; setReferrer prefills it from preferences.
	 */
	private EditText edtReferCode;
	private Typeface tfRegular;
	private Button button;

	@Email(message = "Email address is mandatory")
	private EditText edtEmail;
	@Password(message = "6 character password is mandatory", min = 6)
	private EditText edtPassword;
	@ConfirmPassword(message = "Password doesn't match")
	private EditText edtConfirmPassword;

	private Validator validator;
	private LinearLayout linerUserProfileImage;
	// camera code.
	private static final int CAMERA_REQUEST = 1;
	/**
	 * Request codes let onActivityResult tell each step of the photo flow apart.
	 */
	private static final int RESULT_LOAD_IMAGE = 2;

	private static final int GALLERY_KITKAT_INTENT_CALLED = 3;
	private static final int CROP_IMAGE_GALLERY = 4;
	private static final int CROP_IMAGE_CAMERA = 5;

	/**
	 * Holds the camera output file for the camera path, or the picked image for the gallery path.
	 * In the camera path the crop result is later read back from this same URI.
	 */
	private Uri ImageUri;
	/**
	 * Crop output for the gallery path only, pointing at a fresh temp file.
	 */
	private Uri croppedImageUri;
	private ImageView ivProfilePic;
	/**
	 * Local path of the last cropped picture, sent as the user image URL: null until a photo is
	 * cropped, and "" after Remove.
	 */
	private String FilePath;
	private static final String TAG = "SignUpActivity";
	private View view;
	private static final int REQUEST_CAMERA = 0;
	private File pic_file;

	private SwitchCompat switch_pass1, switch_pass2;
	/**
	 * Track visibility separately from the switches' checked state; each switch change flips the
	 * matching flag.
	 */
	private boolean isPasswordVisible, isPassword2Visible;
	private TextView tvIndianUser,tvNonIndianUser;
	private CardView cvIndianUser,cvNonIndianUser;
	/**
	 * Sent both inside the request and as a separate bundle extra.
	 */
	private boolean isFromIndia = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be loaded before findView, which applies it to every field and the button.
		tfRegular = Utility.getRalewayRegular(this);
		showBackArrow(true);
		SetTabToolbarTitle(getResources().getString(R.string.sign_up));
		setNavigationDrawer(false);
		findView();
		// Runs after findView because it writes to edtReferCode, which findView assigns.
		setReferrer();
	}

	private void setReferrer() {
		String referralCode = AppConfig.preferenceGetString("referralCode","");
		// A stored code fills the field; otherwise the field is cleared to "".
		if(!TextUtils.isEmpty(referralCode)){
			edtReferCode.setText(referralCode);
		}else{
			edtReferCode.setText("");
		}
	}

	public void findView() {
		// Attaches the layout to the base activity's container, so every lookup below goes through
		// this inflated view.
		view = LayoutInflater.from(this).inflate(R.layout.activity_sign_up, container);
		// The validator is created here but only reads the annotated fields when validate() is
		// called, by which point findView has assigned them all.
		validator = new Validator(this);
		validator.setViewValidatedAction(this);
		validator.setValidationListener(this);
		switch_pass1 = (SwitchCompat) view.findViewById(R.id.switch_current);
		switch_pass2 = (SwitchCompat) view.findViewById(R.id.switch_new);
		switch_pass1.setOnCheckedChangeListener(this);
		switch_pass2.setOnCheckedChangeListener(this);
		linerUserProfileImage = (LinearLayout) view.findViewById(R.id.linerUserProfileImage);
		tvIndianUser = (TextView) view.findViewById(R.id.tvIndianUser);
		tvNonIndianUser = (TextView) view.findViewById(R.id.tvNonIndianUser);
		cvIndianUser = (CardView) view.findViewById(R.id.cvIndianUser);
		cvNonIndianUser = (CardView) view.findViewById(R.id.cvNonIndianUser);
		ivProfilePic = (ImageView) view.findViewById(R.id.iv_profile_pic);
		edtFirstName = (EditText) view.findViewById(R.id.edt_first_name);
		
		edtFirstName.setTypeface(tfRegular);
		edtLastName = (EditText) view.findViewById(R.id.edt_last_name);
		edtLastName.setTypeface(tfRegular);
		edtEmail = (EditText) view.findViewById(R.id.edt_email);
		edtEmail.setTypeface(tfRegular);
		edtPassword = (EditText) view.findViewById(R.id.edt_password);
		edtPassword.setTypeface(tfRegular);
		edtConfirmPassword = (EditText) view.findViewById(R.id.edt_confirm_password);
		edtConfirmPassword.setTypeface(tfRegular);
		edtCity = (EditText) view.findViewById(R.id.edt_city);
		edtCity.setTypeface(tfRegular);
		edtState = (EditText) view.findViewById(R.id.edt_state);
		edtState.setTypeface(tfRegular);
		edtReferCode = (EditText) view.findViewById(R.id.edt_refer_code);
		edtReferCode.setTypeface(tfRegular);

		button = (Button) view.findViewById(R.id.btn_signUp);
		button.setTypeface(tfRegular);
		button.setOnClickListener(this);
		tvIndianUser.setOnClickListener(this);
		tvNonIndianUser.setOnClickListener(this);
		ivProfilePic.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		// Hides the soft keyboard before the activity closes.
		Utility.HideKeyboard(this, view);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_signUp:
			// Results arrive asynchronously through onValidationSucceeded or onValidationFailed,
			// plus onAllRulesPassed for each view that passes.
			validator.validate();
			break;
		case R.id.iv_profile_pic:
			SelectImage();
			break;
		case R.id.tvIndianUser:
			selectIsFromIndia(true);
			break;
		case R.id.tvNonIndianUser:
			selectIsFromIndia(false);
			break;
		default:
			break;
		}
	}

	private void SelectImage() {
		final CharSequence[] options = { "Take Photo", "Choose from Gallery", "Remove", "Cancel" };

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Upload Photo");
		builder.setItems(options, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int item) {

				// Options are matched by their label text, so changing a label in the options
				// array needs the same change in these comparisons.
				if (options[item].equals("Take Photo")) {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// A timestamped file at the external storage root is passed as EXTRA_OUTPUT,
					// so the camera writes the full-size photo there, and the CAMERA_REQUEST
					// result then crops it.
					pic_file = new File(Environment.getExternalStorageDirectory(),
							"tmp_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
					ImageUri = Uri.fromFile(pic_file);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, ImageUri);
					intent.putExtra("return-data", true);
					startActivityForResult(intent, CAMERA_REQUEST);

				} else if (options[item].equals("Choose from Gallery")) {

					Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					// The chooser's result comes back under RESULT_LOAD_IMAGE.
					startActivityForResult(Intent.createChooser(intent, "Select Picture"), RESULT_LOAD_IMAGE);

				} else if (options[item].equals("Remove")) {

					// Restores the default picture and clears FilePath, so the request later
					// carries an empty image path.
					ivProfilePic.setImageResource(R.mipmap.ic_profile_pic);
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

		// Cancelled camera or gallery picks are ignored.
		if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {

			try {
				// CropImage uses the ImageUri set when the camera was launched.
				CropImage();
			} catch (Exception e) {
				rootLogger.error(Utility.createLogableFormat(Utility.getStringStackTrace(e)));
			}

		} else if (requestCode == GALLERY_KITKAT_INTENT_CALLED && resultCode == RESULT_OK) {

			try {
				ImageUri = data.getData();

				CropImage();
			} catch (Exception ex) {
				rootLogger.error(Utility.createLogableFormat(Utility.getStringStackTrace(ex)));
			}

		} else if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK) {
			// The cursor is closed in finally even when the query or the crop launch throws.
			Cursor c = null;
			try {
				ImageUri = data.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };

				c = getContentResolver().query(ImageUri, filePathColumn, null, null, null);
				c.moveToFirst();
				// A new temp file with a "_.jpg" suffix receives the crop, leaving the gallery
				// source untouched.
				pic_file = new File(Environment.getExternalStorageDirectory(),
						"tmp_" + System.currentTimeMillis() + "_.jpg");
				croppedImageUri = Uri.fromFile(pic_file);

				final CropImageIntentBuilder cropImage1 = new CropImageIntentBuilder(3, 4, 120, 120, croppedImageUri);
				cropImage1.setSourceImage(ImageUri);
				cropImage1.setCircleCrop(true);
				cropImage1.setOutlineCircleColor(Color.WHITE);
				cropImage1.setOutputQuality(100);

				Log.d(TAG, "cropping image");
				startActivityForResult(cropImage1.getIntent(this), CROP_IMAGE_GALLERY);

			} catch (Exception ex) {
				rootLogger.error(Utility.createLogableFormat(Utility.getStringStackTrace(ex)));
			} finally {
				if (c != null) {
					c.close();
				}
			}

		} else if (requestCode == CROP_IMAGE_CAMERA) {

			// Crop results do not check resultCode; a missing intent or missing extras leaves the
			// previous picture and FilePath in place.
			if (data != null) {

				if (data.getExtras() != null) {
					// The camera crop wrote its output back to ImageUri, so that same path is both
					// decoded and stored.
					FilePath = ImageUri.getPath();
					File file = new File(FilePath);
					// Downsampled toward 110 by 110 before the circle transform so a full-size
					// photo is not loaded into memory.
					Bitmap theBitmap = decodeSampledBitmapFromResource(file.getAbsolutePath(), 110, 110);
					theBitmap = new IonCircleTransform(3).transform(theBitmap);
					ivProfilePic.setImageBitmap(theBitmap);
				}

			}
		} else if (requestCode == CROP_IMAGE_GALLERY) {

			if ((data != null) && (data.getExtras() != null)) {
				// The gallery crop wrote to croppedImageUri, so its path becomes FilePath.
				FilePath = croppedImageUri.getPath();
				Bitmap theBitmap = decodeSampledBitmapFromResource(FilePath, 110, 110);
				theBitmap = new IonCircleTransform(3).transform(theBitmap);
				ivProfilePic.setImageBitmap(theBitmap);
			}
		}
	}

	/**
	 * Two passes: the bounds-only decode fills outWidth and outHeight without allocating pixels,
	 * and the second pass decodes with the computed sample size.
	 */
	public Bitmap decodeSampledBitmapFromResource(String pathName, int reqWidth, int reqHeight) {

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(pathName, options);
	}

	/**
	 * Doubles the sample size while half of each dimension, divided by it, still exceeds the
	 * target. For example, a 1000 by 800 image with a 110 by 110 target has halves 500 and 400:
	 * size 2 gives 250 and 200, size 4 gives 125 and 100, and since 100 is not above 110 it
	 * returns 4. Images no larger than the target return 1.
	 */
	public int calculateInSampleSize(

	BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2 and
			// keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	/**
	 * Falls back to the internal image store when external storage is not mounted.
	 */
	private Uri getUri() {
		String state = Environment.getExternalStorageState();
		if (!state.equalsIgnoreCase(Environment.MEDIA_MOUNTED))
			return MediaStore.Images.Media.INTERNAL_CONTENT_URI;

		return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	}

	/**
	 * Inserts the bitmap into the MediaStore under the title "Title" and parses the returned
	 * string into a Uri.
	 */
	public Uri getImageUri(Context inContext, Bitmap inImage) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
		return Uri.parse(path);
	}

	// image url for realpath.
	public String getRealPathFromURI(Uri contentUri) {
		String _pathuri = "";
		Cursor cursor = null;
		try {

			String[] proj = { MediaStore.Images.Media.DATA };
			cursor = AppConfig.getContext().getContentResolver().query(contentUri, proj, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();

			_pathuri = cursor.getString(column_index);

		} catch (Exception e) {
			e.printStackTrace();
			_pathuri = "";
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return _pathuri;

	}

	// Validator Method
	@Override
	public void onValidationSucceeded() {

		// Text fields are trimmed before being copied into the request; FilePath goes in as it
		// stands.
		UserLoginDetailsRequest userLoginFormData = new UserLoginDetailsRequest();
		userLoginFormData.setFirstName(edtFirstName.getText().toString().trim());
		userLoginFormData.setLastName(edtLastName.getText().toString().trim());
		userLoginFormData.setEmail(edtEmail.getText().toString().trim());
		userLoginFormData.setPassword(edtPassword.getText().toString().trim());
		userLoginFormData.setCity(edtCity.getText().toString().trim());
		userLoginFormData.setUserImageUrl(FilePath);
		userLoginFormData.setState(edtState.getText().toString().trim());
		//device Info....
		userLoginFormData.setDeviceID(AppConfig.preferenceGetString("android_id", ""));
		userLoginFormData.setDeviceUDID(AppConfig.preferenceGetString(getResources().getString(R.string.preference_gcmtoken), ""));
		userLoginFormData.setIsBasicLogin(true);
		userLoginFormData.setAndroid(true);
		userLoginFormData.setIndianUser(isFromIndia);
		// Reads the JVM's os.version system property, alongside the Build constants below.
		userLoginFormData.setOSVersion(System.getProperty("os.version"));
		userLoginFormData.setRelease(Build.VERSION.RELEASE);
		userLoginFormData.setDevice(Build.DEVICE);
		userLoginFormData.setModel(Build.MODEL);
		userLoginFormData.setProduct(Build.PRODUCT);
		userLoginFormData.setBrand(Build.BRAND);
		userLoginFormData.setDisplay(Build.DISPLAY);
		userLoginFormData.setUnknown("unknown");
		userLoginFormData.setHardware(Build.HARDWARE);
		userLoginFormData.setAndroidDeviceInfoID(Build.ID);
		userLoginFormData.setManufacturer(Build.MANUFACTURER);
		userLoginFormData.setSerial(Build.SERIAL);
		userLoginFormData.setAndroidDeviceInfoUser(Build.USER);
		userLoginFormData.setHost(Build.HOST);
		userLoginFormData.setPaidApp(false);

		// Stays null if the package lookup fails, and the request then carries a null app version.
		String version = null;
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			version = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		userLoginFormData.setAppVersion(version);
		userLoginFormData.setParentReferralCode(edtReferCode.getText().toString().trim());

		Intent intent = new Intent(this, GetMobileNumberActivity.class);
		Bundle bundle = new Bundle();
		// GetMobileNumberActivity must read these same keys: the request sits inside a bundle
		// stored under "UserData".
		bundle.putSerializable("UserDataModel", userLoginFormData);
		bundle.putBoolean("is_from_india",isFromIndia);
		intent.putExtra("UserData", bundle);
		intent.putExtra("Normal_Singup", true);
		startActivity(intent);

	}

	@Override
	public void onValidationFailed(List<ValidationError> errors) {
		// Each failing view is handled in turn, so every broken field shows its own message at
		// once.
		for (ValidationError error : errors) {
			View view = error.getView();
			String message = error.getCollatedErrorMessage(this);
			if (view instanceof EditText) {
				// The error is set on the EditText's grandparent only when that is a
				// TextInputLayout; other views get a toast instead.
				final ViewParent parent = view.getParent().getParent();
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
		if (view instanceof EditText) {
			ViewParent parent = view.getParent().getParent();
			if (parent instanceof TextInputLayout) {
				((TextInputLayout) parent).setErrorEnabled(false);
				((TextInputLayout) parent).setError(null);
			}
		}

	}

	protected void CropImage() {
		// ImageUri is both the source and the crop destination here, so the crop replaces the
		// camera file.
		final CropImageIntentBuilder cropImage = new CropImageIntentBuilder(3, 4, 120, 120, ImageUri);
		cropImage.setSourceImage(ImageUri);
		cropImage.setCircleCrop(true);
		cropImage.setOutlineCircleColor(Color.WHITE);
		cropImage.setOutputQuality(100);
		startActivityForResult(cropImage.getIntent(this), CROP_IMAGE_CAMERA);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// A camera permission result only reports its outcome in a Snackbar; other request codes
		// go to the base class.
		if (requestCode == REQUEST_CAMERA) {
			// Received permission result for camera permission.
			Log.i(TAG, "Received response for Camera permission request.");

			// Check if the only required permission has been granted
			if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// Camera permission has been granted
				Log.i(TAG, "CAMERA permission has now been granted. Showing preview.");
				Snackbar.make(view, "CAMERA permission has now been granted", Snackbar.LENGTH_SHORT).show();
			} else {
				Log.i(TAG, "CAMERA permission was NOT granted.");
				Snackbar.make(view, "CAMERA permission was NOT granted.", Snackbar.LENGTH_SHORT).show();

			}

		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
			case R.id.switch_current:
				if (isPasswordVisible) {
					edtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
					// Keeps the cursor at the end of the text after the transformation changes.
					edtPassword.setSelection(edtPassword.getText().length());
					isPasswordVisible = false;
				} else {
					edtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					edtPassword.setSelection(edtPassword.getText().length());
					isPasswordVisible = true;
				}
				break;

			case R.id.switch_new:
				if (isPassword2Visible) {
					edtConfirmPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
					edtConfirmPassword.setSelection(edtConfirmPassword.getText().length());
					isPassword2Visible = false;
				} else {
					edtConfirmPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					edtConfirmPassword.setSelection(edtConfirmPassword.getText().length());
					isPassword2Visible = true;
				}
				break;

			default:
				break;
		}

	}

	/**
	 * Highlights the chosen card and greys the other, then stores the choice used by
	 * onValidationSucceeded.
	 */
	private void selectIsFromIndia(boolean isFromIndia) {
		if(isFromIndia){
			cvIndianUser.setCardBackgroundColor(getResources().getColor(R.color.primary));
			cvNonIndianUser.setCardBackgroundColor(getResources().getColor(R.color.color_grey));
		}else{
			cvIndianUser.setCardBackgroundColor(getResources().getColor(R.color.color_grey));
			cvNonIndianUser.setCardBackgroundColor(getResources().getColor(R.color.primary));
		}
		this.isFromIndia =isFromIndia;
	}

}
