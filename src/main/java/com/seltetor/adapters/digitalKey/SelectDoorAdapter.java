/*
 * Runs a timed scan for the digital-key door a guest taps in a list, with a pulsing animation on
 * the tapped button. A tap goes through prepareForScan and attemptScan to startScanTimer, which
 * refreshes the key endpoint through DigitalKeysService and, once keys and an endpoint exist,
 * starts scanning for the selected door and arms two handlers. The `scanning`, `scanSeconds`,
 * `_view` and `_selectedDoor` fields are shared by every row, so only one door can scan at a time.
 * stopScanTimer is the single place that undoes the animation, the service scan and both handlers,
 * and it resets the state.
 */
package com.seltetor.adapters.digitalKey;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.PowerManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltetor.R;
import com.seltetor.fragments.MainActivity;
import com.seltetor.fragments.digitalKey.DigitalKeySelectDoorFragment;
import com.seltetor.managers.DigitalKeys.DigitalKeysScanningCallback;
import com.seltetor.managers.DigitalKeys.DigitalKeysService;
import com.seltetor.managers.DigitalKeys.Models.DigitalKeysMobileKey;
import com.seltetor.managers.DigitalKeys.StartScanningStatus;
import com.seltetor.managers.DigitalKeys.UpdateEndpointCallback;
import com.seltetor.models.DigitalKeys.DigitalKeyCreateResponse;
import com.seltetor.models.DigitalKeys.KeyRevokeStatus;
import com.seltetor.models.ReservationLookupData;
import com.seltetor.widgets.dialogs.Progresser;

import java.util.List;

public class SelectDoorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	public class ItemViewHolder extends RecyclerView.ViewHolder {
		public LinearLayout selectDoorButton;
		public TextView selectDoorIcon;
		public TextView selectDoorLabel;

		public ItemViewHolder(View itemView) {
			super(itemView);

			selectDoorButton = (LinearLayout) itemView.findViewById(R.id.digital_key_select_door_button);
			selectDoorIcon = (TextView) itemView.findViewById(R.id.digital_key_select_door_icon);
			selectDoorLabel = (TextView) itemView.findViewById(R.id.digital_key_select_door_label);
		}
	}

	private List<DigitalKeysMobileKey> adapterItems;

	private MainActivity _mActivity;

	/**
	 * Pulse animator for the button being scanned; it is created in startScanTimer and cancelled
	 * in stopScanTimer, so stopScanTimer assumes a scan was started first.
	 */
	private ObjectAnimator objAnim;

	private DigitalKeySelectDoorFragment _fragment;

	private DigitalKeyCreateResponse _digitalKeyCreateResponse;

	private ReservationLookupData _reservationLookup;

	/**
	 * Clicked button shared across rows; it is the animation target and is reused when the user
	 * taps Rescan.
	 */
	private View _view;

	private DigitalKeysMobileKey _selectedDoor;

	/**
	 * True from the tap that starts a scan until stopScanTimer runs; it is shared by all rows.
	 */
	private boolean scanning = false;

	/**
	 * Seconds elapsed in the current scan; the per-second runnable adds one, and a finished scan
	 * result adds scanSecondsLimit so the next tick ends the scan.
	 */
	int scanSeconds = 0;

	private int scanSecondsLimit = 60;

	private final Handler scanHandler = new Handler();

	/**
	 * Holds the single one-shot check that stops the scan if the screen or fragment is no longer
	 * visible.
	 */
	private final Handler visibilityCheckHandler = new Handler();

	public SelectDoorAdapter(List<DigitalKeysMobileKey> adapterItems, MainActivity mActivity, DigitalKeyCreateResponse digitalKeyCreateResponse, ReservationLookupData reservationLookup, DigitalKeySelectDoorFragment fragment) {
		this.adapterItems = adapterItems;
		_mActivity = mActivity;
		_digitalKeyCreateResponse = digitalKeyCreateResponse;
		_reservationLookup = reservationLookup;
		_fragment = fragment;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder viewHolder = null;

		LayoutInflater inflater = LayoutInflater.from(parent.getContext());

		View itemRecord = inflater.inflate(R.layout.digital_key_door_item, parent, false);

		viewHolder = new SelectDoorAdapter.ItemViewHolder(itemRecord);

		return viewHolder;
	}


	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final DigitalKeysMobileKey key = adapterItems.get(position);

		SelectDoorAdapter.ItemViewHolder itemViewHolder = (SelectDoorAdapter.ItemViewHolder) holder;

		GradientDrawable drawable = (GradientDrawable) itemViewHolder.selectDoorButton.getBackground();

		// Mutating first gives this row's background its own state, so changing the colour does
		// not also recolour other views inflated from the same drawable.
		drawable.mutate();
		drawable.setColor(Color.parseColor("#487D11"));

		itemViewHolder.selectDoorIcon.setText(Html.fromHtml("&#xe2ca;"));
		itemViewHolder.selectDoorIcon.setTextColor(Color.WHITE);

		itemViewHolder.selectDoorLabel.setText(key.getLabel());
		itemViewHolder.selectDoorLabel.setTextColor(Color.WHITE);

		// Row taps start a scan only when none is running; otherwise they just show an alert.
		itemViewHolder.selectDoorButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!scanning) {
					prepareForScan(view, key);
				} else {
					showAlert("Scan is already in progress.");
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return adapterItems.size();
	}

	private void prepareForScan(View view, final DigitalKeysMobileKey key) {
		if (scanning && _selectedDoor.getLabel() != key.getLabel()) {
			showAlert("Another scan is already in progress.");
			return;
		}

		// Ignores a toggle while the counter is still zero, so a second request that arrives
		// before the first tick or scan result cannot stop the scan that just began.
		if (scanning && scanSeconds == 0) return;

		_view = view;
		// Flips the state: false becomes a new scan, and true (reached from the Rescan button)
		// becomes a stop, which attemptScan then carries out.
		scanning = !scanning;

		attemptScan(key);
	}

	private void attemptScan(final DigitalKeysMobileKey key) {
		_selectedDoor = key;

		if (scanning) {
			startScanTimer();
		} else {
			stopScanTimer();
		}
	}

	private void startScanTimer() {
		// Resets the counter so the 60-second limit is measured from this start.
		scanSeconds = 0;

		PropertyValuesHolder propertyValueHolderX = PropertyValuesHolder.ofFloat("scaleX", 1.05f);
		PropertyValuesHolder propertyValueHolderY = PropertyValuesHolder.ofFloat("scaleY", 1.10f);

		// Scales the button from its current size to 105% wide and 110% tall every 1500 ms,
		// restarting without end until cancelled.
		objAnim = ObjectAnimator.ofPropertyValuesHolder(_view, propertyValueHolderX, propertyValueHolderY);

		objAnim.setDuration(1500);
		objAnim.setRepeatCount(ObjectAnimator.INFINITE);
		objAnim.setRepeatMode(ObjectAnimator.RESTART);
		objAnim.start();

		scanUpdateEndpoint();
	}

	private void scanUpdateEndpoint() {
		// The endpoint is refreshed before each scan; a revoked key shows the service's message
		// and stops, and any other result continues into the transaction-completed path.
		DigitalKeysService.getInstance().updateEndpoint(_digitalKeyCreateResponse, new UpdateEndpointCallback() {
			@Override
			public void handleUpdateEndpointSuccess(KeyRevokeStatus keyRevokeStatus) {
				if (keyRevokeStatus.isRevoked()) {
					showAlert(keyRevokeStatus.getUserMessage());

					stopScanTimer();
				} else {
					this.handleMobileKeysTransactionCompleted();
				}
			}

			@Override
			public void handleMobileKeysTransactionCompleted() {
				// Closes any progress dialog, because both the success path and the failure path
				// end the waiting state here.
				Progresser.close();

				List<DigitalKeysMobileKey> mobileKeyList = DigitalKeysService.getInstance().listMobileKeys(_reservationLookup);

				// Scanning needs both a configured endpoint and at least one key for the
				// reservation; otherwise the alert names whichever is missing and the scan is
				// stopped.
				if (DigitalKeysService.getInstance().isEndpointSetup() && mobileKeyList != null && mobileKeyList.size() > 0) {
					DigitalKeysService.getInstance().startScanning(_selectedDoor, new DigitalKeysScanningCallback() {
						@Override
						public void handleScanningCompleted(StartScanningStatus startScanningStatus) {
							// Adding the full limit makes the next timer tick stop the scan. For
							// example, at 12 seconds the counter jumps to 72, the tick raises it
							// to 73, and 73 >= 60 calls stopScanTimer.
							scanSeconds += scanSecondsLimit;

							if (!startScanningStatus.isShowMessage()) return;

							new AlertDialog.Builder(_mActivity, android.R.style.Theme_Material_Dialog_Alert)
									.setTitle("Digital Key Creation Error")
									.setMessage(Html.fromHtml(startScanningStatus.getUserMessage()))
									.setPositiveButton("Rescan", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											// If that tick has already stopped the scan,
											// `scanning` is false and this starts a new scan on
											// the same button; if not, the toggle in
											// prepareForScan ends the current scan instead.
											prepareForScan(_view, _selectedDoor);
											dialog.dismiss();
										}
									})
									.setNegativeButton ("Cancel", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.cancel();
										}
									})
									.setIcon(android.R.drawable.ic_dialog_alert)
									.show();
						}
					});

					// Arms the timeout and visibility handlers only after scanning has been
					// requested, which is why the error branches skip them.
					setScanHandler();
				} else {
					if (mobileKeyList == null || mobileKeyList.size() == 0) {
						showAlert("Start Scan Timer Error: No keys exist, please go to the front desk for help.");
					} else {
						showAlert("Start Scan Timer Error: No endpoint setup for this device");
					}

					stopScanTimer();
				}
			}

			@Override
			public void handleMobileKeysTransactionFailed(Exception exception) {
				Progresser.close();
				stopScanTimer();
			}
		});
	}

	private void stopScanTimer() {
		// Cancelling leaves the button at its current scale, so it is animated back to normal size
		// here.
		objAnim.cancel();
		_view.animate().scaleX(1).scaleY(1).start();

		DigitalKeysService.getInstance().stopScanning();

		// Passing null clears every pending runnable on both handlers, which stops the per-second
		// loop and the visibility check.
		scanHandler.removeCallbacksAndMessages(null);
		visibilityCheckHandler.removeCallbacksAndMessages(null);

		scanning = false;
		// Zeroing the counter lets prepareForScan's zero check apply to the next scan.
		scanSeconds = 0;
	}

	private void showAlert(String message) {
		new AlertDialog.Builder(_mActivity, android.R.style.Theme_Material_Dialog_Alert)
				.setTitle("")
				.setMessage(Html.fromHtml(message))
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {}
				})
				.setIcon(android.R.drawable.ic_dialog_alert).show();
	}

	/**
	 * Starts the timeout loop, which ticks once per second and reschedules itself until
	 * scanSeconds reaches 60, and a single visibility check 300 ms later.
	 */
	private void setScanHandler() {
		// Schedule a repeating task to update the counter every second
		scanHandler.postDelayed(new Runnable() {
			public void run() {
				// Increment the counter
				scanSeconds++;

				// Check if the scan time limit has been reached
				if (scanSeconds >= scanSecondsLimit) {
					stopScanTimer();
				} else {
					// Schedule the task to run again in one second
					scanHandler.postDelayed(this, 1000);
				}
			}
		}, 1000);

		PowerManager powerManager = (PowerManager) _mActivity.getSystemService(Context.POWER_SERVICE);

		// This check runs once: if by then the fragment has no view, its view is not shown, or the
		// device is not interactive, the scan is stopped; after that, visibility is not checked
		// again.
		visibilityCheckHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				boolean isScreenOn = powerManager.isInteractive();

				if (_fragment.getView() == null || !_fragment.getView().isShown() || !isScreenOn) {
					stopScanTimer();
				}
			}
		}, 300);
	}
}
