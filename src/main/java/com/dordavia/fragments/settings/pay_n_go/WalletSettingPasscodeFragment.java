/*
 * Collects a four-digit wallet passcode from four single-character fields, then either registers a
 * new passcode or checks an existing one with the server. The isForValidation argument picks the
 * mode. In setup mode, the first full entry is held in userPascode and the fields are cleared; a
 * second entry must match it before savePasscode posts it. In validation mode, the entry goes
 * straight to validatePasscode. An entry is submitted by the continue button or by
 * CustomTextWatcher when the fourth field gets text. Server replies update the wallet preference
 * shared through LocalManager, and the forgot-passcode dialog can switch the screen from
 * validation into setup mode.
 */
package com.dordavia.fragments.settings.pay_n_go;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.dordavia.R;
import com.dordavia.apptracking.AppTrackingWrapper;
import com.dordavia.customui.TwoButtonDialog;
import com.dordavia.data_objects.BasicResponse;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.WalletPrefCard;
import com.dordavia.fragments.BaseFragment;
import com.dordavia.malls.AddFragments;
import com.dordavia.malls.NoDrawerActivity;
import com.dordavia.malls.TabPagerSetupActivity;
import com.dordavia.network.ErrorMapping;
import com.dordavia.network.HelperVolley;
import com.dordavia.network.apiCallResponse.SaveWalletPreference;
import com.dordavia.requestbody.Request_UpdateBuyerPrefForWallet;
import com.dordavia.requestbody.Request_ValidateWalletPasscode;
import com.dordavia.util.AppPrefs;
import com.dordavia.util.AppUtil;
import com.dordavia.util.UiUtil;

public class WalletSettingPasscodeFragment extends BaseFragment implements View.OnClickListener
{
	/**
	 * Root of the inflated layout, through which every field lookup goes; onCreateView must set it
	 * before setupViews, the watchers or the delayed refocus run.
	 */
	private View mRoot;
	/**
	 * First setup-mode entry, held until a second entry matches it; null means the next full entry
	 * counts as a first entry. It is cleared after a matching save but kept after a mismatch, so a
	 * retry is compared with the same first entry.
	 */
	private String userPascode = null;
	/**
	 * True validates an existing passcode and false sets a new one; it is read from the arguments
	 * and set to false after a successful forgot-passcode check.
	 */
	private boolean isForValidation = false;
	/**
	 * Set by submitPasscode when a second setup entry is compared. While it is true, the next
	 * non-empty change in the fourth field only clears the flag instead of submitting, so that
	 * entry waits for the continue button.
	 */
	boolean isSavingProcessed = false;

	public String getUserPascode()
	{
		return userPascode;
	}

	public void setUserPascode(String userPascode)
	{
		this.userPascode = userPascode;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mRoot = inflater.inflate(R.layout.wallet_settings_passcode_layout_sy, container, false);

		// Arguments are optional; without them the screen stays in setup mode.
		Bundle bundle = getArguments();
		if (bundle != null)
			isForValidation = bundle.getBoolean("isForValidation");

		// setupViews reads isForValidation, so the argument has to be read before this call.
		setupViews();

		if (!isForValidation) {
			AppTrackingWrapper.trackScreenView(getActivity(), "Pay&Go Setting Passcode");
			setScreenName("Pay&Go Setting Passcode");
		}
		else
		{
			AppTrackingWrapper.trackScreenView(getActivity(),"Pay&Go Validate Passcode");
			setScreenName("Pay&Go Validate Passcode");
		}

		return mRoot;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Runs on every resume, not only the first, so the keyboard reopens on the first digit
		// field each time the screen comes back.
		refocusFirstField();
	}

	/**
	 * Registers the click listeners and one CustomTextWatcher per digit field, focuses the first
	 * field, then sets the forgot link and button label by mode. It is called from onCreateView
	 * and again from resetPasscodeWithPassword after the mode changes.
	 */
	private void setupViews()
	{
		((Button) mRoot.findViewById(R.id.wallet_settings_passcode_continue_bt)).setOnClickListener(this);
		((Button)mRoot.findViewById(R.id.wallet_header_help_button)).setOnClickListener(this);
		((EditText) mRoot.findViewById(R.id.wallet_settings_passcode_et_one)).addTextChangedListener(new CustomTextWatcher((EditText)mRoot.findViewById(R.id.wallet_settings_passcode_et_one)));
		((EditText) mRoot.findViewById(R.id.wallet_settings_passcode_et_one)).requestFocus();
		((EditText) mRoot.findViewById(R.id.wallet_settings_passcode_et_two)).addTextChangedListener(new CustomTextWatcher((EditText)mRoot.findViewById(R.id.wallet_settings_passcode_et_two)));
		((EditText) mRoot.findViewById(R.id.wallet_settings_passcode_et_three)).addTextChangedListener(new CustomTextWatcher((EditText)mRoot.findViewById(R.id.wallet_settings_passcode_et_three)));
		((EditText) mRoot.findViewById(R.id.wallet_settings_passcode_et_four)).addTextChangedListener(new CustomTextWatcher((EditText)mRoot.findViewById(R.id.wallet_settings_passcode_et_four)));

		// The forgot-passcode link is visible and clickable only in validation mode; setup mode
		// uses GONE, so the link also takes no layout space.
		if (isForValidation)
		{

			mRoot.findViewById(R.id.wallet_seetings_md_forgot_passcode).setVisibility(View.VISIBLE);
			mRoot.findViewById(R.id.wallet_seetings_md_forgot_passcode).setOnClickListener(this);
			((Button) mRoot.findViewById(R.id.wallet_settings_passcode_continue_bt)).setText("Validate");

		}
		else
		{
			mRoot.findViewById(R.id.wallet_seetings_md_forgot_passcode).setVisibility(View.GONE);
			((Button) mRoot.findViewById(R.id.wallet_settings_passcode_continue_bt)).setText("Continue");
		}

	}

	public void refocusFirstField()
	{
		// The 200 ms delay lets pending focus changes and dialog dismissals finish before the
		// synthetic down/up pair at (0,0) reaches the field; mRoot must still be set when the
		// runnable fires.
		int delay = 200;
		// Simulated tap on the first field so the soft keyboard opens
		new Handler().postDelayed(new Runnable()
		{
			public void run()
			{
				EditText editPassword = (EditText) mRoot.findViewById(R.id.wallet_settings_passcode_et_one);
				editPassword.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
				editPassword.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
			}
		}, delay);
	}

	private void hideKeyboard()
	{
		// The fourth field is used only for its window token, which names the window whose soft
		// keyboard is hidden; getActivity() must be non-null here.
		EditText editText = (EditText) mRoot.findViewById(R.id.wallet_settings_passcode_et_four);
		InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	@Override
	public void onClick(View v)
	{
		// The continue branch repeats submitPasscode's logic, except that it neither hides the
		// keyboard nor sets isSavingProcessed.
		switch (v.getId())
		{
			case R.id.wallet_settings_passcode_continue_bt:

				if (checkFieldsFilled())
				{

					// Digits are joined in field order, so fields holding 1, 2, 3 and 4 give
					// "1234".
					String mEnteredCode = ((EditText) mRoot.findViewById(R.id.wallet_settings_passcode_et_one)).getText()
							.toString();
					mEnteredCode = mEnteredCode + ((EditText) mRoot.findViewById(R.id.wallet_settings_passcode_et_two)).getText()
							.toString();
					mEnteredCode = mEnteredCode + ((EditText) mRoot.findViewById(R.id.wallet_settings_passcode_et_three)).getText()
							.toString();
					mEnteredCode = mEnteredCode + ((EditText) mRoot.findViewById(R.id.wallet_settings_passcode_et_four)).getText()
							.toString();
					if (isForValidation)
						validatePasscode(mEnteredCode);
					else
					{
						// A first setup entry is only stored and the user is asked to enter it
						// again; the comparison happens on the next submit.
						if (getUserPascode() == null)
						{
							setUserPascode(mEnteredCode);
							resetPasscodeFields();
							showVerifyPasscodeDialog("Please reenter your passcode.");
						}

						else
						{
							// On a match, the held entry is cleared right after the request is
							// sent, before any reply arrives.
							if (mEnteredCode.equals(getUserPascode()))
							{
								savePasscode(mEnteredCode);
								setUserPascode(null);
							}

							else
							{
								// On a mismatch, userPascode is kept, so the retry is compared
								// with the same first entry.
								resetPasscodeFields();
								showInvalidPasscodeDialog("Failed to validate Passcode.Please Retry");
							}

						}
					}
				}
				break;

			// Despite the id, this button only leaves the screen by popping the activity's support
			// back stack.
			case R.id.wallet_header_help_button:
				getActivity().getSupportFragmentManager().popBackStack();
				break;

			case R.id.wallet_seetings_md_forgot_passcode:
				showForgotPasscodeDialog();
				break;

			default:
				break;
		}
	}

	/**
	 * Submit path used by CustomTextWatcher when the fourth field receives text; nothing is sent
	 * if checkFieldsFilled finds a blank field, which also shows its dialog.
	 */
	private void submitPasscode()
	{
		if (checkFieldsFilled())
		{
			String mEnteredCode = ((EditText) mRoot.findViewById(R.id.wallet_settings_passcode_et_one)).getText()
					.toString();
			mEnteredCode = mEnteredCode + ((EditText) mRoot.findViewById(R.id.wallet_settings_passcode_et_two)).getText()
					.toString();
			mEnteredCode = mEnteredCode + ((EditText) mRoot.findViewById(R.id.wallet_settings_passcode_et_three)).getText()
					.toString();
			mEnteredCode = mEnteredCode + ((EditText) mRoot.findViewById(R.id.wallet_settings_passcode_et_four)).getText()
					.toString();
			if (isForValidation)
				validatePasscode(mEnteredCode);
			else
			{
				if (getUserPascode() == null)
				{
					setUserPascode(mEnteredCode);
					resetPasscodeFields();
					showVerifyPasscodeDialog("Please reenter your passcode.");
				}
				else
				{
					// Set before the comparison, so it is true after both a match and a mismatch;
					// the fourth-field watcher consumes it on its next non-empty change.
					isSavingProcessed = true;

					if (mEnteredCode.equals(getUserPascode()))
					{
						// Hides the keyboard before the save request and its progress dialog
						// appear.
						hideKeyboard();
						savePasscode(mEnteredCode);
						setUserPascode(null);
					}
					else
					{
						resetPasscodeFields();
						showInvalidPasscodeDialog("Failed to validate Passcode.Please Retry");
					}
				}
			}
		}
	}

	// Moves focus to the next digit field; the last field submits the passcode
	class CustomTextWatcher implements TextWatcher
	{
		private EditText mEditText;
		/**
		 * Each instance is bound to one digit field, and onTextChanged compares that field by
		 * identity with the four looked-up fields to pick the next focus.
		 */
		public CustomTextWatcher(EditText editText)
		{
			mEditText = editText;
		}

		@Override
		public void afterTextChanged(Editable s)
		{

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			// Trimmed-empty text does nothing, so clearing fields in resetPasscodeFields, which
			// also fires this callback, neither moves focus nor submits.
			String text = mEditText.getText().toString().trim();
			if (!text.equalsIgnoreCase(""))
			{
				if ((EditText) mRoot.findViewById(R.id.wallet_settings_passcode_et_one) == mEditText)
				{
					((EditText) mRoot.findViewById(R.id.wallet_settings_passcode_et_two)).requestFocus();
				}
				if ((EditText) mRoot.findViewById(R.id.wallet_settings_passcode_et_two) == mEditText)
				{
					((EditText) mRoot.findViewById(R.id.wallet_settings_passcode_et_three)).requestFocus();
				}
				if ((EditText) mRoot.findViewById(R.id.wallet_settings_passcode_et_three) == mEditText)
				{
					((EditText) mRoot.findViewById(R.id.wallet_settings_passcode_et_four)).requestFocus();
				}
				// Filling the fourth field is the auto-submit trigger, so a full entry needs no
				// button tap unless isSavingProcessed is set.
				if ((EditText) mRoot.findViewById(R.id.wallet_settings_passcode_et_four) == mEditText)
				{
					if(isSavingProcessed)
					{
						isSavingProcessed = false;
					}
					else
						submitPasscode();
				}
			}
		}
	}

	/**
	 * Clears all four fields, focuses the first one, sets the button label from the current state
	 * and reopens the keyboard.
	 */
	public void resetPasscodeFields()
	{
		((EditText) mRoot.findViewById(R.id.wallet_settings_passcode_et_one)).setText("");
		((EditText) mRoot.findViewById(R.id.wallet_settings_passcode_et_one)).requestFocus();
		((EditText) mRoot.findViewById(R.id.wallet_settings_passcode_et_two)).setText("");
		((EditText) mRoot.findViewById(R.id.wallet_settings_passcode_et_three)).setText("");
		((EditText) mRoot.findViewById(R.id.wallet_settings_passcode_et_four)).setText("");
		((EditText) mRoot.findViewById(R.id.wallet_settings_passcode_et_one)).requestFocus();
		// The label follows userPascode: "Confirm" when no first entry is held and "Save" when one
		// waits for its match; validation mode then overrides both with "Validate".
		if (getUserPascode() == null)
			((Button) mRoot.findViewById(R.id.wallet_settings_passcode_continue_bt)).setText("Confirm");
		else
			((Button) mRoot.findViewById(R.id.wallet_settings_passcode_continue_bt)).setText("Save");
		if (isForValidation)
			((Button) mRoot.findViewById(R.id.wallet_settings_passcode_continue_bt)).setText("Validate");
		refocusFirstField();
	}

	/**
	 * Checks fields one to four and stops at the first whose trimmed text is empty, so whitespace
	 * counts as empty. That field gets focus and a single Missing Information dialog is shown; the
	 * method returns true only when all four are non-blank.
	 */
	private boolean checkFieldsFilled()
	{
		String message = "";
		boolean isFilled = true;
		if (((EditText) mRoot.findViewById(R.id.wallet_settings_passcode_et_one)).getText().toString().trim()
				.equalsIgnoreCase(""))
		{
			isFilled = false;
			((EditText) mRoot.findViewById(R.id.wallet_settings_passcode_et_one)).requestFocus();
			message = "Please enter passcode.";
		}
		else if (((EditText) mRoot.findViewById(R.id.wallet_settings_passcode_et_two)).getText().toString().trim()
				.equalsIgnoreCase(""))
		{
			isFilled = false;
			((EditText) mRoot.findViewById(R.id.wallet_settings_passcode_et_two)).requestFocus();
			message = "Please enter passcode.";
		}
		else if (((EditText) mRoot.findViewById(R.id.wallet_settings_passcode_et_three)).getText().toString().trim()
				.equalsIgnoreCase(""))
		{
			isFilled = false;
			((EditText) mRoot.findViewById(R.id.wallet_settings_passcode_et_three)).requestFocus();
			message = "Please enter passcode.";
		}
		else if (((EditText) mRoot.findViewById(R.id.wallet_settings_passcode_et_four)).getText().toString().trim()
				.equalsIgnoreCase(""))
		{
			isFilled = false;
			((EditText) mRoot.findViewById(R.id.wallet_settings_passcode_et_four)).requestFocus();
			message = "Please enter passcode.";
		}

		if (!isFilled)
			showMissingInfoDialog(message);
		return isFilled;
	}

	private void showMissingInfoDialog(String pMessage)
	{
		// Dismissing this dialog, like the invalid, verify and OK dialogs, refocuses the first
		// field so the keyboard returns.
		TwoButtonDialog dialog = new TwoButtonDialog(getActivity());
		dialog.setTitle("Missing Information");
		dialog.setMessage(pMessage);
		dialog.setPositiveText("OK");
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				refocusFirstField();
			}
		});
		dialog.show();
	}

	private void showInvalidPasscodeDialog(String pMessage)
	{
		TwoButtonDialog dialog = new TwoButtonDialog(getActivity());
		dialog.setTitle("Inavlid Passcode");
		dialog.setMessage(pMessage);
		dialog.setPositiveText("OK");
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				refocusFirstField();
			}
		});
		dialog.show();
	}

	private void showVerifyPasscodeDialog(String pMessage)
	{
		TwoButtonDialog dialog = new TwoButtonDialog(getActivity());
		dialog.setTitle("Verify Passcode");
		dialog.setMessage(pMessage);
		dialog.setPositiveText("OK");
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				refocusFirstField();
			}
		});
		dialog.show();
	}

	/**
	 * Uses the localized OK string and sets no dismiss listener, so closing it does not refocus
	 * the first field; it is used for server results and the password-mismatch message.
	 */
	private void showDialog(String pTittle, String pMessage)
	{
		TwoButtonDialog dialog = new TwoButtonDialog(getActivity());
		dialog.setTitle(pTittle);
		dialog.setMessage(pMessage);
		dialog.setPositiveText(getResources().getString(R.string.payngo_dialog_ok));
		dialog.show();
	}

	private void showOkDialog(String pTitle,String pMessage)
	{
		TwoButtonDialog dialog = new TwoButtonDialog(getActivity());
		dialog.setTitle(pTitle);
		dialog.setMessage(pMessage);
		dialog.setPositiveText("OK");
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{

			@Override
			public void onDismiss(DialogInterface dialog)
			{
				refocusFirstField();

			}
		});
		dialog.show();
	}

	private void savePasscode(String pPasscode)
	{
		// Copies the stored billing and card details from LocalManager's wallet preference, so the
		// update carries them along with the new passcode.
		WalletPrefCard card = new WalletPrefCard();
		card.setBillingAdd(LocalManager.getInstance().getWalletUserPref().getBillingAdd());
		card.setCardNo(LocalManager.getInstance().getWalletUserPref().getCardNo());
		card.setCardType(LocalManager.getInstance().getWalletUserPref().getCardType());
		card.setExpMn(LocalManager.getInstance().getWalletUserPref().getExpMn());
		card.setExpYr(LocalManager.getInstance().getWalletUserPref().getExpYr());
		card.setNameOnCard(LocalManager.getInstance().getWalletUserPref().getNameOnCard());
		card.setValidatePassCodeFlag(LocalManager.getInstance().getWalletUserPref().getValidatePassCodeFlag());
		card.setPasscode(pPasscode);

		card.setPasscodeResetFlag("Y");
		// Replaces the validate flag copied above, so both flags are always sent as "Y" whatever
		// the stored values were.
		card.setValidatePassCodeFlag("Y");

		Request_UpdateBuyerPrefForWallet request_UpdateBuyerPrefForWallet = new Request_UpdateBuyerPrefForWallet(card);
		Gson gson = new Gson();
		String postData = gson.toJson(request_UpdateBuyerPrefForWallet);

		// The request is queued before the progress dialog is shown; the reply handler dismisses
		// that dialog.
		String URL = HelperVolley.buildApiUri("/updateBuyerPrefForWallet").toString();
		HelperVolley.callApiWithJson(getActivity(), URL, "updateBuyerPrefForWallet", createSaveListener(), postData, BasicResponse.class);
		UiUtil.setBusy(getActivity(), false);
		UiUtil.showProgress(getActivity(), "", "Saving Passcode. Please wait...");
	}

	private Response.Listener<BasicResponse> createSaveListener()
	{

		return new Response.Listener<BasicResponse>()
		{
			public void onResponse(BasicResponse response)
			{
				handleSaveResponse(response);
			}

			public void handleSaveResponse(BasicResponse pResponse)
			{
				UiUtil.dismissProgress();

				// The fragment may have been detached while the request was in flight; without an
				// activity, nothing below can read resources or show dialogs, so the handler stops
				// after closing the progress dialog.
				if (getActivity() == null)
				{
					return;
				}

				// Code "0" is success: the local preference gets the same two "Y" flags that were
				// sent, and the screen is popped.
				if ("0".equalsIgnoreCase(pResponse.getResponseCode()))
				{
					showDialog(getResources().getString(R.string.payngo_success), "Passcode saved successfully");
					LocalManager.getInstance().getWalletUserPref().setPasscodeResetFlag("Y");
					LocalManager.getInstance().getWalletUserPref().setValidatePassCodeFlag("Y");
					AddFragments.getFragmentManager(getActivity()).popBackStack();
				}
				else if (pResponse.getResponseCode() != null && Integer.parseInt(pResponse.getResponseCode()) == ErrorMapping.SESSIONEXPIRED.getCode())
				{
					// A code equal to ErrorMapping.SESSIONEXPIRED clears the session through
					// whichever of the two host activity types is present; other hosts get no
					// session handling.
					if (getActivity() != null)
					{
						if (getActivity() instanceof TabPagerSetupActivity)
						{
							((TabPagerSetupActivity) getActivity()).clearSession();
						}
						else if (getActivity() instanceof NoDrawerActivity)
						{
							((NoDrawerActivity) getActivity()).resetSessionState();
						}
					}
				}
				else
				{
					showDialog(getResources().getString(R.string.payngo_oops), "Passcode can not save this time");
				}

				// Runs after success, session expiry and failure alike; since userPascode is null
				// by now, the button reads "Confirm".
				resetPasscodeFields();
			}

		};

	}

	private void validatePasscode(String pPasscode)
	{
		// Sends the user id from LocalManager together with the entered passcode; the outcome is
		// handled only in createValidateListener.
		Request_ValidateWalletPasscode request_ValidateWalletPasscode = new Request_ValidateWalletPasscode(LocalManager.getInstance().getUserID(), pPasscode);
		Gson gson = new Gson();
		String postData = gson.toJson(request_ValidateWalletPasscode);

		String URL = HelperVolley.buildApiUri("/validatePasscode").toString();
		HelperVolley.callApiWithJson(getActivity(), URL, "validatePasscode", createValidateListener(), postData, BasicResponse.class);
		UiUtil.setBusy(getActivity(), false);
		UiUtil.showProgress(getActivity(), "", "Validating Passcode. Please wait...");
	}

	private Response.Listener<BasicResponse> createValidateListener()
	{

		return new Response.Listener<BasicResponse>()
		{
			public void onResponse(BasicResponse response)
			{
				handleValidateResponse(response);
			}

			public void handleValidateResponse(BasicResponse pResponse)
			{
				UiUtil.dismissProgress();

				if (getActivity() == null)
				{
					return;
				}

				// Success needs a non-null reply whose response code is valid and equals "0",
				// ignoring case.
				if (pResponse != null && AppUtil.isValidString(pResponse.getResponseCode()) && pResponse.getResponseCode().equalsIgnoreCase("0"))
				{
					// A correct passcode flips the validate-passcode flag, turning enabled into
					// "N" and disabled into "Y"; the change is persisted through
					// SaveWalletPreference before going back.
					if (LocalManager.getInstance().getWalletUserPref().isValidatePassCodeEnabled())
					{
						LocalManager.getInstance().getWalletUserPref().setValidatePassCodeFlag("N");
					}
					else
					{
						LocalManager.getInstance().getWalletUserPref().setValidatePassCodeFlag("Y");
					}

					SaveWalletPreference.updateWalletPreference(getActivity());
					AddFragments.goBack(getActivity());
					// The server's display message is shown after going back, on the activity that
					// remains.
					showDialog(getResources().getString(R.string.payngo_success), pResponse.getDisplayMessage());
				}
				else if (pResponse != null && pResponse.getResponseCode() != null && Integer.parseInt(pResponse.getResponseCode()) == ErrorMapping.SESSIONEXPIRED.getCode())
				{
					if (getActivity() != null)
					{
						if (getActivity() instanceof TabPagerSetupActivity)
						{
							((TabPagerSetupActivity) getActivity()).clearSession();
						}
						else if (getActivity() instanceof NoDrawerActivity)
						{
							((NoDrawerActivity) getActivity()).resetSessionState();
						}
					}
				}
				else
				{
					// Other failures clear the fields for a retry and show the server's message,
					// or an empty message when there is no reply.
					resetPasscodeFields();
					showDialog(getResources().getString(R.string.payngo_oops), pResponse != null ? pResponse.getDisplayMessage() : "");
				}

			}

		};

	}

	private void showForgotPasscodeDialog()
	{
		// Asks for the account password in a masked input. The positive slot carries "Cancel" and
		// the negative slot carries "OK", so the press is told apart by result value rather than
		// by slot name.
		TwoButtonDialog dialog = new TwoButtonDialog(getActivity());
		dialog.setTitle("Forgot Passcode");
		dialog.setMessage("Please enter password to continue to reset the passcode");
		dialog.showInput("Enter Password");
		dialog.setPasswordMode();
		dialog.setPositiveText("Cancel");
		dialog.setNegativeText("OK");
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				TwoButtonDialog castDialog = (TwoButtonDialog) dialog;
				// 2 = the "OK" button was pressed
				if (castDialog.getResult() == 2)
				{
					// The input is read only when the dialog closes with the OK result.
					String input = castDialog.getInputText();

					resetPasscodeWithPassword(input);
				}

			}
		});
		dialog.show();
	}

	private void resetPasscodeWithPassword(String pPassWord)
	{

		AppPrefs appPrefs = AppPrefs.getInstance(getActivity());
		SharedPreferences preferences = appPrefs.getPrefs();
		// The typed password is compared with the value stored under PASSWORD in the app
		// preferences.
		String myPassword = preferences.getString("PASSWORD", "");
		if (myPassword.equals(pPassWord))
		{
			showOkDialog("Enter Passcode","Please enter passcode to continue to reset passcode.");
			// A match switches to setup mode: setupViews hides the forgot link, and
			// resetPasscodeFields clears the fields and sets the setup label. The next two entries
			// then create a new passcode through savePasscode.
			isForValidation = false;
			setupViews();
			resetPasscodeFields();
		}
		else
		{
			showDialog("Fail!", "Passwords does not match");
		}

	}


}
