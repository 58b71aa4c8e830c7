/*
 * Runs a logged-in user's chat with a runner through the singleton RunnerChatService, or shows a
 * login prompt when there is no user id. onResume registers this fragment as the service listener,
 * starts the chat and resumes its timer. onPause removes the listener, saves the chat id and stops
 * the timer, so the two must stay paired. The service reports changes through onChatEvent, which
 * reloads the adapter and the runner header. Images go from the camera or gallery, through a
 * permission check and onActivityResult, to a scaled JPEG upload whose progress is tracked by
 * updateImageStatus. Adapter selection callbacks build deleteList for a multi-message delete bar.
 */
package com.dordavia.fragments.mall_home.runner;

import com.dordavia.malls.R;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordavia.apptracking.AppTrackingWrapper;
import com.dordavia.customui.CircularNetworkImageView;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.response.ImageUploadResponse;
import com.dordavia.fragments.BaseFragment;
import com.dordavia.fragments.review.ReviewFragment;
import com.dordavia.malls.AddFragments;
import com.dordavia.malls.LoginActivity_New;
import com.dordavia.malls.TabPagerSetupActivity;
import com.dordavia.network.rest.DudeImageAPIClient;
import com.dordavia.permission.AskAgainCallback;
import com.dordavia.permission.PermissionEnum;
import com.dordavia.permission.PermissionManager;
import com.dordavia.permission.PermissionUtils;
import com.dordavia.permission.SmartCallback;
import com.dordavia.util.AppUtil;
import com.dordavia.util.CameraUtil;
import com.dordavia.util.Crash;
import com.dordavia.util.RelayImageLoader;
import com.dordavia.util.UiUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import timber.log.Timber;

/**
 * Receives message selection callbacks from AdapterRunnerChat and chat events from
 * RunnerChatService, and handles all of its own clicks in one switch.
 */
public class FragmentRunnerChat extends BaseFragment implements View.OnClickListener,
		AdapterRunnerChat.onDeleteMessageSelectedListener, RunnerChatListener {

	private static final String TAG = "FragmentRunnerChat";
	private RelativeLayout rlLogin, rlChat;
	private TextView tvLoginClick;
	private Button btnCloseChat;
	private TextView tvRunnerAvailableMsg;
	/**
	 * The initiated label is shown while no runner name is known, and the accepted label once a
	 * name is known (see updateRunnerInfo).
	 */
	private final String HEADER_RUNNER_LABEL_CHAT_INITIATED = "a SYW Relay™ runner will be with you shortly!";
	private final String HEADER_RUNNER_LABEL_CHAT_ACCEPTED = "is here to help you with whatever you need!";
	private RecyclerView recyclerView = null;
	private AdapterRunnerChat runnerChatAdapter = null;
	private EditText etChatInput = null;
	private CircularNetworkImageView ivRunnerPic = null;
	private TextView tvRunnerName = null;

	private View deleteMessageContainer = null;
	private TextView tvDeleteMsgCount = null;
	/**
	 * Created on the first selection in onMessageSelected and shared by the delete and clear
	 * actions; it can still be null before any selection.
	 */
	private ArrayList<Response_GetChatMessages> deleteList = null;

	/**
	 * Left package-visible so SendViewAnimationListener can change its visibility.
	 */
	View sendView = null;

	/* Below code is added for camera options */
	CameraUtil.CameraUri uri = null;
	/**
	 * mFilePath holds the local path of the captured or picked image and is read by
	 * onSlideComplete.
	 */
	String mCurrentPhotoPath, mFilePath = "";
	/**
	 * Lock held while deleteCapturedFile's background thread checks, deletes and clears uri.
	 */
	Object monitor = new Object();
	private Disposable uploadDisposable;
	/**
	 * Holds the value sendPicture returns when an upload starts; it is passed back with the final
	 * status and then reset to -1.
	 */
	private int postion = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		setScreenName("Chat");
		View v = inflater.inflate(R.layout.fragment_runner_chat, container,
				false);
		initViews(v);
		AppTrackingWrapper.trackScreenView(getActivity(), this.getClass()
				.getSimpleName());
		this.getArguments();

		return v;
	}
	
	/**
	 * Reads eight product fields from extras, with a missing key giving an empty string. It then
	 * sends an empty-text message that carries those product details.
	 */
	public void startChatFromArguments(Bundle extras) {

		String partNumber = extras.containsKey("partNumber") ? extras
				.getString("partNumber") : "";
		String productSourceId = extras.containsKey("productSourceId") ? extras
				.getString("productSourceId") : "";
		String listName = extras.containsKey("listName") ? extras
				.getString("listName") : "";
		String mallSellerId = extras.containsKey("mallSellerId") ? extras
				.getString("mallSellerId") : "";
		String imageLink = extras.containsKey("imageLink") ? extras
				.getString("imageLink") : "";
		String productName = extras.containsKey("productName") ? extras
				.getString("productName") : "";
		String price = extras.containsKey("price") ? extras.getString("price")
				: "";
		String retailerName = extras.containsKey("retailerName") ? extras
				.getString("retailerName") : "";

		Request_SaveChat.ChatProductDetails chatProductDetails = new Request_SaveChat.ChatProductDetails();
		chatProductDetails.setPartNumber(partNumber);
		chatProductDetails.setProductSourceId(productSourceId);
		chatProductDetails.setListName(listName);
		chatProductDetails.setMallSellerId(mallSellerId);
		chatProductDetails.setProductName(productName);
		chatProductDetails.setImageLink(imageLink);
		chatProductDetails.setPrice(price);
		chatProductDetails.setRetailerName(retailerName);

		// Only the presence of the key is checked; its value is ignored when choosing the last
		// sendMessage argument.
		if (extras.containsKey("isUserProduct")) {
			RunnerChatService.getInstance(getActivity()).sendMessage("", null, chatProductDetails, true);
		} else {
			RunnerChatService.getInstance(getActivity()).sendMessage("", null, chatProductDetails, false);
		}
	}

	/**
	 * Finds and wires every view. The send view starts invisible and appears only once the input
	 * holds non-blank text.
	 */
	private void initViews(View container) {
		rlLogin = (RelativeLayout) container.findViewById(R.id.rl_login);
		rlChat = (RelativeLayout) container.findViewById(R.id.rl_chat);
		container.findViewById(R.id.tv_login_click).setOnClickListener(this);

		recyclerView = (RecyclerView) container
				.findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()
				.getApplicationContext(), LinearLayoutManager.VERTICAL, false));
		runnerChatAdapter = new AdapterRunnerChat(getActivity(), this);
		recyclerView.setAdapter(runnerChatAdapter);

		sendView = container.findViewById(R.id.iv_text_send_camera);
		sendView.setOnClickListener(this);
		sendView.setVisibility(View.INVISIBLE);
		etChatInput = (EditText) container.findViewById(R.id.et_chat_input);
		etChatInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Text that is only spaces, e.g. "   ", trims to length 0, so the send view stays
				// hidden.
				if (s.toString().trim().length() == 0) {
					sendView.setVisibility(View.INVISIBLE);
				} else {
					sendView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		etChatInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// On the keyboard's send action, the untrimmed text is sent only if its trimmed
				// form is non-empty, and the field is then cleared. Returning false means the
				// event is not reported as consumed.
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					if (v.getText().toString().trim().length() > 0) {
						RunnerChatService.getInstance(getActivity())
								.sendMessage(v.getText().toString(), null, null, false);
						etChatInput.setText(null);
					}
				}
				return false;
			}
		});
		container.findViewById(R.id.iv_dafault_messages).setOnClickListener(
				this);
		container.findViewById(R.id.iv_camera).setOnClickListener(this);
		btnCloseChat = (Button) container.findViewById(R.id.btn_chat_end);
		btnCloseChat.setOnClickListener(this);
		ivRunnerPic = (CircularNetworkImageView) container
				.findViewById(R.id.iv_runner_pic);
		// Placeholder image until updateRunnerInfo loads the runner's picture.
		ivRunnerPic.setImageResource(R.drawable.his_message_bg);
		tvRunnerName = (TextView) container.findViewById(R.id.tv_runner_name);
		tvRunnerAvailableMsg = (TextView) container
				.findViewById(R.id.tv_runner_availablity_msg);

		deleteMessageContainer = container
				.findViewById(R.id.ll_delecte_msgs_container);
		tvDeleteMsgCount = (TextView) container
				.findViewById(R.id.tv_delects_msg_count);
		container.findViewById(R.id.tv_delete_msg_done).setOnClickListener(
				this);
		container.findViewById(R.id.iv_delete_clear).setOnClickListener(this);
	}

	/**
	 * Builds "First Last" from the service's runner names. With only a last name the result is "
	 * Last", with a leading space. The header label depends on whether that name is valid. The
	 * end-chat button is shown only when the status equals "ACCEPTED", ignoring case.
	 */
	private void updateRunnerInfo() {
		String runnerName = "";
		if (AppUtil.isValidString(RunnerChatService.getInstance(getActivity())
				.getRunnerFirstname())) {
			runnerName = RunnerChatService.getInstance(getActivity())
					.getRunnerFirstname();
		}
		if (AppUtil.isValidString(RunnerChatService.getInstance(getActivity())
				.getRunnerLastName())) {
			runnerName = runnerName
					+ " "
					+ RunnerChatService.getInstance(getActivity())
							.getRunnerLastName();
		}
		tvRunnerName.setText(runnerName);
		if (AppUtil.isValidString(runnerName)) {
			tvRunnerAvailableMsg.setText(HEADER_RUNNER_LABEL_CHAT_ACCEPTED);
		} else {
			tvRunnerAvailableMsg.setText(HEADER_RUNNER_LABEL_CHAT_INITIATED);

		}

		if (AppUtil.isValidString(RunnerChatService.getInstance(getActivity())
				.getChatStatus())
				&& RunnerChatService.getInstance(getActivity()).getChatStatus()
						.equalsIgnoreCase("ACCEPTED")) {
			btnCloseChat.setVisibility(View.VISIBLE);
		} else {
			btnCloseChat.setVisibility(View.GONE);
		}

		// The runner image is loaded from the URL when one is valid; otherwise the placeholder is
		// restored, so a stale picture does not remain.
		if (AppUtil.isValidString(RunnerChatService.getInstance(getActivity())
				.getRunnerImageUrl())) {
			new RelayImageLoader().load(ivRunnerPic.getContext(),
					RunnerChatService.getInstance(getActivity())
							.getRunnerImageUrl()).into(
					ivRunnerPic);

		} else {
			ivRunnerPic.setImageResource(R.drawable.his_message_bg);
		}

	}

	/**
	 * The listener is registered before startChat, so this fragment receives the events that
	 * follow.
	 */
	private void refreshChatState() {
		RunnerChatService.getInstance(getActivity()).setListener(this);
		RunnerChatService.getInstance(getActivity()).startChat();

		// When the service holds exactly one message and a chat id was saved in onPause, that
		// saved id becomes the current chat id again.
		if (RunnerChatService.getInstance(getActivity()).getChatMessages()
				.size() == 1
				&& AppUtil.isValidString(RunnerChatService.getInstance(
						getActivity()).getSavedChatId())) {
			RunnerChatService.getInstance(getActivity()).setChatId(
					RunnerChatService.getInstance(getActivity())
							.getSavedChatId());
		}
		RunnerChatService.getInstance(getActivity()).resumeTimer();
		updateRunnerInfo();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onResume() {
		super.onResume();
		// ADJUST_RESIZE keeps the input above the keyboard while this screen is visible; onPause
		// switches back to ADJUST_PAN.
		getActivity().getWindow().setSoftInputMode(
				(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED)
						| (WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE));

		refreshChatState();
		// Enabled here and disabled again in onPause.
		AddFragments.setEnabled(true);
		// A valid user id shows the chat layout; otherwise only the login prompt is shown.
		if (AppUtil.isValidString(LocalManager.getInstance().getUserID())) {
			rlChat.setVisibility(View.VISIBLE);
			rlLogin.setVisibility(View.GONE);
		} else {
			rlChat.setVisibility(View.GONE);
			rlLogin.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {

		int viewId = v.getId();

		switch (viewId) {
		case R.id.tv_delete_msg_done:
			deleteSelectedMessages();
			break;
		// Selection flags are cleared before the bar is hidden, so the adapter redraws the rows
		// unselected.
		case R.id.iv_delete_clear:
			clearDeleteSelection();
			setDeleteBarVisibility(View.GONE);
			break;
		case R.id.tv_login_click:
			Intent loginActivity = new Intent(getActivity(),
					LoginActivity_New.class);
			getActivity().startActivity(loginActivity);
			break;
		case R.id.btn_chat_end:
			RunnerChatService.getInstance(getActivity()).endChat();
			break;
		case R.id.iv_dafault_messages:
			// Shows the service's default messages in a bottom-anchored dialog. On dismiss, a
			// chosen message is only placed in the input, with focus and keyboard, and is not
			// sent.
			UiDefaultMessageDialog defaultMessageDialog = new UiDefaultMessageDialog(
					getActivity(), RunnerChatService.getInstance(getActivity())
							.getDefaultChatMessages());
			defaultMessageDialog.setCancelable(false);
			Window window = defaultMessageDialog.getWindow();
			window.setGravity(Gravity.BOTTOM);
			window.getAttributes().windowAnimations = R.style.DialogAnimation;
			defaultMessageDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							String selectedMessage = (((UiDefaultMessageDialog) dialog)
									.getSelectedMsg());
							if (AppUtil.isValidString(selectedMessage)) {
								etChatInput.setText(selectedMessage);
								etChatInput.requestFocus();
								((InputMethodManager) getActivity()
										.getSystemService(
												Context.INPUT_METHOD_SERVICE))
										.showSoftInput(etChatInput,
												InputMethodManager.SHOW_IMPLICIT);
							}
						}
					});
			defaultMessageDialog.show();

			break;
		case R.id.iv_camera:
			// The key chosen in the dialog starts either the camera or the gallery permission
			// flow; any other key does nothing.
			UiCameraOptionDialog uiCameraOptionDialog = new UiCameraOptionDialog(
					getActivity());
			uiCameraOptionDialog.setCancelable(false);
			Window cameraDialogWindow = uiCameraOptionDialog.getWindow();
			cameraDialogWindow.setGravity(Gravity.BOTTOM);
			cameraDialogWindow.getAttributes().windowAnimations = R.style.DialogAnimation;
			uiCameraOptionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					int dialogKey = ((UiCameraOptionDialog) dialog)
							.getSelectedKey();
					switch (dialogKey) {
					case UiCameraOptionDialog.KEY_CAMERA:
						requestCameraPermission();
						break;

					case UiCameraOptionDialog.KEY_GALLERY:
						requestGalleryPermission();
						break;

					default:
						break;
					}

				}

			});
			uiCameraOptionDialog.show();
			break;

		case R.id.iv_text_send_camera:
			if (AppUtil.isValidString(etChatInput.getText().toString())) {

				// Sends the input text as typed, without trimming, and then clears the field.
				RunnerChatService.getInstance(getActivity()).sendMessage(
						etChatInput.getText().toString(), null,null,false);
				etChatInput.setText("");
			}
			break;
		}

	}

	/**
	 * Codes 76 and 500 are handled the same way: the review screen opens, the saved chat id is
	 * cleared, and chat state is refreshed. After any code, including an unknown one, the list
	 * scrolls to the last message. For example, 5 messages scroll to position 4.
	 */
	@Override
	public void onChatEvent(int eventCode) {
		switch (eventCode) {
		case 74:
			refreshChatAdapter();
			break;
		case 75:
			updateRunnerInfo();
			refreshChatAdapter();
			break;
		case 76:
			// openReviewFragment reads the saved chat id, so it must run before saveChatId("")
			// clears it.
			openReviewFragment();
			RunnerChatService.getInstance(getActivity()).saveChatId("");
			refreshChatState();
			refreshChatAdapter();
			break;
		case 500:
			openReviewFragment();
			RunnerChatService.getInstance(getActivity()).saveChatId("");
			refreshChatState();
			refreshChatAdapter();
			break;
		case 78:
			refreshChatAdapter();
			break;
		default:
			break;
		}

		if (RunnerChatService.getInstance(getActivity()).getChatMessages()
				.size() > 0) {
			recyclerView.smoothScrollToPosition(RunnerChatService
					.getInstance(getActivity()).getChatMessages().size() - 1);
		}
	}

	/**
	 * Guarded because chat events can arrive before initViews has created the adapter.
	 */
	private void refreshChatAdapter() {
		if (runnerChatAdapter != null) {
			runnerChatAdapter.reloadChats();
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onPause() {
		super.onPause();
		// The listener is removed first so that no events reach this fragment while it is paused.
		// The current chat id is saved so refreshChatState can restore it on resume.
		RunnerChatService.getInstance(getActivity()).removeListener();
		RunnerChatService.getInstance(getActivity()).saveChatId(
				RunnerChatService.getInstance(getActivity()).getChatId());
		RunnerChatService.getInstance(getActivity()).stopTimer();
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		AddFragments.setEnabled(false);
	}

	/**
	 * Asks under key 101 for camera and storage permissions. On grant, the camera is launched with
	 * request code 1007 and its CameraUri is kept in uri, which onActivityResult and
	 * deleteCapturedFile read. A hard denial shows the denied dialog.
	 */
	private void requestCameraPermission() {
		PermissionManager
				.getInstance()
				.key(101)
				.permission(PermissionEnum.CAMERA, PermissionEnum.WRITE_EXTERNAL_STORAGE,
						PermissionEnum.READ_EXTERNAL_STORAGE)
				.askAgain(true)
				.askAgainCallback(new AskAgainCallback() {
					@Override
					public void onAskAgain(AskAgainCallback.UserResponse response) {
						PermissionUtils.showAskAgainDialog(response, getString(R.string.permissions_manager_dialog_title),
										getString(R.string.camera_permission_message), getContext());
					}
				})
				.callback(new SmartCallback() {
					@Override
					public void onResult(boolean hasPermission, boolean wasHardDenied) {
						if (hasPermission) {
							uri = null;
							uri = CameraUtil.launchCamera(getActivity(),
									1007);
						}
						if (wasHardDenied) {
							PermissionUtils
									.showPermissionDeniedDialog(getString(R.string.permissions_manager_dialog_title),
											getString(R.string.camera_permission_message),
											getActivity());
						}
					}
				}).ask(FragmentRunnerChat.this);
	}

	/**
	 * Asks under key 102 for storage permissions. On grant, an image chooser is started with
	 * request code 1008. Unlike the camera flow, uri is not set here.
	 */
	private void requestGalleryPermission() {
		PermissionManager
				.getInstance()
				.key(102)
				.permission(PermissionEnum.WRITE_EXTERNAL_STORAGE,
						PermissionEnum.READ_EXTERNAL_STORAGE)
				.askAgain(true)
				.askAgainCallback(new AskAgainCallback() {
					@Override
					public void onAskAgain(AskAgainCallback.UserResponse response) {
						PermissionUtils.showAskAgainDialog(response, getString(R.string.permissions_manager_dialog_title),
										getString(R.string.galery_permission_message), getContext());
					}
				})
				.callback(new SmartCallback() {
					@Override
					public void onResult(boolean hasPermission, boolean wasHardDenied) {
						if (hasPermission) {
							Intent i = new Intent(
									Intent.ACTION_PICK,
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							i.setType("image/*");
							getActivity().startActivityForResult(
									Intent.createChooser(i, "Select File"),
									1008);
						}
						if (wasHardDenied) {
							PermissionUtils.showPermissionDeniedDialog(
									getString(R.string.permissions_manager_dialog_title),
									getString(R.string.galery_permission_message),
									getActivity());
						}
					}
				}).ask(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, so no placeholder or upload starts.
		if (resultCode != Activity.RESULT_OK) return;
		switch (requestCode) {
		// The camera codes take the path from uri. Status 2 is set before onSlideComplete so the
		// in-progress entry exists before the upload result arrives.
		case 1007:
		case 132076:
		if (uri != null) {
			mFilePath = uri.getFilePath();
				updateImageStatus(2,"loading");
			onSlideComplete();
		}
		break;
		// Gallery picks carry a content Uri, which is resolved to a file path before upload.
		case 1008:
		if (data != null) {
			Uri contentURI = data.getData();
			mFilePath = getFilePathFromUri(getActivity(), contentURI);

			updateImageStatus(2,"loading");
			onSlideComplete();
		}

		break;
		}
	}

	/**
	 * Queries the DATA column of the content Uri and returns the first row's value. Any exception,
	 * such as a null cursor, is logged and "" is returned. The cursor is closed in every case.
	 */
	public String getFilePathFromUri(Context context, Uri contentUri) {
		Cursor cursor = null;
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			cursor = context.getContentResolver().query(contentUri, proj, null,
					null, null);
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} catch (Exception e) {
			Log.e(TAG, "error! " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return "";
	}

	void onSlideComplete() {

		// A null bitmap, e.g. from an empty or unreadable path, ends the flow with failure status
		// before any network call.
		Bitmap bm = loadScaledBitmap(mFilePath);
		if (bm == null) {
			updateImageStatus(1, "uploading_failed");
			deleteCapturedFile();
			return;
		}

		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// JPEG at quality 100; the size on disk is limited only by the 360x640 sampling in
		// loadScaledBitmap.
		bm.compress(Bitmap.CompressFormat.JPEG, 100, stream);
		byte[] byteArray = stream.toByteArray();
		Timber.d("bosdata : " + byteArray.length);

		// Multipart part "file" named chat_image_ plus a 12-digit timestamp and ".jpg", sent with
		// a plain-text field "GENERALIMAGE".
		MultipartBody.Part body = MultipartBody.Part.createFormData("file", "chat_image_"
				+ (new SimpleDateFormat("yymmddhhmmss")).format(new Date( System.currentTimeMillis())) + ".jpg",
				RequestBody.create(MediaType.parse("image/jpeg"), byteArray));
		RequestBody mUserName=RequestBody.create(MediaType.parse("text/plain"), "GENERALIMAGE");

		// The upload runs on the io scheduler and results come back on the main thread, where the
		// views and adapter are touched. The subscription is kept so onDestroyView can dispose it.
		uploadDisposable = DudeImageAPIClient.getInstance().getImageService().uploadGeneralImage(body, mUserName)
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<ImageUploadResponse>() {
					@Override
					public void accept(ImageUploadResponse response) throws Exception {

						// Response code "0" maps to status 0 and any other code to status 1. In
						// both cases the server message is passed as the key.
						if (response.getResponseCode().equalsIgnoreCase("0")) {
							updateImageStatus(
									0,
									response.getMessage());
						} else {
							updateImageStatus(
									1,
									response.getMessage());
						}
						// deleteCapturedFile can run more than once per upload; a later run finds
						// uri null and does nothing.
						deleteCapturedFile();
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						Timber.d("error");
						updateImageStatus(
								1,
								"uploading_failed");
						deleteCapturedFile();
					}
				}, new Action() {
					@Override
					public void run() throws Exception {
						Timber.d("complete");
						deleteCapturedFile();
					}
				});
	}

	/**
	 * Deletes the camera file off the main thread. uri is checked again inside the lock because
	 * another deletion thread may have cleared it meanwhile. Only the file behind uri is removed;
	 * a gallery path in mFilePath is never deleted. uri is nulled even when the file does not
	 * exist.
	 */
	final void deleteCapturedFile() {

		Thread deleteImageThread = new Thread() {
			@Override
			public void run() {
				try {

					if (uri != null) {
						synchronized (monitor) {
							if(uri != null) {
								File fdelete = new File(uri.getFilePath());
								if (fdelete.exists()) {
									if (fdelete.delete()) {
										UiUtil.logDebug(
												this.getClass()
														.getSimpleName(),
												"file deleted, path =========="
														+ uri.toString());
									}
								}
								uri = null;
							}
						}
					}
				} catch (Exception ex) {
					// Any failure while deleting is reported to Crash and otherwise swallowed.
					Crash.reportClassError(FragmentRunnerChat.class, ex.getMessage());
				}
			}
		};
		deleteImageThread.start();

	}

	// status: 0 = uploaded, 1 = upload failed, 2 = upload started
	private void updateImageStatus(int status, String key) {
		// Status 2 stores what sendPicture returns. Statuses 0 and 1 pass that stored value with
		// the final key and then reset it, so each upload sequence begins from -1. Only status 1
		// shows a toast.
		switch (status) {
		case 2:
			postion = RunnerChatService.getInstance(getActivity()).sendPicture(postion,key);
			runnerChatAdapter.reloadChats();
			break;

		case 0:
			RunnerChatService.getInstance(getActivity()).sendPicture(postion,key);
			postion = -1;
			runnerChatAdapter.reloadChats();
			break;
		case 1:
			UiUtil.showShortToast(getContext(),("Image Upload Failed"));
			RunnerChatService.getInstance(getActivity()).sendPicture(postion,key);
			postion = -1;
			runnerChatAdapter.reloadChats();
			break;
		}
	}

	private Bitmap loadScaledBitmap(String filePath) {
		// Decodes the file sampled toward 360x640 and may return null, which onSlideComplete
		// checks.
		Bitmap bitmap = UiUtil.decodeSampledBitmap(filePath, 360, 640);
		return bitmap;
	}

	/**
	 * Opens the review screen with scenario "2" and the saved chat id. If the host activity is not
	 * a TabPagerSetupActivity, nothing is shown.
	 */
	private void openReviewFragment() {
		ReviewFragment reviewFragment = new ReviewFragment();
		Bundle extras = new Bundle();
		extras.putString("REVIEW_SCENARIO", "2");
		extras.putString("CHAT_ID",
				RunnerChatService.getInstance(getActivity()).getSavedChatId());
		reviewFragment.setArguments(extras);

		if(getActivity() instanceof TabPagerSetupActivity) {
            ((TabPagerSetupActivity)getActivity()).pushFragment(reviewFragment);
        }
	}

	@Override
	public void onDestroyView() {
		// Disposing stops upload callbacks from updating views after they are destroyed.
		if(uploadDisposable != null && !uploadDisposable.isDisposed()){
			uploadDisposable.dispose();
		}
		// The delete bar and selection flags are reset so that a recreated view starts without a
		// selection.
		setDeleteBarVisibility(View.GONE);
		clearDeleteSelection();
		super.onDestroyView();
	}

	private void setDeleteBarVisibility(int visibility) {
		deleteMessageContainer.setVisibility(visibility);
	}

	/**
	 * Adds or removes the message according to the flag the adapter has already set. The bar is
	 * visible only while the list is non-empty, and the counter shows its size. For example, 2
	 * selected shows "2".
	 */
	@Override
	public void onMessageSelected(Response_GetChatMessages message) {
		if (deleteList == null) {
			deleteList = new ArrayList<Response_GetChatMessages>();
		}
		if (message.isSelectedForDelete()) {
			deleteList.add(message);
		} else {
			deleteList.remove(message);
		}

		if (deleteList.size() == 0) {
			setDeleteBarVisibility(View.GONE);
		} else {
			setDeleteBarVisibility(View.VISIBLE);
		}
		tvDeleteMsgCount.setText(deleteList.size() + "");
	}

	private void clearDeleteSelection() {
		// Flags are reset and the list emptied only when the service's message list is non-null.
		// The adapter is then notified so the rows redraw.
		if (deleteList != null && deleteList.size() > 0) {
			if (RunnerChatService.getInstance(getActivity()).getChatMessages() != null) {
				for (Response_GetChatMessages message : deleteList) {
					message.setSelectedForDelete(false);
				}
				deleteList.clear();
			}
			if (runnerChatAdapter != null) {
				runnerChatAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Each selected message is deleted in the service by id and removed from the list the service
	 * returned. The selection is then cleared, the adapter notified, and the bar hidden even when
	 * nothing was selected.
	 */
	private void deleteSelectedMessages() {
		ArrayList<Response_GetChatMessages> chatList = RunnerChatService
				.getInstance(getActivity()).getChatMessages();

		if (deleteList != null && chatList != null) {
			for (Response_GetChatMessages message : deleteList) {
				RunnerChatService.getInstance(getActivity()).deleteMessage(
						message.getId());
				chatList.remove(message);
			}
			deleteList.clear();

			if (runnerChatAdapter != null) {
				runnerChatAdapter.notifyDataSetChanged();
			}
		}
		setDeleteBarVisibility(View.GONE);
	}
}
