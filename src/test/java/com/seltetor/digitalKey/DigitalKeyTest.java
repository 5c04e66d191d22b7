/*
 * Drives the digital key screen through the /digitalKey deep link, and calls the Salto manager's
 * mapping and listing directly. Each test starts with Bluetooth on and its three permissions
 * granted. Each test ends with the lock's answer set back to 2, the value the mapping test shows
 * unlocking. openKeyFor fills the reservation lookup and waits for "Touch to Unlock". openWith
 * gives startScanning one lock answer and drains the main looper so the callback's status can be
 * returned. The server's recorded keys and the Salto log tag show what reached the lock.
 */
package com.seltetor.digitalKey;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.saltosystems.justinmobile.sdk.ble.JustinBle;
import com.seltetor.AppTestBase;
import com.seltetor.R;
import com.seltetor.adapters.digitalKey.SelectDoorAdapter;
import com.seltetor.fragments.digitalKey.DigitalKeySelectDoorFragment;
import com.seltetor.managers.DigitalKeys.DigitalKeysScanningCallback;
import com.seltetor.managers.DigitalKeys.Models.DigitalKeysMobileKey;
import com.seltetor.managers.DigitalKeys.Salto.SaltoDigitalKeysManager;
import com.seltetor.managers.DigitalKeys.StartScanningStatus;
import com.seltetor.models.ReservationLookupData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 11: the digital key, from /digitalKey to the door opening through Salto; and the rules it rests on. */
public class DigitalKeyTest extends AppTestBase {

	/**
	 * Taken from getInstance and called directly by the mapping and listing tests, without any
	 * screen.
	 */
	private final SaltoDigitalKeysManager salto = SaltoDigitalKeysManager.getInstance();

	@Before
	public void bluetoothOn() {
		// the device state checkDigitalKeyConstraints asks for
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		// Bluetooth scan, advertise and connect are granted on the application shadow, so the
		// permission side of the constraint check holds as well as the adapter state.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
				Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT);
	}

	@After
	public void lockAllows() {
		// openWith leaves its lock answer on the JustinBle instance, so it is set back to 2, the
		// answer that unlocks, before the next test.
		JustinBle.getInstance(null).opResult = 2;
	}

	/** /digitalKey, the reservation lookup, then the key screen for it. */
	private void openKeyFor(String lastName, String confirmationNumber) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		// The link extra sends the launch straight to the digital key's reservation lookup.
		intent.putExtra("link", "/digitalKey");
		startApp(intent);
		((EditText) activity.findViewById(R.id.reservation_last_name)).setText(lastName);
		((EditText) activity.findViewById(R.id.reservation_confirmation_number)).setText(confirmationNumber);
		// waitFor polls until the scan label exists and reads exactly "Touch to Unlock", the sign
		// that the lookup finished and the key screen is ready.
		activity.findViewById(R.id.reservation_submit).performClick();
		waitFor("the key screen", () -> scanLabel() != null && "Touch to Unlock".contentEquals(scanLabel().getText()));
	}

	/**
	 * Returns null until the key screen is shown, which is why waitFor checks for null before
	 * reading the text.
	 */
	private TextView scanLabel() {
		return (TextView) activity.findViewById(R.id.digital_key_scan_label);
	}

	@Test
	public void keyCreatedOnTheServerOpensTheDoor() {
		openKeyFor("Marlowe", "SP100234");

		// The lookup must create exactly one key on the server, for the submitted confirmation
		// number.
		List<JsonObject> keys = server.digitalKeys();
		assertEquals(1, keys.size());
		assertEquals("SP100234", keys.get(0).get("ConfirmationNumber").getAsString());
		String keyData = keys.get(0).get("KeyReference").getAsString();
		// The Salto log must show the server's KeyReference handed to the lock as hexData, and a
		// successful opening, which ties the created key to the door that opened.
		String lock = ShadowLog.getLogsForTag("Salto startScanning (Android)").toString();
		assertTrue(lock, lock.contains("hexData:" + keyData) && lock.contains("StartOpening success"));
		String shown = shownText(activity.getWindow().getDecorView());
		// The screen lists both doors, 412 and Spa, and the room number.
		assertTrue(shown, shown.contains("Opening doors 412,Spa") && shown.contains("Room number: 412"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Passes when there is no dialog, none is showing, or the showing one has another title;
		// only a key creation error fails it.
		assertTrue(dialog == null || !dialog.isShowing() || !"Digital Key Creation Error".contentEquals(shadowOf(dialog).getTitle()));
	}

	private StartScanningStatus openWith(DigitalKeysMobileKey door, int lockAnswer) {
		JustinBle.getInstance(null).opResult = lockAnswer;
		// A one-element array lets the anonymous callback store the status, since a captured local
		// must be effectively final.
		final StartScanningStatus[] status = new StartScanningStatus[1];
		salto.startScanning(door, new DigitalKeysScanningCallback() {
			public void handleScanningCompleted(StartScanningStatus s) {
				status[0] = s;
			}
		});
		// Idling the main looper runs whatever startScanning posted; if the callback never ran,
		// status[0] stays null and the caller's asserts throw.
		shadowOf(Looper.getMainLooper()).idle();
		return status[0];
	}

	@Test
	public void saltoMapsTheLockResultAndDefaultsItsErrors() {
		DigitalKeysMobileKey door = new DigitalKeysMobileKey();
		door.setKeyId("0A1B2C3D");
		door.setLabel("412");

		// Answer 2 unlocks with no message, no rescan and an empty failure reason, and the door
		// name comes from the label.
		StartScanningStatus opened = openWith(door, 2);
		assertTrue(opened.isDidUnlock());
		assertFalse(opened.isShowMessage() || opened.isAllowRescan());
		assertEquals("", opened.getUnlockFailureReason());
		assertEquals("412", opened.getDoorName());

		// Answer 3 refuses the unlock, shows "Access rejected" as both message and reason, and
		// allows a rescan.
		StartScanningStatus rejected = openWith(door, 3);
		assertFalse(rejected.isDidUnlock());
		assertTrue(rejected.isShowMessage() && rejected.isAllowRescan());
		assertEquals("Access rejected", rejected.getUserMessage());
		assertEquals("Access rejected", rejected.getUnlockFailureReason());

		// An answer such as 0 falls back to the door-not-found message and reason, with a rescan
		// offered.
		StartScanningStatus other = openWith(door, 0);
		assertEquals("We could not find door. Please position the phone close to the door lock and hit rescan.", other.getUserMessage());
		assertEquals("Door Not Found", other.getUnlockFailureReason());
		assertTrue(other.isAllowRescan() && !other.isDidUnlock());

		// A key id with non-hex characters is reported even though the lock answer is 2, with the
		// id quoted in the message.
		door.setKeyId("KEY-1");
		StartScanningStatus notHex = openWith(door, 2);
		assertEquals("Mobile key data is not hex: KEY-1", notHex.getUserMessage());
		assertEquals("Mobile key data is not hex: KEY-1", notHex.getUnlockFailureReason());
	}

	@Test
	public void saltoListsOneActivatedKeyForAKeyReference() {
		ReservationLookupData reservation = new ReservationLookupData();
		// Neither a missing nor an empty key reference yields a key; a non-empty one yields a
		// single activated key whose id is the reference itself.
		assertTrue(salto.listMobileKeys(reservation).isEmpty());
		reservation.setKeyReference("");
		assertTrue(salto.listMobileKeys(reservation).isEmpty());
		reservation.setKeyReference("0A1B2C3D");
		List<DigitalKeysMobileKey> keys = salto.listMobileKeys(reservation);
		assertEquals(1, keys.size());
		assertEquals("0A1B2C3D", keys.get(0).getKeyId());
		assertTrue(keys.get(0).getIsActivated());
	}

	@Test
	public void demoScanStopsAtItsTwentySecondLimit() {
		// This reservation shows door 208 without creating any key on the server.
		openKeyFor("Lindqvist", "SP100402");
		String shown = shownText(activity.getWindow().getDecorView());
		assertTrue(shown, shown.contains("Opening door 208"));
		assertTrue(server.digitalKeys().isEmpty());

		activity.findViewById(R.id.digital_key_scan_button).performClick();
		activity.findViewById(R.id.digital_key_scan_button).performClick(); // a second tap in the scan's first second
		// After the double tap the label reads "Unlocking"; the scan must still end inside the 20
		// to 21 s window measured from here.
		assertEquals("Unlocking", scanLabel().getText().toString());
		long start = SystemClock.uptimeMillis();
		// The loop runs at most 5000 steps of 10 ms, 50 s of looper time, so a stop between 20000
		// and 20999 ms comes from the scan's own limit and not the loop's.
		for (int i = 0; i < 5000 && !"Touch to Unlock".contentEquals(scanLabel().getText()); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
		long elapsed = SystemClock.uptimeMillis() - start;
		assertEquals("Touch to Unlock", scanLabel().getText().toString());
		assertTrue("stopped after " + elapsed + " ms", elapsed >= 20000 && elapsed < 21000);
	}

	@Test
	public void doorWithoutKeyCanBeTriedAgain() {
		startApp(new Intent(Intent.ACTION_MAIN));
		DigitalKeysMobileKey door = new DigitalKeysMobileKey();
		door.setLabel("412");
		// The adapter is built by hand with one door that has a label but no key id, so a tap
		// reaches the no-keys error.
		SelectDoorAdapter doors = new SelectDoorAdapter(Collections.singletonList(door), activity, null, new ReservationLookupData(), DigitalKeySelectDoorFragment.newInstance(null));
		RecyclerView.ViewHolder holder = doors.onCreateViewHolder(new FrameLayout(activity), 0);
		doors.onBindViewHolder(holder, 0);
		// Two taps, with the alert dismissed in between, show the same error each time, so a
		// failed attempt does not block the next one.
		for (int tap = 0; tap < 2; tap++) {
			holder.itemView.findViewById(R.id.digital_key_select_door_button).performClick();
			AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Start Scan Timer Error: No keys exist, please go to the front desk for help.", shadowOf(alert).getMessage().toString());
			alert.dismiss();
		}
	}
}
