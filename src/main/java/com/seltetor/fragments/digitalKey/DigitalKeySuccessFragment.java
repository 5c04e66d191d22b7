/*
 * Runs the digital key screen: it obtains a key, either from the API in live mode or built from
 * the reservation's room id in demo mode, registers it through DigitalKeysService and drives a
 * timed lock scan behind a pulsing button. onCreateView picks the path, the create step fills
 * roomNumbersForDevice and calls startScanTimer, which updates the endpoint, optionally discovers
 * nearby locks, then scans _selectedDoor. The scan count, the Handlers and the animator are shared
 * state that setScanHandler advances, stopScanTimer resets and attemptScan checks. Failures end in
 * dialogs that go home, retry key creation, or first delete the device registration.
 */
package com.seltetor.fragments.digitalKey;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltetor.R;
import com.seltetor.config.SingleAppConfig;
import com.seltetor.fragments.BaseFragment;
import com.seltetor.fragments.MainActivity;
import com.seltetor.managers.DigitalKeys.DigitalKeysScanningCallback;
import com.seltetor.managers.DigitalKeys.DigitalKeysService;
import com.seltetor.managers.DigitalKeys.DiscoverNearbyLocksCallback;
import com.seltetor.managers.DigitalKeys.Models.DigitalKeysMobileKey;
import com.seltetor.managers.DigitalKeys.StartScanningStatus;
import com.seltetor.managers.DigitalKeys.UpdateEndpointCallback;
import com.seltetor.models.DigitalKeys.DigitalKeyCreateResponse;
import com.seltetor.models.DigitalKeys.KeyRevokeStatus;
import com.seltetor.models.MenuItem;
import com.seltetor.models.ReservationLookupData;
import com.seltetor.models.ScreenConfig;
import com.seltetor.sdk.DefaultHttpCallback;
import com.seltetor.sdk.DigitalKeysAPI;
import com.seltetor.sdk.ModelResult;
import com.seltetor.utils.ImageUtils;
import com.seltetor.utils.StringUtils;
import com.seltetor.utils.Utils;
import com.seltetor.widgets.dialogs.Progresser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Expects to be attached to a MainActivity, since navigation, fragment switching and the root
 * layout all go through mActivity.
 */
public class DigitalKeySuccessFragment extends BaseFragment {

	public static final String Tag = "Success";
	private ScreenConfig screenConfig;
	/**
	 * Set in _onAttach by casting the attached context; every dialog, API client and navigation
	 * call here uses it, so attachment must happen before onCreateView.
	 */
	protected MainActivity mActivity;
	private RelativeLayout mainLayout;

    private TextView successText;
	private TextView successInstructionsText;

	private LinearLayout helpButton;
	private TextView helpButtonIcon;
	private TextView helpButtonLabel;

	private LinearLayout changeKeyButton;
	private TextView changeKeyButtonIcon;
	private TextView changeKeyButtonLabel;

	private LinearLayout addNewKeyButton;
	private TextView addNewKeyButtonIcon;
	private TextView addNewKeyButtonLabel;

	private LinearLayout goHomeButton;
	private TextView goHomeButtonIcon;
	private TextView goHomeButtonLabel;

	private LinearLayout digitalKeyScanButton;
	private TextView digitalKeyScanIcon;
	private TextView digitalKeyScanLabel;
	private ImageView lockProviderLogo;
	private LinearLayout keyLoadingView;
	private TextView keyLoadingLabel;
	private TextView keyLoadingSubLabel;
	private ImageView keyLoadingImage;
	private LinearLayout roomNameView;
	private TextView roomNameLabel;


	/**
	 * Pulse animation on the scan button, built in findViews; setScanButton starts it,
	 * stopScanTimer cancels it, and attemptScan treats a started animator as a scan in progress.
	 */
	ObjectAnimator objAnim;
	/**
	 * Saved reservation loaded in onCreateView; supplies the live or demo flag, confirmation
	 * number, email and room numbers, and receives the key reference after a key is created.
	 */
	ReservationLookupData reservationLookup;

	/**
	 * Number of one-second ticks before setScanHandler stops a scan: 60 for live keys, lowered to
	 * 20 by createDigitalKeyDemo.
	 */
	private int scanSecondsLimit = 60;
	/**
	 * Room numbers the key covers, shown in successText; live keys split the response's comma
	 * list, while the demo path holds one entry built from the room id.
	 */
	ArrayList<String>roomNumbersForDevice = new ArrayList<>();
	/**
	 * Ticks of the running scan; zero before its first tick and once stopped. attemptScan only
	 * starts a new scan at zero with the pulse stopped, and stopScanTimer resets it to zero.
	 */
	int scanSeconds = 0;
	boolean showHelpTimer = true;
	/**
	 * Each Handler binds to the looper of the thread that constructs the fragment; this one posts
	 * the once-a-second tick that ends a scan.
	 */
	final Handler scanHandler = new Handler();
	/**
	 * Posts the one-second timeout tick while nearby locks are being discovered.
	 */
	final Handler keysInRangeHandler = new Handler();
	/**
	 * Posts the single foreground and screen check that follows the start of a scan.
	 */
	final Handler visibilityCheckHandler = new Handler();
	/**
	 * Last create-key response; passed to updateEndpoint and to the door picker, and never set on
	 * the demo path.
	 */
	private DigitalKeyCreateResponse _digitalKeyCreateResponse;
	/**
	 * Mobile keys listed after the endpoint transaction completes; its size, together with
	 * multipleKeysInRange, decides whether a tap opens the door picker.
	 */
	List<DigitalKeysMobileKey> mobileKeys = new ArrayList<>();
	/**
	 * Door scanned for and named on the scan button; set when exactly one key exists, when exactly
	 * one lock is found in range, or built from the first room number in demo mode. It can remain
	 * null when several keys exist and none is chosen.
	 */
	private DigitalKeysMobileKey _selectedDoor;
	private List<DigitalKeysMobileKey> keysInRange = new ArrayList<>();
	/**
	 * True only when discovery reports more than one lock; scanUpdateEndpoint resets it to false
	 * at each run.
	 */
	private boolean multipleKeysInRange = false;
	/**
	 * Seconds spent waiting for discovery; on reaching keysInRangeScanSecondsLimit (10) the wait
	 * is abandoned as a failure.
	 */
	int keysInRangeScanSeconds = 0;
	int keysInRangeScanSecondsLimit = 10;
	/**
	 * True until the first load settles; while true, the multi-lock path and the demo path stop
	 * instead of scanning, so the first view shows an idle button. onCreateView sets it back to
	 * true.
	 */
	private boolean _initialLoad = true;
	/**
	 * Set by createDigitalKeyDemo; routes startScanTimer to updateEndpointDemo instead of the
	 * service.
	 */
	private boolean _isDemo = false;
	/**
	 * Limits the survey in stopScanTimer to one showing until onPause clears it.
	 */
	private boolean surveyShown = false;

	/**
	 * Set to this instance in onCreateView.
	 */
	public DigitalKeySuccessFragment successFragment;

	@Override
	public String getScreenName() {
		return "Success";
	}

	/**
	 * Stores showHelpTimer directly on the new instance; the arguments Bundle stays empty.
	 */
	public static DigitalKeySuccessFragment newInstance(boolean showHelpTimer) {
		DigitalKeySuccessFragment newFragment = new DigitalKeySuccessFragment();
		Bundle args = new Bundle();
		newFragment.setArguments(args);
		newFragment.showHelpTimer = showHelpTimer;
		return newFragment;
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		_onAttach(activity);
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		_onAttach(activity);
	}

	/**
	 * Called when the fragment attaches to the context
	 */
	private void _onAttach(Context context) {
		// Throws ClassCastException if the host is not a MainActivity.
		mActivity = (MainActivity) context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		successFragment = this;
		// Reset on each view creation so the first load after returning to this screen again stops
		// for door selection or, in demo mode, stays idle.
		_initialLoad = true;
		View v = inflater.inflate(R.layout.digital_key_success, null);

		// Loaded before findViews, whose room label reads it.
		reservationLookup = Utils.GetExistingReservationLookup(mActivity);

		findViews(v);
		screenConfig = Utils.applyScreenSettings((MainActivity)getActivity(), mainLayout, "DigitalKeySuccessFragment");

		// The lookup's live flag chooses between the API key and the demo key; the live path
		// reaches startScanTimer only after a key is created.
		if (reservationLookup.getDigitalKeyLiveCall()) {
			createDigitalKey();
		}
		else {
			createDigitalKeyDemo();
		}
		return v;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Lets the post-scan survey appear again after the screen returns.
		surveyShown = false;
	}

	/**
	 * Looks up, colors and labels each control from SingleAppConfig, wires the four action buttons
	 * and the scan button, and builds the pulse animator, so it must run before any create or scan
	 * step touches these fields.
	 */
	private void findViews(View v) {
		// Screen settings are applied to the activity's root layout, not to the inflated view.
		mainLayout = mActivity.getMainLayout();

		// header
		successText = (TextView) v.findViewById(R.id.digital_key_success_text);
		successText.setTextColor(SingleAppConfig.getInstance().colorForKey("body_content"));

		successInstructionsText = (TextView) v.findViewById(R.id.digital_key_success_instructions);
		successInstructionsText.setText(SingleAppConfig.getInstance().getDigitalKeyConfig().getDigitalKeyOpeningInstructionsText());
		successInstructionsText.setTextColor(SingleAppConfig.getInstance().colorForKey("body_content"));

		// help button
		helpButton = (LinearLayout) v.findViewById(R.id.digital_key_success_help_button);
		helpButton.setBackgroundColor(SingleAppConfig.getInstance().colorForKey("common_button_background"));
		helpButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Stops any running scan before leaving for the help screen, so the tick and the
				// service scan end first.
				stopScanTimer();
				Bundle bundle = new Bundle();
				DigitalKeyUnlockHelpFragment helpFragment = DigitalKeyUnlockHelpFragment.newInstance();
				// The help screen receives a flag to hide its skip option.
				bundle.putBoolean("HIDE_SKIP_DIGITAL_KEY_INSTRUCTIONS", true);
				mActivity.startFragment(helpFragment, "Help", null, bundle, null);
			}
		});

		helpButtonIcon = (TextView)helpButton.findViewById(R.id.digital_key_success_help_button_icon);
		helpButtonIcon.setTextColor(SingleAppConfig.getInstance().colorForKey("common_button_text"));
		helpButtonIcon.setText(Html.fromHtml("&#xe335;"));

		helpButtonLabel = (TextView) helpButton.findViewById(R.id.digital_key_success_help_button_label);
		helpButtonLabel.setTextColor(SingleAppConfig.getInstance().colorForKey("common_button_text"));
		helpButtonLabel.setText("Help");

		// need to change door button
		changeKeyButton = (LinearLayout) v.findViewById(R.id.digital_key_changeKey_button);
		changeKeyButton.setBackgroundColor(SingleAppConfig.getInstance().colorForKey("common_button_background"));
		changeKeyButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				changeKey();
			}
		});

		changeKeyButtonIcon = (TextView)changeKeyButton.findViewById(R.id.digital_key_changeKey_icon);
		changeKeyButtonIcon.setTextColor(SingleAppConfig.getInstance().colorForKey("common_button_text"));
		changeKeyButtonIcon.setText(Html.fromHtml("&#xe2fc;"));

		changeKeyButtonLabel = (TextView) changeKeyButton.findViewById(R.id.digital_key_changeKey_label);
		changeKeyButtonLabel.setTextColor(SingleAppConfig.getInstance().colorForKey("common_button_text"));
		changeKeyButtonLabel.setText(SingleAppConfig.getInstance().getDigitalKeyConfig().getDigitalKeySuccessOpenDifferentDoor());

		addNewKeyButton = (LinearLayout) v.findViewById(R.id.digital_key_addNewKey_button);
		addNewKeyButton.setBackgroundColor(SingleAppConfig.getInstance().colorForKey("common_button_background"));
		addNewKeyButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				addNewKey();
			}
		});

		addNewKeyButtonIcon = (TextView)addNewKeyButton.findViewById(R.id.digital_key_addNewKey_icon);
		addNewKeyButtonIcon.setTextColor(SingleAppConfig.getInstance().colorForKey("common_button_text"));
		addNewKeyButtonIcon.setText(Html.fromHtml("&#xfa4c;"));

		addNewKeyButtonLabel = (TextView) addNewKeyButton.findViewById(R.id.digital_key_addNewKey_label);
		addNewKeyButtonLabel.setTextColor(SingleAppConfig.getInstance().colorForKey("common_button_text"));
		addNewKeyButtonLabel.setText(R.string.digital_key_add_new);

		// go home button
		goHomeButton= (LinearLayout)v.findViewById(R.id.digital_key_gohome_button);
		goHomeButton.setBackgroundColor(SingleAppConfig.getInstance().colorForKey("common_button_background"));
		goHomeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				goHome();
			}
		});

		goHomeButtonIcon = (TextView)goHomeButton.findViewById(R.id.digital_key_gohome_icon);
		goHomeButtonIcon.setTextColor(SingleAppConfig.getInstance().colorForKey("common_button_text"));
		goHomeButtonIcon.setText(Html.fromHtml("&#xe3be;"));

		goHomeButtonLabel = (TextView) goHomeButton.findViewById(R.id.digital_key_gohome_label);
		goHomeButtonLabel.setTextColor(SingleAppConfig.getInstance().colorForKey("common_button_text"));
		goHomeButtonLabel.setText(SingleAppConfig.getInstance().getDigitalKeyConfig().getDigitalKeysSuccessGoHome());

		// scan button and label
		digitalKeyScanButton = (LinearLayout)v.findViewById(R.id.digital_key_scan_button);
		digitalKeyScanButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				attemptScan();
			}
		});

		// Scales the button from its current size up to 1.5 times on both axes over 2000 ms,
		// restarting from the start value without end until stopScanTimer cancels it.
		objAnim = ObjectAnimator.ofPropertyValuesHolder(
				digitalKeyScanButton,
				PropertyValuesHolder.ofFloat("scaleX", 1.5f),
				PropertyValuesHolder.ofFloat("scaleY", 1.5f));

		objAnim.setDuration(2000);
		objAnim.setRepeatCount(ObjectAnimator.INFINITE);
		objAnim.setRepeatMode(ObjectAnimator.RESTART);


		digitalKeyScanIcon = (TextView)v.findViewById(R.id.digital_key_scan_icon);
		digitalKeyScanLabel = (TextView)v.findViewById(R.id.digital_key_scan_label);

		// provider logo
		lockProviderLogo = (ImageView)v.findViewById(R.id.digital_key_success_provider_logo);
		// A failure to load the branding logo is swallowed so the rest of the screen still builds.
		try {
			ImageUtils.LoadImageFromUrl(mActivity, lockProviderLogo, SingleAppConfig.getInstance().getDigitalKeyConfig().getDigitalKeyBrandingUrl());
		} catch (Exception ex) {
			// do nothing
		}

		keyLoadingView = (LinearLayout) v.findViewById(R.id.digital_key_loading_view);
		keyLoadingLabel = (TextView) v.findViewById(R.id.digital_key_loading_label);
		keyLoadingLabel.setTextColor(SingleAppConfig.getInstance().colorForKey("body_content"));

		keyLoadingSubLabel = (TextView) v.findViewById(R.id.digital_key_loading_subLabel);
		keyLoadingSubLabel.setTextColor(SingleAppConfig.getInstance().colorForKey("body_content"));

		keyLoadingImage = (ImageView) v.findViewById(R.id.digital_key_loading_image);
		ImageUtils.LoadGifFromUrl(mActivity, keyLoadingImage, "http://media.vendor.example/sites/vendor_media/mobileapp/digital_key_loading.gif");

		roomNameView = (LinearLayout) v.findViewById(R.id.digital_key_room_name_view);
		roomNameLabel = (TextView) roomNameView.findViewById(R.id.digital_key_room_name_label);
		// Prefers the displayed room number when non-empty and falls back to the raw room number;
		// for example displayed "12A" with room "1201" shows "Room number: 12A", while an empty
		// displayed value shows "Room number: 1201".
		roomNameLabel.setText("Room number: " + (reservationLookup != null ? (reservationLookup.getDisplayedRoomNumber() != null && reservationLookup.getDisplayedRoomNumber().length() > 0 ? reservationLookup.getDisplayedRoomNumber() : reservationLookup.getRoomNumber()) : ""));
	}


	/**
	 * Used when discovery finds exactly one lock, replacing the room-number heading with that
	 * door's label.
	 */
	private void setSelectedDoorText(String doorName) {
		// set for first setup
		successText.setText("Opening door " + doorName);
	}

	////////////////////////////////////////////////////////

	/**
	 * Starts getting key from API server
	 */
	private void createDigitalKey() {
		// Create a new DigitalKeysAPI object to run API method calls
		DigitalKeysAPI digitalKeysAPI = new DigitalKeysAPI(mActivity);
		// The loading view stays up until the response, the endpoint transaction or a failure
		// hides it.
		keyLoadingView.setVisibility(View.VISIBLE);

		// run the API method 'createDigitalKey'
		DefaultHttpCallback createDigitalKeyCallBack = new DefaultHttpCallback() {
			@Override
			public void onSuccess(ModelResult result) {
				// save the digital key response
				_digitalKeyCreateResponse = result.getObj();

				// show the failure message if the key was not created
				if (_digitalKeyCreateResponse == null || !_digitalKeyCreateResponse.getKeyCreated()) {
					// display the message, close progresser
					Progresser.close();
					keyLoadingView.setVisibility(View.GONE);
					// A null response passes a null message, and showAlert then shows nothing.
					showAlert(_digitalKeyCreateResponse != null ? _digitalKeyCreateResponse.getKeyCreationFailureMessage() : null, null, false);
				} else {
					// Copies the key reference onto the lookup object before the endpoint update.
					reservationLookup.setKeyReference(_digitalKeyCreateResponse.getKeyReference());

					if (_digitalKeyCreateResponse.getRoomNumbersForDevice() != null) {
						// Splits the comma-separated list without trimming, so "101,102" gives two
						// entries and the heading becomes "Opening doors 101,102".
						roomNumbersForDevice = new ArrayList<String>(Arrays.asList(_digitalKeyCreateResponse.getRoomNumbersForDevice().split(",")));
					}

					// Starting here makes the endpoint update run only for a created key.
					startScanTimer();
				}
			}

			@Override
			public void onFailure(int statusCode, String statusMessage) {
				Progresser.close();
				keyLoadingView.setVisibility(View.GONE);
				showAlert(statusMessage, null, false);
			}
		};
		// run the async API call
		digitalKeysAPI.createDigitalKey(reservationLookup.getConfirmationNumber(), Utils.getSharePersistent(mActivity, "MEMBER_REFERENCE") , reservationLookup.getEmail(), createDigitalKeyCallBack);
	}

	private void createDigitalKeyDemo() {
		_isDemo = true;

		// Replaces any list from an earlier run with a single entry, the room id as text, e.g.
		// 1201 becomes "1201".
		roomNumbersForDevice = new ArrayList<>();
		roomNumbersForDevice.add(Integer.toString(reservationLookup.getRoomId()));

		// Demo scans end after 20 ticks instead of 60.
		scanSecondsLimit = 20;

		startScanTimer();
	}

	/**
	 * Sets the heading and resets the count, then starts the endpoint step; the tick timer itself
	 * is posted later by setScanHandler.
	 */
	private void startScanTimer() {
		String preFixText = "Opening door";

		// After the first load, shows a loading text on the scan button while the endpoint is
		// updated again.
		if(!_initialLoad){
			digitalKeyScanLabel.setText("Loading Key...");
		}

		if (roomNumbersForDevice != null && roomNumbersForDevice.size() > 1) {
			// more than 1
			preFixText = "Opening doors";
		}

		// A single room with a non-empty displayed number uses that number; otherwise all entries
		// are joined with commas, e.g. ["101","102"] gives "Opening doors 101,102".
		if (roomNumbersForDevice != null
				&& roomNumbersForDevice.size() == 1
				&& reservationLookup.getDisplayedRoomNumber() != null
				&& reservationLookup.getDisplayedRoomNumber().length() > 0){
			successText.setText(preFixText + " " + reservationLookup.getDisplayedRoomNumber());
		} else {
			successText.setText(preFixText + " " + TextUtils.join(",", roomNumbersForDevice));
		}

		// Cleared before the endpoint step so a count left by a previous scan cannot shorten the
		// next one.
		scanSeconds = 0;

		if (!_isDemo) {
			scanUpdateEndpoint();
		}
		else {
			updateEndpointDemo();
		}
	}

	/**
	 * Ends a scan from any source: the time limit, the foreground check, the help button, failures
	 * and the first-load paths. It stops the service scan, cancels the pulse and pending ticks,
	 * resets the count and restores the idle button, which together let attemptScan start again.
	 */
	public void stopScanTimer() {
		// stop scanning
		DigitalKeysService.getInstance().stopScanning();

		objAnim.cancel();
		// Removing all callbacks and messages drops the pending tick and the foreground check
		// without needing their Runnable references.
		scanHandler.removeCallbacksAndMessages(null);
		visibilityCheckHandler.removeCallbacksAndMessages(null);
		scanSeconds = 0;

		// Requires the button background to be a StateListDrawable whose first state is a
		// GradientDrawable; any other drawable throws ClassCastException here and in
		// setScanButton.
		GradientDrawable gradientDrawable = (GradientDrawable) ((DrawableContainer.DrawableContainerState) ((StateListDrawable) digitalKeyScanButton.getBackground()).getConstantState()).getChildren()[0];
		gradientDrawable.setColor(Color.parseColor("#FFFFFF"));

		digitalKeyScanIcon.setText(Html.fromHtml("&#xe011;"));
		digitalKeyScanLabel.setText(getAttemptScanButtonLabel("Touch to Unlock"));

		digitalKeyScanIcon.setTextColor(Color.parseColor("#487D11"));
		digitalKeyScanLabel.setTextColor(Color.parseColor("#487D11"));


		// The survey shows at most once between onPause calls, although this method runs at every
		// scan end.
		if(!surveyShown){
			surveyShown = true;
			Utils.showSurvey(1, reservationLookup.getConfirmationNumber());
		}
	}

	/**
	 * Registers the created key with the service and picks a door. On success a revoked key only
	 * alerts; with several keys and the picker enabled, nearby-lock discovery decides between one
	 * door and the picker; otherwise the completed handler runs directly. Discovery and its
	 * timeout call back into handleMobileKeysTransactionCompleted or
	 * handleMobileKeysTransactionFailed on this same callback object.
	 */
	private void scanUpdateEndpoint() {
		// Clears the previous discovery result so an earlier multi-lock outcome does not send this
		// run to the picker.
		keysInRange = new ArrayList<>();
		multipleKeysInRange = false;
		// update the endpoint, then find the door to scan for
		DigitalKeysService.getInstance().updateEndpoint(_digitalKeyCreateResponse, new UpdateEndpointCallback() {
			@Override
			public void handleMobileKeysTransactionCompleted() {
				// The transaction is done, so the progress dialog and loading view close whichever
				// branch follows.
				Progresser.close();
				keyLoadingView.setVisibility(View.GONE);

				// get list of mobiles keys
				List<DigitalKeysMobileKey> mobileKeys = DigitalKeysService.getInstance().listMobileKeys(reservationLookup);
				// Kept in the field so attemptScan and showScanContent see the key count after
				// this callback returns.
				DigitalKeySuccessFragment.this.mobileKeys = mobileKeys;

				// check for endpoint setup and existing keys
				if (DigitalKeysService.getInstance().isEndpointSetup() && mobileKeys != null && mobileKeys.size() > 0) {

					// If multiple keys in range and show door selection screen
					if(mobileKeys.size() > 1 && multipleKeysInRange && _initialLoad && DigitalKeysService.getInstance().getShowSelectDoorScreen()){
						// show select door screen
						_initialLoad = false;
						stopScanTimer(); // stop scan until a door is selected
						showScanContent(); // show content if initial load
					}else{
						// otherwise proceed as normal
						showScanContent(); // show content if initial load
						// Gives the button its scanning look and starts the pulse before the
						// service scan begins.
						setScanLabel();
						setScanButton();
						// start scan by default
						// check screen status and stop scanning if turned off
						DigitalKeysService.getInstance().startScanning(_selectedDoor, new DigitalKeysScanningCallback() {
							@Override
							public void handleScanningCompleted(StartScanningStatus status) {
								// Pushes the count to at least the limit so the next tick of
								// setScanHandler stops the scan; with limit 60, a count of 5
								// becomes 65, the next tick makes it 66 and calls stopScanTimer.
								scanSeconds += scanSecondsLimit;

								// if message is ok or scanning or not finished
								if (!status.isShowMessage()) {
									// Statuses without a message end here; the tick timer still
									// stops the scan.
									return;
								}

								// A forced restart deletes the device registration before a
								// non-cancelable dialog appears; other messages offer a rescan.
								if(status.isForceRestartKeyProcess()) {
									forceKeyProcessRestart(status);
								}
								else {
									// build error alert here
									AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, android.R.style.Theme_Material_Dialog_Alert);
									builder.setTitle("Digital Key Creation Error")
											.setMessage(Html.fromHtml(status.getUserMessage()))
											.setPositiveButton("Rescan", new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
													// Rescan goes through attemptScan, so it starts only
													// while the count is zero and the pulse is stopped.
													attemptScan();
													dialog.dismiss();
												}
											})
											.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
													dialog.cancel();
												}
											})
											.setIcon(android.R.drawable.ic_dialog_alert)
											.show();
								}
							}
						});

						// start auto scan timer
						setScanHandler();
					}

				} else if (mobileKeys == null || mobileKeys.size() == 0) {
					// Reached when no keys are listed, whether or not the endpoint is set up;
					// config can replace the default message and title, and the alert offers Try
					// Again, which repeats key creation.
					String errorMessage = "Start Scan Timer Error: No keys exist, please go to the front desk for help.";

					if(SingleAppConfig.getInstance().getDigitalKeyConfig().getNoKeysExistErrorMessage() != null && SingleAppConfig.getInstance().getDigitalKeyConfig().getNoKeysExistErrorMessage().length() > 0){
						errorMessage = SingleAppConfig.getInstance().getDigitalKeyConfig().getNoKeysExistErrorMessage();
					}

					String errorMessageTitle = "";
					if(SingleAppConfig.getInstance().getDigitalKeyConfig().getNoKeysExistErrorMessageTitle() != null && SingleAppConfig.getInstance().getDigitalKeyConfig().getNoKeysExistErrorMessageTitle().length() > 0){
						errorMessageTitle = SingleAppConfig.getInstance().getDigitalKeyConfig().getNoKeysExistErrorMessageTitle();
					}

					showAlert(errorMessage, errorMessageTitle, true); // show with try again button
				} else {
					// Keys exist but the endpoint is not set up.
					showAlert("Start Scan Timer Error: No endpoint setup for this device", null, false);
				}
			}

			// Also the failure target for discovery, both when no lock answers and when its
			// timeout runs out.
			@Override
			public void handleMobileKeysTransactionFailed(Exception ex) {
				Progresser.close();
				keyLoadingView.setVisibility(View.GONE);
				// Restores the idle button and shows the controls so the screen is usable behind
				// the alert.
				stopScanTimer();
				showScanContent();
				// The alert appears only if the exception carries a non-null message.
				showAlert(ex.getMessage(), null, false);
			}

			// Runs after updateEndpoint succeeds; a revoked key stops here with its message.
			@Override
			public void handleUpdateEndpointSuccess(KeyRevokeStatus status) {
				// if status
				if(status.isRevoked()) {
					showAlert(status.getUserMessage(), null, false);
				}
				else {
					// get list of mobiles keys
					List<DigitalKeysMobileKey> mobileKeys = DigitalKeysService.getInstance().listMobileKeys(reservationLookup);

					// Discovery runs only with more than one key and the door picker enabled;
					// otherwise a single key, if there is one, becomes the selected door.
					if (mobileKeys !=null && mobileKeys.size() > 1 && DigitalKeysService.getInstance().getShowSelectDoorScreen()) {
						// Discovery timeout: ticks once a second and at 10 ticks stops discovery
						// and fails with "No keys found in range"; discoveryCompleted removes it
						// first when locks answer in time.
						final Runnable keysInRangeRunable = new Runnable() {
							@Override
							public void run() {
								keysInRangeScanSeconds++;

								if (keysInRangeScanSeconds >= keysInRangeScanSecondsLimit) {
									// stop it
									keysInRangeScanSeconds = 0;
									DigitalKeysService.getInstance().stopDiscoveryOfNearbyLocks();
									Exception ex = new Exception("No keys found in range");
									handleMobileKeysTransactionFailed(ex);
								} else {
									keysInRangeHandler.postDelayed(this, 1000);
								}
							}
						};

						// Results replace keysInRange: more than one lock sets multipleKeysInRange
						// for the picker, exactly one becomes the selected door and is saved by
						// external id, and none fails.
						DigitalKeysService.getInstance().discoverNearbyLocks(mobileKeys, new DiscoverNearbyLocksCallback() {
							@Override
							public void discoveryCompleted(List<DigitalKeysMobileKey> keysInRange) {
								keysInRangeScanSeconds = 0;
								DigitalKeysService.getInstance().stopDiscoveryOfNearbyLocks();
								keysInRangeHandler.removeCallbacks(keysInRangeRunable);

								DigitalKeySuccessFragment.this.keysInRange = keysInRange;

								if (DigitalKeySuccessFragment.this.keysInRange != null && DigitalKeySuccessFragment.this.keysInRange.size() > 0) {
									if (DigitalKeySuccessFragment.this.keysInRange.size() > 1) {
										multipleKeysInRange = true;

										handleMobileKeysTransactionCompleted();
									}
									else if (DigitalKeySuccessFragment.this.keysInRange.size() == 1) {
										// The single lock in range becomes the scan target and its
										// label the heading.
										_selectedDoor = DigitalKeySuccessFragment.this.keysInRange.get(0);

										setSelectedDoorText(_selectedDoor.getLabel());
										// save selected door
										Utils.saveDigitalKeySelectedDoor(mActivity, _selectedDoor.getExternalId());

										handleMobileKeysTransactionCompleted();
									}
								} else {
									Exception ex = new Exception("No keys found in range");
									handleMobileKeysTransactionFailed(ex);
								}
							}
						});

						// The first timeout tick is posted one second after discovery is
						// requested.
						keysInRangeHandler.postDelayed(keysInRangeRunable, 1000);
					} else {
						// default
						if (mobileKeys != null && mobileKeys.size() == 1) {
							// With several keys and the picker disabled, _selectedDoor keeps
							// whatever value it already had.
							_selectedDoor = mobileKeys.get(0);
						}



						handleMobileKeysTransactionCompleted();
					}
				}
			}
		});
	}

	/**
	 * Reveals the scan controls once the key is ready. It never hides a view, so an optional
	 * button that config does not enable keeps whatever visibility it already has.
	 */
	private void showScanContent() {
		//if multiple keys
		if(mobileKeys != null && mobileKeys.size() > 1 && multipleKeysInRange && DigitalKeysService.getInstance().getShowSelectDoorScreen()){
			// The door heading is hidden while several locks are in range and the picker is
			// enabled, since no single door has been chosen.
			successText.setVisibility(View.INVISIBLE);
		}else{
			successText.setVisibility(View.VISIBLE);
		}

		successInstructionsText.setVisibility(View.VISIBLE);
		digitalKeyScanButton.setVisibility(View.VISIBLE);

		// Adding keys is offered only to a key admin when key sharing is enabled.
		if(reservationLookup.getIsDigitalKeyAdmin() && SingleAppConfig.getInstance().getDigitalKeyConfig().getEnableKeySharing()){
			addNewKeyButton.setVisibility(View.VISIBLE);
		}

		changeKeyButton.setVisibility(View.VISIBLE);
		helpButton.setVisibility(View.VISIBLE);

		// The home button appears only when its label text is configured.
		if(!StringUtils.isEmpty(SingleAppConfig.getInstance().getDigitalKeyConfig().getDigitalKeysSuccessGoHome())) {
			goHomeButton.setVisibility(View.VISIBLE);
		}

		if (SingleAppConfig.getInstance().getDigitalKeyConfig().getShowDigitalKeyBranding()) {
			lockProviderLogo.setVisibility(View.VISIBLE);
		}

		roomNameView.setVisibility(View.VISIBLE);
	}

	/**
	 * Sets the scanning look of icon and label; the label text comes from the service for the
	 * selected door, with "Unlocking" as default.
	 */
	private void setScanLabel() {
		digitalKeyScanIcon.setTextColor(Color.parseColor("#ffffff"));
		digitalKeyScanLabel.setTextColor(Color.parseColor("#ffffff"));
		digitalKeyScanIcon.setText(Html.fromHtml("&#xfc64;"));
		digitalKeyScanLabel.setText(getAttemptScanButtonLabel("Unlocking"));
	}

	/**
	 * Starts two timers for a running scan: a tick every second that stops the scan at
	 * scanSecondsLimit, and one check 300 ms later that stops it if the view is gone or hidden or
	 * the screen is off. With limit 60, the tick ends the scan about 60 s after start unless the
	 * scan callback ends it sooner.
	 */
	private void setScanHandler() {
		// create initial timer to stop scan
		scanHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				scanSeconds++;
				// The scan callback also raises scanSeconds, so this can pass the limit on the
				// next tick.
				if (scanSeconds >= scanSecondsLimit) {
					stopScanTimer();
				} else {
					scanHandler.postDelayed(this, 1000);
				}
			}
		}, 1000);

		// check whether the screen is on and the view is shown, and stop if not
		final PowerManager powerManager = (PowerManager)mActivity.getSystemService(Context.POWER_SERVICE);

		Runnable checkInForeground = new Runnable()
		{
			public void run()
			{
				// Check if screen is turned on
				boolean isInteractive = powerManager.isInteractive();
				if (getView() == null || !getView().isShown() || !isInteractive)
				{
					stopScanTimer();
				}
			}
		};
		// Runs once per scan, 300 ms after it starts.
		visibilityCheckHandler.postDelayed(checkInForeground, 300);
	}

	/**
	 * Demo counterpart of scanUpdateEndpoint: builds a key labelled with the first room number,
	 * shows the controls, stays idle on the first load and afterwards only runs the button look
	 * and the tick timer; no service scan is started.
	 */
	private void updateEndpointDemo() {
		if (roomNumbersForDevice != null && roomNumbersForDevice.size() > 0) {
			_selectedDoor = new DigitalKeysMobileKey();
			_selectedDoor.setLabel(roomNumbersForDevice.get(0));
		}

		Progresser.close();
		keyLoadingView.setVisibility(View.GONE);

		showScanContent(); // show content if initial load
		if (_initialLoad) {
			_initialLoad = false;
			stopScanTimer(); // no scan on initial load
		}
		else {
			setScanLabel();
			setScanButton();
			setScanHandler();
		}
	}

	/**
	 * Colors the first state of the button background and starts the pulse; the same drawable cast
	 * rule as in stopScanTimer applies.
	 */
	private void setScanButton() {
		GradientDrawable gradientDrawable = (GradientDrawable) ((DrawableContainer.DrawableContainerState) ((StateListDrawable) digitalKeyScanButton.getBackground()).getConstantState()).getChildren()[0];
		gradientDrawable.setColor(Color.parseColor("#487D11"));
		objAnim.start();
	}

	////////////////////////////////////////////////////////
	//////////////////////// CLICKS ////////////////////////
	////////////////////////////////////////////////////////

	private void attemptScan() {
		// Taps are ignored while a scan runs: its pulse starts with it, and its count from its
		// first tick. With several locks in range and selection enabled, the door picker opens
		// instead.
		if (scanSeconds == 0 && !objAnim.isStarted()) {
			if(mobileKeys != null && mobileKeys.size() > 1 && multipleKeysInRange && DigitalKeysService.getInstance().getShowSelectDoorScreen()) {
				mActivity.startFragment(DigitalKeySelectDoorFragment.newInstance(_digitalKeyCreateResponse), "Select door", null, null, null);
			}else{
				// Reruns the whole endpoint step, not only the scan.
				startScanTimer();
			}
		}
	}

	/**
	 * Discards the saved reservation by overwriting it with an empty lookup, then sends the user
	 * back through the "/digitalKey" route.
	 */
	private void changeKey() {
		ReservationLookupData emptyData = new ReservationLookupData();
		Utils.saveReservationLookup(mActivity, emptyData);
		// The property must be present, since a missing value makes toLowerCase throw; the
		// comparison ignores case, so "TRUE" also counts.
		if(Utils.getProperties().getProperty("IsMultiPropertyMobileApp").toLowerCase().equals("true")){
			// save Mulitapp
			String propertyId = Utils.getSharePersistent(this.getActivity(), "PROPERTY_NAME");
			// In multi-property mode the empty lookup is also saved under the current property
			// name.
			Utils.saveMultiAppReservationLookup(MainActivity.mainActivityInstance, propertyId, emptyData);
		}

		//navigate to current fragment
		MenuItem menuItem = new MenuItem();
		menuItem.setLinkTarget("/digitalKey");
		mActivity.navigate(menuItem);
	}

	private void addNewKey() {
		mActivity.startFragment(DigitalKeyAddFragment.newInstance(), "Add Key", null, null, null);
	}

	/**
	 * Shows an error dialog whose main button goes home; a null message shows nothing, and a null
	 * or empty title falls back to "Digital Key Creation Error". With showTryAgainButton, a
	 * neutral button reruns key creation on the live or demo path, as onCreateView does.
	 */
	private void showAlert(String message, String title, boolean showTryAgainButton) {
		if (message == null) {
			return;
		}

		if (title == null || title.length() <= 0) {
			title = "Digital Key Creation Error";
		}

		String closeButton = "Home Page";

		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, android.R.style.Theme_Material_Dialog_Alert);
		builder.setTitle(title)
				.setMessage(Html.fromHtml(message))
				.setPositiveButton(closeButton, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						goHome();
					}
				});

		if(showTryAgainButton){
			String tryAgainButton = "Try Again";
			builder.setNeutralButton(tryAgainButton, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (reservationLookup.getDigitalKeyLiveCall()) {
						createDigitalKey();
					}
					else {
						createDigitalKeyDemo();
					}
				}
			});
		}

		builder.setIcon(android.R.drawable.ic_dialog_alert)
				.show();
	}

	/**
	 * The service builds the label from the default text and the selected door, which may be null.
	 */
	private String getAttemptScanButtonLabel(String defaultLabel){
		return DigitalKeysService.getInstance().getScanButtonLabel(defaultLabel, _selectedDoor);
	}

	/**
	 * Deletes this device's registration for the reservation using the stored device token, then
	 * shows a non-cancelable Access Denied dialog whose only button goes home. The dialog is shown
	 * on both success and failure of the delete, so the user ends on it once the call returns.
	 */
	private void forceKeyProcessRestart(StartScanningStatus status) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, android.R.style.Theme_Material_Dialog_Alert);
		builder.setTitle("Access Denied")
			.setMessage(Html.fromHtml(status.getUserMessage()))
			.setPositiveButton("HOME", (dialog, which) -> {
				goHome();
				dialog.dismiss();
			})
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setCancelable(false);

		DigitalKeysAPI client = new DigitalKeysAPI(mActivity);

		DefaultHttpCallback updateCallBack = new DefaultHttpCallback() {
			@Override
			public void onSuccess(ModelResult result) {
				super.onSuccess(result);
				builder.show();
			}

			@Override
			public void onFailure(int statusCode, String statusMessage) {
				super.onFailure(statusCode, statusMessage);
				builder.show();
			}
		};

		String deviceToken = Utils.getSharePersistent(mActivity, "DEVICE_TOKEN");
		client.deleteDeviceForReservation(reservationLookup.getConfirmationNumber(), deviceToken, updateCallBack);
	}

	/**
	 * Navigates to the "/home-single" route; used by the alert buttons and the home button.
	 */
	private void goHome() {
		MenuItem item = new MenuItem();
		item.setLinkTarget("/home-single");
		mActivity.navigate(item);
	}
}
