/*
 * Screen for creating or editing a call: it loads lookup lists from the server, stores actions and
 * segments in the local database, fills the spinners from that database, and posts the form as an
 * AddCallRequest. Control moves through request codes, all answered in NetworkRequestCompleted:
 * 1022 loads lookups on start, 1030 refreshes scripts from the menu, and 1023 saves. Choosing a
 * segment starts a background task that loads that segment's scripts from the database into the
 * autocomplete field, and picking a suggestion sets scriptId. Post-type checkboxes are built from
 * the lookups with their type ids as view ids, and types 2 and 3 open popups that gather plan and
 * group ids. Saripaar validation gates saving, and its success callback builds and sends the
 * request.
 */
package com.dratelio.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.dratelio.R;
import com.dratelio.adapters.GroupPopupListAdapter;
import com.dratelio.adapters.PlanPopupListAdapter;
import com.dratelio.adapters.SpinnerAdapter;
import com.dratelio.database.Database;
import com.dratelio.listners.ApiResponse;
import com.dratelio.listners.DialogButtonClickListener;
import com.dratelio.model.Request.AddCallRequest;
import com.dratelio.model.Response.AddCallLookup;
import com.dratelio.model.Response.JsonKeyValue;
import com.dratelio.model.Response.PlanListPopupModel;
import com.dratelio.model.Response.PlanStructureModel;
import com.dratelio.model.Response.TypeListPopupModel;
import com.dratelio.network.HTTPWebRequest;
import com.dratelio.util.Utility;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Select;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the spinner, autocomplete, network, validation, dialog and click callbacks itself, so
 * each shared callback tells its sources apart by view id, request code or dialog id.
 */
public class AddCallsActivity extends BaseActivity implements
		AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener, ApiResponse,
		Validator.ViewValidatedAction, Validator.ValidationListener,
		DialogButtonClickListener, View.OnClickListener {

	private static final String TAG = "AddCallsActivity";
	private LinearLayout relative_container;
	private View view;
	private Typeface tfRegular;
	/**
	 * Holds the last parsed lookup payload; a 1030 response overwrites it with a script payload,
	 * while fillAdapterData reads it only right after a 1022 response.
	 */
	private AddCallLookup lookupResponse;
	private Database db;
	/**
	 * Post types from the lookups; each type id doubles as the view id of its generated checkbox.
	 */
	private ArrayList<TypeListPopupModel> cbList;
	private ArrayList<JsonKeyValue> actions_value;
	private ArrayList<JsonKeyValue> segments_value;
	private ArrayList<JsonKeyValue> scripts_value;
	private ArrayList<JsonKeyValue> subSection_value;
	/**
	 * Saripaar checks these spinners when validate runs; their failures come back through
	 * onValidationFailed as toasts, because they are not EditTexts.
	 */
	@Select
	private Spinner sp_actions, sp_segments;
	private Spinner sp_subsection;
	private AutoCompleteTextView txtAutoScript;
	private LinearLayout linearCbContainer, layout_subsections, cb_subsection,layout_strike_price;
	/**
	 * Keys of the chosen action, segment and script; zero means nothing chosen, and a zero
	 * scriptId blocks saving.
	 */
	private int actionId, segmentId, scriptId;
	/**
	 * Required fields; an empty one gets an inline error from onValidationFailed, and
	 * onAllRulesPassed clears it once the field passes.
	 */
	@NotEmpty
	private EditText edtSl, edtT1, edtT2, edtPrice;
	private EditText edtContract;
	private CheckBox cbIsOption;
	private Validator validator;
	/**
	 * Type ids of checked post-type checkboxes, rebuilt by setArraySelected just before saving.
	 */
	private List<Integer> arraySelected;
	private String str_title = "";
	private boolean isEditMode;
	private AddCallRequest callData;
	private ArrayList<PlanListPopupModel> planList;
	private ArrayList<PlanStructureModel> groupList;
	private PlanPopupListAdapter mPlanAdapter;
	private GroupPopupListAdapter mGroupAdapter;
	/**
	 * Ids of selected plans and groups, rebuilt from the selected flags in planList and groupList;
	 * these lists are what gets saved, not the state of the checkboxes.
	 */
	private List<Integer> arraySelectedPlans;
	private List<Integer> arraySelectedGroups;
	/**
	 * Value text of the chosen option subsection, "Call" or "Put", sent as is; it stays empty
	 * until the subsection spinner reports a selection.
	 */
	private String str_subsection = "";
	private EditText edtStrikePrice;
	/**
	 * Shown while loadDataInDb reads scripts for a segment.
	 */
	private ProgressBar progressSync;
    private FrameLayout frameLoader;
    private RelativeLayout loader_layout;

    /**
     * Intent data is read first because the toolbar title comes from it, and fillViewData later
     * needs isEditMode and callData.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIntentData(getIntent());
		SetToolbarTitle(str_title);
		showBackArrow(true);
		setNavigationDrawer(false);
		findViews();
	}

	/**
	 * Builds the form into the container supplied by BaseActivity, then hides it behind the loader
	 * until the lookups request (code 1022) answers.
	 */
	public void findViews() {
		view = LayoutInflater.from(this).inflate(R.layout.activity_addcalls,
				container);
		tfRegular = Utility.getRalewayRegular(this);
		validator = new Validator(this);
		validator.setViewValidatedAction(this);
		validator.setValidationListener(this);
		arraySelected = new ArrayList<Integer>();
		arraySelectedPlans = new ArrayList<Integer>();
		arraySelectedGroups = new ArrayList<Integer>();

		relative_container = (LinearLayout) view
				.findViewById(R.id.relative_addcall);
        frameLoader = (FrameLayout) view.findViewById(R.id.frame_Loader);
        loader_layout=(RelativeLayout) view.findViewById(R.id.layout_loader);
		layout_strike_price = (LinearLayout) view.findViewById(R.id.layout_strike_price);
		edtStrikePrice = (EditText) view.findViewById(R.id.edt_strikePrice);
		db = new Database(this);
		linearCbContainer = (LinearLayout) view
				.findViewById(R.id.linearCbContainer);
		layout_subsections = (LinearLayout) view
				.findViewById(R.id.layout_subsections);
		cb_subsection = (LinearLayout) view.findViewById(R.id.cb_subsection);
		sp_actions = (Spinner) view.findViewById(R.id.sp_actions);
		sp_segments = (Spinner) view.findViewById(R.id.sp_segments);
		txtAutoScript = (AutoCompleteTextView) view
				.findViewById(R.id.tvAutoCompleteScript);
		sp_subsection = (Spinner) view.findViewById(R.id.sp_subsection);
		cbIsOption = (CheckBox) view.findViewById(R.id.cbIsOption);
		progressSync = (ProgressBar) view.findViewById(R.id.progressSync);
		edtPrice = (EditText) view.findViewById(R.id.edt_initiatingPrice);
		edtPrice.setTypeface(tfRegular);
		edtT1 = (EditText) view.findViewById(R.id.edt_t1);
		edtT1.setTypeface(tfRegular);

		edtT2 = (EditText) view.findViewById(R.id.edt_t2);
		edtT2.setTypeface(tfRegular);

		edtSl = (EditText) view.findViewById(R.id.edt_sl);
		edtSl.setTypeface(tfRegular);

		edtContract = (EditText) view.findViewById(R.id.edt_contract);
		edtContract.setTypeface(tfRegular);

		// The option subsection list is fixed here with keys 1 and 2 rather than taken from the
		// lookups.
		subSection_value = new ArrayList<JsonKeyValue>();
		JsonKeyValue one = new JsonKeyValue();
		one.setKey(1);
		one.setValue("Call");
		subSection_value.add(one);
		JsonKeyValue two = new JsonKeyValue();
		two.setKey(2);
		two.setValue("Put");
		subSection_value.add(two);
		sp_subsection.setAdapter(new SpinnerAdapter(AddCallsActivity.this,
				android.R.layout.simple_spinner_dropdown_item, subSection_value));

		sp_subsection.setOnItemSelectedListener(this);
		cbIsOption.setOnClickListener(this);
        // The form stays hidden until a response arrives, because NetworkRequestCompleted reveals
        // it for every request code.
        relative_container.setVisibility(View.GONE);
        frameLoader.setVisibility(View.VISIBLE);
        loader_layout.setVisibility(View.VISIBLE);
		HTTPWebRequest.createJsonRequest(AddCallsActivity.this,
				1022, "https://api.example/app/public/index.php/call/getlookups", "",
				AddCallsActivity.this, false);
	}

	// Get data from bundle passed for edit.
	private void getIntentData(Intent intent) {
		// In edit mode the call to change arrives as a serialized AddCallRequest under
		// "UserDataModel" inside the "UserData" bundle; outside edit mode callData stays null.
		if (intent != null) {
			isEditMode = intent.getBooleanExtra("isEditMode", false);
			str_title = intent.getStringExtra("PageTitle");
			if (isEditMode) {
				Bundle args = intent
						.getBundleExtra("UserData");
				callData = (AddCallRequest) args
						.getSerializable("UserDataModel");
			}
		}
	}

	// Fill views if data exists.
	private void fillViewData() {
		// Runs only from fillAdapterData, after the spinner adapters exist, so the positions
		// looked up here refer to the lists just read from the database.
		if (callData != null) {
			// Reads scripts for segmentId as it stands at this moment; loadDataInDb replaces this
			// list when a segment is selected.
			scripts_value = db.getScripts(segmentId);
			sp_actions.setSelection(getObjectPosition(actions_value,
					callData.getAction()));
			int position = getObjectPosition(segments_value,
					callData.getSegmentID());
			// set script id for edit mode
			scriptId = callData.getScriptID();
			sp_segments.setSelection(position);

			// Position 2 is the third entry of the segments list, not key 2; an option call is
			// recognised by a strike price other than "0", and then the option checkbox,
			// subsection spinner and strike price field are shown and filled.
			if (position == 2 && !callData.getStrikePrice().equals("0")) {
				cb_subsection.setVisibility(View.VISIBLE);
				cbIsOption.setChecked(true);

				if (cbIsOption.isChecked()) {
					layout_subsections.setVisibility(View.VISIBLE);
					layout_strike_price.setVisibility(View.VISIBLE);
					edtStrikePrice.setText(callData.getStrikePrice());
					sp_subsection.setSelection(getObjectPosition(
							subSection_value, callData.getSubSection()));
				} else {
					layout_subsections.setVisibility(View.GONE);
					layout_strike_price.setVisibility(View.GONE);
				}
			}
			edtPrice.setText(callData.getInitiatingPrice());
			edtT1.setText(callData.getT1());
			edtT2.setText(callData.getT2());
			edtSl.setText(callData.getSL());
			edtContract.setText(callData.getContract());
			// Post-type checkboxes are hidden in edit mode, though setArraySelected still reads
			// their checked states at save time.
			linearCbContainer.setVisibility(View.GONE);
		}
	}

	// Create checkboxes dynamically.
	private void createCategoryCheckBoxesDynamically() {
		// Each box's view id is set to its type id, so setArraySelected and the popup done
		// handlers can find it again with findViewById, and checkboxClickListener reacts to ids 2
		// and 3. A type named News with count 4 reads "News (4) ".
		arraySelected = new ArrayList<Integer>();
		for (int i = 0; i < cbList.size(); i++) {
			CheckBox tempCheckbox = (CheckBox) View.inflate(this,
					R.layout.material_checkbox, null);
			tempCheckbox.setOnClickListener(checkboxClickListener);
			tempCheckbox.setId(cbList.get(i).getTypeID());
			tempCheckbox.setText(cbList.get(i).getTypeName() + " ("
					+ cbList.get(i).getCount() + ") ");
			linearCbContainer.addView(tempCheckbox);
		}
	}

	/**
	 * Returns the index of the first entry whose key equals id, or 0 when none does, so an unknown
	 * id selects the first entry; for keys [3, 5, 7], id 5 gives 1 and id 9 gives 0.
	 */
	private int getObjectPosition(ArrayList<JsonKeyValue> objectList, int id) {
		for (int i = 0; i < objectList.size(); i++) {
			if (objectList.get(i).getKey() == id) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Same lookup by value text, ignoring case, with the same fallback to index 0; in the
	 * subsection list "call" gives 0 and "Put" gives 1.
	 */
	private int getObjectPosition(ArrayList<JsonKeyValue> objectList,
			String object) {
		for (int i = 0; i < objectList.size(); i++) {
			if (objectList.get(i).getValue().equalsIgnoreCase(object)) {
				return i;
			}
		}
		return 0;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_addcall, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void NetworkRequestCompleted(int RequestCode, JsonObject Result) {
		JSONObject obj, responseObject;
		Gson gson = new GsonBuilder().create();
		try {

			// Every response, whatever its code, first swaps the loader for the form.
			obj = new JSONObject(String.valueOf(Result));
            relative_container.setVisibility(View.VISIBLE);
            frameLoader.setVisibility(View.GONE);
            loader_layout.setVisibility(View.GONE);


            // 1022 answers the startup lookups, 1023 the save, and 1030 the script refresh from
            // the menu.
            switch (RequestCode) {

				case 1022:
					if (obj.getBoolean("IsSuccess")) {
						responseObject = obj.getJSONObject("Data");
						lookupResponse = gson.fromJson(
								responseObject.toString(), AddCallLookup.class);

						// insert lookups in db and then fill the spinners.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// The database inserts come before fillAdapterData because the
								// spinners read actions and segments back from the database, not
								// from the response.
								db.insertValueInAction(lookupResponse
										.getActionList());
								db.insertValueInSegment(lookupResponse
										.getSegmentList());
								fillAdapterData();
							}
						});
					} else {
						Utility.showToast(AddCallsActivity.this,
								obj.getString("Message"));
					}
					break;
				case 1023:
					if (obj.getBoolean("IsSuccess")) {

						// Dialog id 3 makes onPositiveButtonClicked close the screen once the user
						// acknowledges the saved call.
						Utility.showDialog(
								this,
								getResources().getString(R.string.title_Success),
								obj.getString("Message"),
								getResources().getString(R.string.title_OK), null, this,
								3);
					} else {
						Utility.showToast(AddCallsActivity.this,
								obj.getString("Message"));
					}
					break;
				case 1030:
					if (obj.getBoolean("IsSuccess")) {
						responseObject = obj.getJSONObject("Data");
						lookupResponse = gson.fromJson(
								responseObject.toString(), AddCallLookup.class);
						// Only the script table is refreshed; the autocomplete shows the new
						// scripts only after loadDataInDb runs again for a segment.
						db.insertValueInScript(lookupResponse.getScriptList());
						txtAutoScript.setEnabled(true);
					} else {
						Utility.showToast(AddCallsActivity.this,
								obj.getString("Message"));
					}
					break;
			}

		} catch (JSONException e) {
			// A malformed response is only logged, and no request-specific step runs.
			rootLogger.error(Utility.createLogableFormat(Utility
					.getStringStackTrace(e)));
		}

	}

	/**
	 * Spinner listeners are attached after the adapters, and fillViewData runs last so its
	 * setSelection calls find the loaded lists.
	 */
	private void fillAdapterData() {

		cbList = lookupResponse.getPostTypes();
		planList = lookupResponse.getPlanList();
		groupList = lookupResponse.getGroupList();

		actions_value = db.getActions();
		segments_value = db.getSegments();

		// Checkboxes are built only when the lookups contain post types.
		if (cbList.size() > 0)
			createCategoryCheckBoxesDynamically();

		sp_actions.setAdapter(new SpinnerAdapter(AddCallsActivity.this,
				android.R.layout.simple_spinner_dropdown_item, actions_value));

		sp_segments
				.setAdapter(new SpinnerAdapter(AddCallsActivity.this,
						android.R.layout.simple_spinner_dropdown_item,
						segments_value));

		sp_actions.setOnItemSelectedListener(this);
		sp_segments.setOnItemSelectedListener(this);
		if (isEditMode)
			fillViewData();
	}

	@Override
	public void networkError(int RequestCode, String ErrorCode) {
        super.networkError(RequestCode, ErrorCode);
	}

	@Override
	public void responseError(int RequestCode, String ErrorCode) {
		super.responseError(RequestCode, ErrorCode);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_add_call:
			// Results arrive through onValidationSucceeded or onValidationFailed.
			validator.validate();
			break;

		case R.id.action_refresh:
			// The autocomplete is disabled and the keyboard hidden while scripts reload; the 1030
			// success branch enables the field again.
			HTTPWebRequest.createJsonRequest(AddCallsActivity.this, 1030,
					"https://api.example/app/public/index.php/call/getscriptlookups", "", AddCallsActivity.this,
					false);
			txtAutoScript.setEnabled(false);

			Utility.HideKeyboard(AddCallsActivity.this, txtAutoScript);
			break;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPositiveButtonClicked(int dialogID) {

		super.onPositiveButtonClicked(dialogID);
		switch (dialogID) {
		// Only the save's success dialog, id 3, closes the screen.
		case 3:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onNegativeButtonClicked(int dialogID) {
		super.onNegativeButtonClicked(dialogID);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

		// One listener serves all three spinners and tells them apart by view id.
		Spinner spinner = (Spinner) parent;
		switch (spinner.getId()) {
		case R.id.sp_actions:
			if (sp_actions.getSelectedItem() != null) {
				JsonKeyValue actionData = (JsonKeyValue) sp_actions
						.getSelectedItem();
				Log.d("AddCallsActivity", "" + actionData.getKey());
				actionId = actionData.getKey();
			}
			break;
		case R.id.sp_segments:
			if (sp_segments.getSelectedItem() != null) {
				JsonKeyValue segmentData = (JsonKeyValue) sp_segments
						.getSelectedItem();
				Log.d("AddCallsActivity", "" + segmentData.getKey());
				// Segments with key 0 or below are ignored, leaving segmentId and the script list
				// as they were.
				if (segmentData.getKey() > 0) {
					segmentId = segmentData.getKey();
					// show hide subsection.
					if (segmentId == 2) {
						// The option checkbox shows only for segment key 2; for any other segment
						// it hides, while the subsection and strike price rows keep their
						// visibility.
						cb_subsection.setVisibility(View.VISIBLE);
					} else
						cb_subsection.setVisibility(View.GONE);
					// load scripts of the segment from db and fill
					// autocomplete for script.
					new loadDataInDb(segmentId)
							.execute();

					txtAutoScript.setOnItemClickListener(this);
				}
			}
			break;

		case R.id.sp_subsection:
			if (sp_subsection.getSelectedItem() != null) {
				str_subsection = ((JsonKeyValue) sp_subsection
						.getSelectedItem()).getValue();
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onValidationSucceeded() {
		// Zero means no script was picked for the current segment, which includes the "no result
		// found" placeholder whose key is 0.
		if (scriptId == 0) {
			Utility.showToast(AddCallsActivity.this,
					getString(R.string.str_script_validation));
			return;
		}
		AddCallRequest callRequest = new AddCallRequest();

		callRequest.setAction(actionId);

		callRequest.setSegmentID(segmentId);
		callRequest.setScriptID(scriptId);

		// Post-type ids are gathered from the checkboxes here, while plan and group ids keep
		// whatever the popups or checkbox taps last built.
		setArraySelected();
		// Only edits carry the existing call id.
		if (isEditMode && callData != null)
			callRequest.setCallID(callData.getCallID());
		callRequest.setInitiatingPrice(edtPrice.getText().toString());
		callRequest.setT1(edtT1.getText().toString());
		callRequest.setT2(edtT2.getText().toString());
		callRequest.setSL(edtSl.getText().toString());
		callRequest.setPostTypes(arraySelected);
		callRequest.setPlanList(arraySelectedPlans);
		callRequest.setGroupList(arraySelectedGroups);
		callRequest.setContract(edtContract.getText().toString());
		callRequest.setSubSection(str_subsection);
		// Strike price and subsection are sent even when the option rows are hidden.
		callRequest.setStrikePrice(edtStrikePrice.getText().toString());
		// The answer arrives in NetworkRequestCompleted as request code 1023.
		HTTPWebRequest.createJsonRequest(AddCallsActivity.this,
				1023, "https://api.example/app/public/index.php/call/savecall", callRequest,
				AddCallsActivity.this, true);
	}

	@Override
	public void onValidationFailed(List<ValidationError> errors) {
		// EditText failures show inline on the field; spinner failures from @Select have no error
		// slot and show as toasts.
		for (ValidationError error : errors) {
			View view = error.getView();
			String message = error.getCollatedErrorMessage(this);
			// Display error messages in prompts
			if (view instanceof EditText) {
				((EditText) view).setError(message);
			}
			else {
				Utility.showToast(this, message);
			}
		}
	}

	@Override
	public void onAllRulesPassed(View view) {
		if (view instanceof EditText) {
			((EditText) view).setError(null);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item comes from the adapter rather than the source list because the dropdown shows
		// filtered suggestions, and position indexes into that filtered set.
		JsonKeyValue data = (JsonKeyValue) parent.getAdapter().getItem(position);

		Log.d("AddCallsActivity", "" + data.getKey());
		// Apart from edit-mode setup and loadDataInDb, which clears the pick for each segment's
		// list, only this sets scriptId. Typing a name without choosing it from the dropdown keeps
		// whatever id was picked last in this segment.
		scriptId = data.getKey();

		Log.d("ScriptId====>", "" + scriptId);
	}

	/**
	 * Reloads script suggestions for one segment: the pre step clears the typed text and scriptId
	 * so a script from the previous segment is not carried over, the background step reads the
	 * database, and the post step attaches the adapter on the UI thread.
	 */
	private class loadDataInDb extends AsyncTask<Void, Void, Void> {
		private ArrayList<JsonKeyValue> arrayNewScript = new ArrayList<JsonKeyValue>();
		private int segmentID = 0;

		private loadDataInDb(int segID) {
			this.segmentID = segID;

		}

		/**
		 * Built in doInBackground; stays null if the database read throws.
		 */
		ArrayAdapter<JsonKeyValue> mAdapter;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressSync.setVisibility(View.VISIBLE);
			txtAutoScript.setText("");
			scriptId = 0;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Suggestions appear after one typed character.
			txtAutoScript.setThreshold(1);
			txtAutoScript.setAdapter(mAdapter);
			// In edit mode the call's own segment shows, and picks again, the saved script. An id
			// not in this segment's list falls back to the first entry, which may be the placeholder.
			if (isEditMode && segmentID == callData.getSegmentID()) {
				scriptId = callData.getScriptID();
				txtAutoScript.setText(scripts_value.get(getObjectPosition(scripts_value,
						scriptId)).getValue());
			}
			mAdapter.notifyDataSetChanged();
			progressSync.setVisibility(View.GONE);
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				scripts_value = db.getScripts(segmentID);
				// An empty segment gets one placeholder entry with key 0; picking it leaves
				// scriptId at 0, which onValidationSucceeded rejects.
				if (scripts_value.size() == 0) {
					JsonKeyValue jsonKeyValue = new JsonKeyValue();
					jsonKeyValue.setKey(0);
					jsonKeyValue.setValue("no result found");
					scripts_value.add(jsonKeyValue);
				}
				mAdapter = new ArrayAdapter<JsonKeyValue>(AddCallsActivity.this,
						android.R.layout.simple_dropdown_item_1line,
						scripts_value);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Only the option checkbox is routed here; checking it reveals the subsection spinner and
	 * strike price field, and unchecking hides them without clearing their values.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.cbIsOption:
			if (cbIsOption.isChecked()) {
				layout_subsections.setVisibility(View.VISIBLE);
				layout_strike_price.setVisibility(View.VISIBLE);
			} else {
				layout_subsections.setVisibility(View.GONE);
				layout_strike_price.setVisibility(View.GONE);
			}
			break;
		}
	}

	/**
	 * Handles taps on the generated post-type checkboxes; only type ids 2 and 3 react, while other
	 * boxes just toggle and are read at save time.
	 */
	View.OnClickListener checkboxClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			CheckBox checkBox = (CheckBox) view;
			int id = checkBox.getId();
			switch (id) {
			case 2:
				setArraySelectedPlans();
				// A box with plans already selected is forced back on, so unchecking it only
				// reopens the popup; it turns off only through the done button leaving nothing
				// selected.
				if (arraySelectedPlans != null && arraySelectedPlans.size() > 0)
					checkBox.setChecked(true);
				showPlanListPopup();
				break;

			case 3:
				setArraySelectedGroups();
				if (arraySelectedGroups != null
						&& arraySelectedGroups.size() > 0)
					checkBox.setChecked(true);
				showGroupListPopup();
				break;
			}
		}
	};

	/**
	 * Same handling as checkboxClickListener, driven by checked-state changes instead of taps.
	 */
	CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			int id = buttonView.getId();
			switch (id) {
			case 2:
				setArraySelectedPlans();
				if (arraySelectedPlans != null && arraySelectedPlans.size() > 0)
					buttonView.setChecked(true);
				showPlanListPopup();
				break;

			case 3:

				setArraySelectedGroups();
				if (arraySelectedGroups != null
						&& arraySelectedGroups.size() > 0)
					buttonView.setChecked(true);
				showGroupListPopup();
				break;
			}
		}
	};

	// Show popup for plan list.
	private void showPlanListPopup() {
		// A new dialog and adapter are built on each open from planList, so selections taken back
		// by the done button carry over to the next open.
		final Dialog planlist_popup = new Dialog(this);
		planlist_popup.setContentView(R.layout.layout_planlist_popup);

		planlist_popup.setTitle("Select Plan");
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(planlist_popup.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.CENTER;
		planlist_popup.getWindow().setAttributes(lp);

		final LinearLayoutManager planLayoutManager = new LinearLayoutManager(
				this);
		planLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		planLayoutManager.scrollToPosition(0);

		RecyclerView plan_recycler = (RecyclerView) planlist_popup
				.findViewById(R.id.recycler_plan_list);
		Button btn_done = (Button) planlist_popup.findViewById(R.id.btn_done);
		plan_recycler.setLayoutManager(planLayoutManager);
		mPlanAdapter = new PlanPopupListAdapter(planList);
		plan_recycler.setAdapter(mPlanAdapter);
		btn_done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Done takes the adapter's list back as planList and rebuilds the selected ids
				// from it; with nothing selected, the plan checkbox (view id 2) is unchecked.
				planList = mPlanAdapter.getPlanGroupList();
				setArraySelectedPlans();
				if (arraySelectedPlans == null
						|| arraySelectedPlans.size() == 0) {
					CheckBox tempCheckbox = (CheckBox) findViewById(2);
					if (tempCheckbox != null)
						tempCheckbox.setChecked(false);
				}

				Log.d("Selected Plans==>", ""
						+ String.valueOf(arraySelectedPlans));

				planlist_popup.dismiss();
			}
		});

		planlist_popup.show();
	}

	// Show popup for group list.
	private void showGroupListPopup() {
		// Works like the plan popup but over groupList with GroupPopupListAdapter, reusing the
		// plan popup layout and unchecking the checkbox with view id 3 when no group is selected.
		final Dialog planlist_popup = new Dialog(this);
		planlist_popup.setContentView(R.layout.layout_planlist_popup);

		planlist_popup.setTitle("Select Group");
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(planlist_popup.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.CENTER;
		planlist_popup.getWindow().setAttributes(lp);

		final LinearLayoutManager planLayoutManager = new LinearLayoutManager(
				this);
		planLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		planLayoutManager.scrollToPosition(0);

		RecyclerView plan_recycler = (RecyclerView) planlist_popup
				.findViewById(R.id.recycler_plan_list);
		Button btn_done = (Button) planlist_popup.findViewById(R.id.btn_done);
		plan_recycler.setLayoutManager(planLayoutManager);
		mGroupAdapter = new GroupPopupListAdapter(groupList);
		plan_recycler.setAdapter(mGroupAdapter);
		btn_done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				groupList = mGroupAdapter.getGroupList();

				setArraySelectedGroups();
				if (arraySelectedGroups == null
						|| arraySelectedGroups.size() == 0) {
					CheckBox tempCheckbox = (CheckBox) findViewById(3);
					if (tempCheckbox != null)
						tempCheckbox.setChecked(false);
				}

				Log.d("Selected Group==>", ""
						+ String.valueOf(arraySelectedGroups));
				planlist_popup.dismiss();
			}
		});

		planlist_popup.show();
	}

	// Set array of Grouplist ID.
	public void setArraySelectedGroups() {
		// Rebuilds the group id list in place, keeping the same list object that
		// onValidationSucceeded sends; a null groupList leaves it empty. Groups 4, 7 and 9 with
		// only 7 and 9 selected give [7, 9].
		if (arraySelectedGroups != null && arraySelectedGroups.size() > 0) {
			arraySelectedGroups.clear();
		}
		if (groupList == null)
			return;
		for (int k = 0; k < groupList.size(); k++) {
			PlanStructureModel dataObj = groupList.get(k);
			if (dataObj.isSelected()) {
				arraySelectedGroups.add(dataObj.getGroupID());
			}
		}
	}

	// Set array of Planlist ID.
	public void setArraySelectedPlans() {
		// Same in-place rebuild for plan ids, taken from the selected flags in planList.
		if (arraySelectedPlans != null && arraySelectedPlans.size() > 0) {
			arraySelectedPlans.clear();
		}
		if (planList == null)
			return;
		for (int k = 0; k < planList.size(); k++) {
			PlanListPopupModel dataObj = planList.get(k);
			if (dataObj.isSelected()) {
				arraySelectedPlans.add(dataObj.getPlanID());
			}
		}
	}

	// Set array of checkboes for which values are selected.
	public void setArraySelected() {
		// Looks up each post type's checkbox by its type id, skips any id with no view, and adds
		// the ids of checked boxes in cbList order.
		arraySelected.clear();
		for (TypeListPopupModel model : cbList) {
			CheckBox tempCheckbox = (CheckBox) findViewById(model.getTypeID());
			if (tempCheckbox != null) {
				if (tempCheckbox.isChecked()) {
					arraySelected.add(model.getTypeID());
				}
			}
		}
	}
}
