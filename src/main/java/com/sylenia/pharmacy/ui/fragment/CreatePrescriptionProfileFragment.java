/*
 * Collects the basic details of a prescription profile: who it is for, name, birth date, gender,
 * phone, prescription number and store number. The form starts blank, or is prefilled from the
 * JSON in the "user_profile" argument when "edit_profile" is set. Radio buttons and the date
 * picker write into plain fields (whoFor, gender, selectedYear/Month/Day), which validateAndSave
 * checks before submitProfile builds a PrescCustomerProfile. onCreateView must run before
 * bindViews, which runs from onActivityCreated and needs both the inflated rootView and the edit
 * flag. The profile is not sent from here: its JSON goes to the next screen as "dashboard_extra",
 * while deletion is sent directly.
 */
package com.sylenia.pharmacy.ui.fragment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.sylenia.pharmacy.R;
import com.sylenia.pharmacy.network.DataFetcher;
import com.sylenia.pharmacy.request.DeleteMemberRequest;
import com.sylenia.pharmacy.request.Session;
import com.sylenia.pharmacy.request.addprescriptionprofile.PrescCustomerProfile;
import com.sylenia.pharmacy.response.CustomerInformation;
import com.sylenia.pharmacy.response.DeleteMemberResponse;
import com.sylenia.pharmacy.response.SignedInUserDetails;
import com.sylenia.pharmacy.ui.SingleFragmentActivity;
import com.sylenia.pharmacy.util.AnalyticsTracker;
import com.sylenia.pharmacy.util.LocalManager;
import com.sylenia.pharmacy.util.UiUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CreatePrescriptionProfileFragment extends BaseFragment implements View.OnClickListener {

	private EditText firstNameEt, lastNameEt, prescriptionNumEt, storeNumEt, dobField, phoneNoEt;
	private DatePickerDialog datePickerDialog;
	private TextView doneButton, prescriptionNumHelp, storeNumHelp;
	/**
	 * selectedYear, selectedMonth and selectedDay stay -1 until a date is picked or loaded, and
	 * validateAndSave treats any -1 as a missing birth date. selectedMonth is 1-based, unlike
	 * pickerMonth, which holds the 0-based Calendar month used only to open the picker.
	 */
	private int pickerYear, pickerMonth, pickerDay, selectedYear = -1, selectedMonth = -1, selectedDay = -1;
	private View rootView;
	private Calendar calendar = Calendar.getInstance();
	private RadioButton maleRb, femaleRb, yourselfRb, childRb, anotherAdultRb;
	/**
	 * An empty string means nothing has been chosen yet. whoFor holds "yourself", "child" or
	 * "another adult" and decides when a birth date must be cleared.
	 */
	private String gender = "", whoFor = "";
	private Boolean isCalledFromAddMember = false, isEditProfile = false;
	/**
	 * Sent as the profile id; it stays 0 unless an existing profile is loaded for editing.
	 */
	private  int memberId = 0;
	/**
	 * Kept as a field so the dismiss listener can read the dialog's agreed flag after the user
	 * answers.
	 */
	ChildMinorDialogue childDialogue;
	/**
	 * Only set in edit mode, yet deletion and restoreProfileFields read it.
	 */
	CustomerInformation customerInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getArguments();

	}

	@Override
	public void onResume() {
		super.onResume();
		if (LocalManager.getInstance().getSelectedStore() != null) {
			storeNumEt.setText(LocalManager.getInstance().getSelectedStore().getUnitNumber() + "");
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		bindViews();
	}

	private void bindViews() {
		firstNameEt = (EditText) rootView.findViewById(R.id.firstName);
		lastNameEt = (EditText) rootView.findViewById(R.id.lastName);
		phoneNoEt = (EditText) rootView.findViewById(R.id.phoneNo);

		// The formatting watcher that takes a country code needs API 21. On older devices the
		// number is typed unformatted, which submitProfile accepts because it strips non-digits
		// anyway.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			phoneNoEt.addTextChangedListener(new PhoneNumberFormattingTextWatcher("US"));
		}
		prescriptionNumEt = (EditText) rootView.findViewById(R.id.prescriptionNumEt);
		storeNumEt = (EditText) rootView.findViewById(R.id.storeNumEt);
		storeNumEt.setOnClickListener(this);
		dobField = (EditText) rootView.findViewById(R.id.dobEt);
		createDatePicker();
		// Returning true consumes every touch, so the field's own focus and keyboard handling
		// never run. The picker opens only when the finger lifts.
		dobField.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP)
					showDatePicker();
				return true;
			}
		});
		doneButton = (TextView) rootView.findViewById(R.id.done);
		doneButton.setOnClickListener(this);
		prescriptionNumHelp = (TextView) rootView.findViewById(R.id.whatsThisTvPrescriptionNumEt);
		prescriptionNumHelp.setOnClickListener(this);
		storeNumHelp = (TextView) rootView.findViewById(R.id.whatsThisTvStoreNumEt);
		storeNumHelp.setOnClickListener(this);
		maleRb = (RadioButton) rootView.findViewById(R.id.maleRB);
		maleRb.setOnClickListener(this);
		femaleRb = (RadioButton) rootView.findViewById(R.id.femaleRB);
		femaleRb.setOnClickListener(this);
		yourselfRb = (RadioButton) rootView.findViewById(R.id.yourselfRB);
		yourselfRb.setOnClickListener(this);
		// While LocalManager's flag is set, the "yourself" option cannot be chosen.
		if (LocalManager.getInstance().getFlag()) {
			yourselfRb.setEnabled(false);
		}
		childRb = (RadioButton) rootView.findViewById(R.id.childRB);
		childRb.setOnClickListener(this);
		anotherAdultRb = (RadioButton) rootView.findViewById(R.id.anotherAdultRB);
		anotherAdultRb.setOnClickListener(this);
		createDatePicker();
		if(isEditProfile) {
			Log.d("isEditMember","" +isEditProfile);
			// Edit mode: the profile arrives as JSON and fills every field, along with the
			// matching date limits.
			String customerProfile = getArguments().getString("user_profile", null);
			if (customerProfile != null) {
				Gson gson = new Gson();
				customerInfo = gson.fromJson(customerProfile, CustomerInformation.class);
				// The profile id must be numeric text, otherwise parseInt throws and binding
				// stops.
				memberId = Integer.parseInt(customerInfo.getPatientProfId());
				firstNameEt.setText(customerInfo.getFirstName());
				lastNameEt.setText(customerInfo.getLastName());
                prescriptionNumEt.setText(customerInfo.getPatientProfId());
				DateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
				Calendar calendar = Calendar.getInstance();
				// The stored birth date is epoch milliseconds held as a string.
				calendar.setTimeInMillis(Long.parseLong(customerInfo.getDob()));
				dobField.setText(formatter.format(calendar.getTime()));
				selectedYear = calendar.get(Calendar.YEAR);
				// stored 1-based, as in the date picker callback
				selectedMonth = calendar.get(Calendar.MONTH) + 1;
				selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
				// Only "M" or "F" (in any case) selects a button. Any other value leaves gender
				// empty, so saving asks for it.
				if (customerInfo.getGender().equalsIgnoreCase("M")){
					maleRb.setChecked(true);
					gender = "M";
				} else if (customerInfo.getGender().equalsIgnoreCase("F")){
					femaleRb.setChecked(true);
					gender = "F";
				}
				// The patient type codes are the same ones submitProfile writes: C is child (the
				// adult options are then locked), A is yourself and P is another adult. Each code
				// applies its birth-date range, and an unknown code leaves whoFor empty.
				if (customerInfo.getPatientType().equalsIgnoreCase("C")){
					childRb.setChecked(true);
					yourselfRb.setEnabled(false);
					anotherAdultRb.setEnabled(false);
					whoFor = "child";
					setChildDateRange();
				} else if (customerInfo.getPatientType().equalsIgnoreCase("A")){
					yourselfRb.setChecked(true);
					whoFor = "yourself";
					setAdultDateRange();
				} else if (customerInfo.getPatientType().equalsIgnoreCase("P")){
					anotherAdultRb.setChecked(true);
					setAdultDateRange();
					whoFor = "another adult";
				}
				((SingleFragmentActivity)getActivity()).setupDeleteButton();
				phoneNoEt.setText(customerInfo.getPhone());

			}
		}
	}

	 /**
	  * Builds a fresh picker so limits from an earlier range don't linger, then allows birth dates
	  * from 18 × 31536000000 ms ago up to now. 31536000000 ms is 365 days (365×24×3600×1000), so
	  * leap days are ignored and the bound falls a few days short of 18 calendar years.
	  */
	 public void setChildDateRange(){
		createDatePicker();
		datePickerDialog.getDatePicker()
				.setMinDate(System.currentTimeMillis() - (18 * 31536000000L));
		datePickerDialog.getDatePicker()
				.setMaxDate(System.currentTimeMillis());
	}

	/**
	 * Adults must be born between 100 and 18 of those 365-day years ago, so a date within the last
	 * 18 years cannot be picked.
	 */
	public void setAdultDateRange(){
		createDatePicker();
		datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - (18 * 31536000000L));
		datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - (100 * 31536000000L));
	}

	/**
	 * Opens the picker on today's date. For example, picking 5 March 1990 delivers monthOfYear 2,
	 * shows "03/05/1990" and stores selectedMonth 3.
	 */
	private void createDatePicker() {
		final Calendar c = Calendar.getInstance();
		pickerYear = c.get(Calendar.YEAR);
		pickerMonth = c.get(Calendar.MONTH);
		pickerDay = c.get(Calendar.DAY_OF_MONTH);

		datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				DateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
				Calendar cal = Calendar.getInstance();
				// set() keeps the current time of day, but only the date part is formatted.
				cal.set(year, monthOfYear, dayOfMonth);
				dobField.setText(formatter.format(cal.getTime()));
				selectedYear = year;
				selectedMonth = monthOfYear + 1;
				selectedDay = dayOfMonth;
			}
		}, pickerYear, pickerMonth, pickerDay);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_create_prescription_profile,
				container, false);
		// The arguments are read here rather than in bindViews because bindViews runs later and
		// needs isEditProfile. The add-member flag takes precedence over edit when choosing the
		// analytics screen name.
		isCalledFromAddMember = getArguments().getBoolean("is_called_from_add_member", false);
		isEditProfile= getArguments().getBoolean("edit_profile", false);
		if (isCalledFromAddMember) {
			AnalyticsTracker.trackScreenView(getActivity(), "RxAdd_member_profile");
		} else if (isEditProfile){
			AnalyticsTracker.trackScreenView(getActivity(), "RxEdit_profile");
		} else {
			AnalyticsTracker.trackScreenView(getActivity(), "RxCreate_profile");
		}
		return rootView;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

	}

	@Override
	public void onDetach() {
		super.onDetach();

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		switch (id) {
			case R.id.done: {
				validateAndSave();
			}
			break;
			case R.id.maleRB: {
				gender = "M";
			}
			break;
			case R.id.femaleRB: {
				gender = "F";
			}
			break;
			case R.id.yourselfRB: {
				// Moving between the child range and an adult range clears the date, since the old
				// date may fall outside the new limits. Switching between "yourself" and "another
				// adult" keeps it.
				if (whoFor.equals("child")) clearBirthDate();
				yourselfRb.setChecked(true);
				childRb.setChecked(false);
				anotherAdultRb.setChecked(false);
				whoFor = "yourself";
				// Prefills the names from the signed-in user, keeping whatever is typed where a
				// name is null.
				SignedInUserDetails user = UiUtil.getSignedInUser(getActivity());
				if (user.getLastName() != null) {
					lastNameEt.setText(user.getLastName());
				}
				if (user.getFirstName() != null) {
					firstNameEt.setText(user.getFirstName());
				}
				createDatePicker();
				datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - (18 * 31536000000L));
				datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - (100 * 31536000000L));

			}
			break;
			case R.id.childRB: {
				if (!whoFor.equals("child")) clearBirthDate();
				yourselfRb.setChecked(false);
				// The names are cleared because the profile is for someone other than the user.
				lastNameEt.setText("");
				firstNameEt.setText("");
				childRb.setChecked(true);
				anotherAdultRb.setChecked(false);
				whoFor = "child";
				FragmentManager fm = getActivity().getSupportFragmentManager();
				childDialogue = new ChildMinorDialogue();
				childDialogue.setStyle(ChildMinorDialogue.STYLE_NO_TITLE,R.style.Dialog_NoTitle3);
				childDialogue.show(fm,"ChildMinorDialogue2");
				// Running the pending transaction now makes show() take effect, so getDialog()
				// returns the created dialog and the dismiss listener can be attached.
				fm.executePendingTransactions();

				childDialogue.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// If the user agreed, the child range is applied to the existing picker
						// and, in edit mode, the names cleared above are restored. If they
						// declined, "child" is unchecked and whoFor is reset, so saving asks for a
						// choice again.
						if (childDialogue.agreed){
							datePickerDialog.getDatePicker()
									.setMinDate(System.currentTimeMillis() - (18 * 31536000000L));
							datePickerDialog.getDatePicker()
									.setMaxDate(System.currentTimeMillis());
							if(isEditProfile){
								restoreProfileFields();
							}
						}else{
							childRb.setChecked(false);
							whoFor = "";
						}
					}
				});

			}
			break;
			case R.id.anotherAdultRB: {
				if (whoFor.equals("child")) clearBirthDate();
				lastNameEt.setText("");
				firstNameEt.setText("");
				yourselfRb.setChecked(false);
				childRb.setChecked(false);
				anotherAdultRb.setChecked(true);
				createDatePicker();
				datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - (18 * 31536000000L));
				datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - (100 * 31536000000L));
				whoFor = "another adult";
			}
			break;
			case R.id.storeNumEt: {
				SingleFragmentActivity.launch(this, null,
						FindFragment.class, "Find Store");
			}
			break;
			// Both help links open the same dialog; the boolean argument tells it which
			// explanation to show.
			case R.id.whatsThisTvPrescriptionNumEt: {
				FragmentManager fm = getActivity().getSupportFragmentManager();
				WhatisThisDialogue whatisThisDialogue = new WhatisThisDialogue();
				Bundle b = new Bundle();
				b.putBoolean("is_called_from_prescription", true);
				whatisThisDialogue.setArguments(b);
				whatisThisDialogue.show(fm, "WhatisThisDialogue");
			}
			break;
			case R.id.whatsThisTvStoreNumEt: {
				FragmentManager fm = getActivity().getSupportFragmentManager();
				WhatisThisDialogue whatisThisDialogue = new WhatisThisDialogue();
				Bundle b = new Bundle();
				b.putBoolean("is_called_from_prescription", false);
				whatisThisDialogue.setArguments(b);
				whatisThisDialogue.show(fm, "WhatisThisDialogue");
			}
			break;
			// Deletes the loaded profile immediately, without the confirmation that
			// requestDeleteMember shows.
			case R.id.delete:{
				deleteMember(customerInfo);
			}
		}

	}

	/**
	 * Restores only the names and the number; date, gender and phone keep their current values.
	 */
	private void restoreProfileFields(){
		firstNameEt.setText(customerInfo.getFirstName());
		lastNameEt.setText(customerInfo.getLastName());
		prescriptionNumEt.setText(customerInfo.getPatientProfId());
	}

	/**
	 * Resetting to -1 makes validateAndSave demand a new birth date.
	 */
	private void clearBirthDate(){
		selectedYear = -1;
		selectedMonth = -1;
		selectedDay = -1;
		dobField.setText("");
	}

	/**
	 * Does nothing when no user is signed in. Otherwise it sends the user's session key and the
	 * profile id as JSON. On error the base class handles the error and the progress indicator is
	 * hidden.
	 */
	private void deleteMember(CustomerInformation customerProfile) {

		SignedInUserDetails user = UiUtil.getSignedInUser(getActivity());
		if (user != null) {
			Session session = new Session();
			session.setSessionKey(user.getSessionKey());
			DeleteMemberRequest addPersonProfileRequest = new DeleteMemberRequest();
			addPersonProfileRequest.setSession(session);
			addPersonProfileRequest.setProfileId(customerProfile.getPatientProfId());
			Gson gson = new Gson();
			String dashboardRequestString = gson.toJson(addPersonProfileRequest);
			DataFetcher.deleteMember(getActivity(), dashboardRequestString, createDeleteResponseListener(),
					DeleteMemberResponse.class, new com.android.volley.Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							CreatePrescriptionProfileFragment.super.onErrorResponse(error);
							UiUtil.dismissProgress();

							AnalyticsTracker.trackAddMemberFailure3(getActivity());
						}
					});

		}
	}

	private Response.Listener<DeleteMemberResponse> createDeleteResponseListener() {
		return new Response.Listener<DeleteMemberResponse>() {

			@Override
			public void onResponse(DeleteMemberResponse response) {
				// The progress indicator is dismissed whatever the status. Only a "success" status
				// shows the toast and finishes the host activity; any other status leaves the
				// screen as it is.
				AnalyticsTracker.trackDeleteProfileSuccess(getActivity(), customerInfo.getPatientProfId() );
				UiUtil.dismissProgress();
				if (response.getStatus().equalsIgnoreCase("success")) {
					UiUtil.showToast(getActivity(), "Member deleted Successfully");
					if (getActivity() == null)
						return;
					getActivity().finish();
				}

			}
		};
	}

	/**
	 * Checks run in this order, and the first failure shows a toast and stops: who the profile is
	 * for, first name, birth date (tested by the outer if), gender, then phone. Last name is never
	 * required.
	 */
	private void validateAndSave() {
		if (whoFor.isEmpty()) {
			showShortToast("Select Who’s this Prescription Profile for?");
			return;
		}
		if (firstNameEt.getText().toString().trim().isEmpty()) {
			showShortToast("Enter FirstName");
			return;
		}
		if (selectedYear != -1 && selectedMonth != -1 && selectedDay != -1) {
			if (gender.isEmpty()) {
				showShortToast("Select Gender");
				return;
			}
			if (phoneNoEt.getText().toString().trim().isEmpty()) {
				showShortToast("Enter Phone Number");
				return;
			}
			// A missing prescription or store number only prompts the user. "Continue" submits
			// anyway, and "Add Now" just closes the dialog so the fields can be filled in.
			if (prescriptionNumEt.getText().toString().trim().isEmpty() || storeNumEt.getText().toString().trim().isEmpty()) {
				new MaterialDialog.Builder(getContext())
						.content(getString(R.string.no_prescription_message))
						.positiveText("Continue")
						.negativeText("Add Now")
						.cancelable(false)
						.onPositive(new MaterialDialog.SingleButtonCallback() {
							@Override
							public void onClick(MaterialDialog dialog, DialogAction which) {
								submitProfile();
							}
						})
						.onNegative(new MaterialDialog.SingleButtonCallback() {
							@Override
							public void onClick(MaterialDialog dialog, DialogAction which) {
								dialog.dismiss();
							}
						}).show();
			} else {
				submitProfile();
			}
		} else {
			showShortToast("Enter Date of Birth");
		}
	}

	public void showDatePicker() {
		datePickerDialog.show();
	}

	private void submitProfile() {
		PrescCustomerProfile customerProfile = new PrescCustomerProfile();
		// The birth date is unpadded, month first. For example, 5 March 1990 becomes "3/5/1990",
		// while the field shows "03/05/1990".
		customerProfile.setBirthDate(selectedMonth + "/" + selectedDay + "/" + selectedYear);
		customerProfile.setFirstName(firstNameEt.getText().toString().trim());
		customerProfile.setLastName(lastNameEt.getText().toString().trim());
		if(phoneNoEt.getText().toString().trim().length() > 0){
			// Keeps only digits, so "(212) 555-0100" is sent as "2125550100".
			customerProfile.setHomePhone(phoneNoEt.getText().toString().replaceAll("[^0-9]",""));
		}
		// Insurance is marked absent here; the next step sets it again from its own choice.
		customerProfile.setInsurPresent("no");
		if (yourselfRb.isChecked()) {
			customerProfile.setPatientType("A");
		} else if (childRb.isChecked()) {
			customerProfile.setPatientType("C");
		} else if (anotherAdultRb.isChecked()) {
			customerProfile.setPatientType("P");
		}
		customerProfile.setGender(gender);
		customerProfile.setStoreNumber(storeNumEt.getText().toString().trim());
		customerProfile.setRxNumber(prescriptionNumEt.getText().toString().trim());
        customerProfile.setProfileId(memberId);
		Bundle homeExtra = new Bundle();
		Gson gson = new Gson();
		String dashboardString = gson.toJson(customerProfile);
		homeExtra.putString("dashboard_extra", dashboardString);
		homeExtra.putBoolean("edit_profile", isEditProfile);
		// Add-member and edit flows go to AddMemberProfileFragment. A new profile goes to
		// CreatePrescriptionProfileFragment2, which reads the "dashboard_extra" and "edit_profile"
		// keys set above.
		if (isCalledFromAddMember) {
			SingleFragmentActivity.launch(getActivity(), homeExtra, AddMemberProfileFragment.class, "Add Family Member");
		} else if (isEditProfile) {
			SingleFragmentActivity.launch(getActivity(), homeExtra, AddMemberProfileFragment.class, "Edit Profile");
		} else {
			SingleFragmentActivity.launch(getActivity(), homeExtra, CreatePrescriptionProfileFragment2.class, "Create Profile");
		}
	}

	/**
	 * Refuses when the loaded profile's id equals the patient id UiUtil holds for the active user;
	 * otherwise it asks for confirmation.
	 */
	public void requestDeleteMember(){
		if (customerInfo.getPatientProfId().equals(UiUtil.getPatientId(getActivity()))){
			new MaterialDialog.Builder(getContext())
					.title("Delete Member!")
					.content("This member is currently an active user. You cannot delete an active user.")
					.positiveText("OK")
					.cancelable(false)
					.onPositive(new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(MaterialDialog dialog, DialogAction which) {
							dialog.dismiss();
						}
					}).show();
		} else {
			showDeleteConfirmation();
		}
	}

	/**
	 * Only "Yes" proceeds to deleteMember; both buttons close the dialog first.
	 */
	public void showDeleteConfirmation(){
		new MaterialDialog.Builder(getContext())
				.title("Delete Member!")
				.content("Are you sure you want to delete the member?")
				.positiveText("Yes")
				.negativeText("No")
				.cancelable(false)
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog dialog, DialogAction which) {
						dialog.dismiss();
						deleteMember(customerInfo);
					}
				})
				.onNegative(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog dialog, DialogAction which) {
						dialog.dismiss();
					}
				}).show();
	}
}
