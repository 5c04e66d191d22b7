package com.seltetor.managers.DigitalKeys;

import com.seltetor.config.SingleAppConfig;
import com.seltetor.managers.DigitalKeys.Dormakaba.DormakabaDigitalKeysManager;
import com.seltetor.managers.DigitalKeys.Models.DigitalKeysMobileKey;
import com.seltetor.managers.DigitalKeys.Salto.SaltoDigitalKeysManager;
import com.seltetor.models.DigitalKeys.DigitalKeyCreateResponse;
import com.seltetor.models.DigitalKeys.KeyRevokeStatus;
import com.seltetor.models.ReservationLookupData;

import java.util.List;

/**
 * The screens' single entry to digital keys. Each call goes to the manager of the lock maker named
 * by the app config's digital key interface type (Salto or Dormakaba); a type with no manager here
 * fails with an IllegalStateException.
 */
public class DigitalKeysService {
	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static DigitalKeysService ourInstance = new DigitalKeysService();

	public static DigitalKeysService getInstance() {
		return ourInstance;
	}

	private DigitalKeysService() {
	}

	/**
	 * The manager is chosen again on every call from the current config, so a change to the
	 * interface type takes effect at the next call.
	 */
	private BaseDigitalKeysManager getManager() {
		switch (SingleAppConfig.getInstance().getDigitalKeyConfig().DigitalKeyInterfaceType()) {
			case Salto:
				return SaltoDigitalKeysManager.getInstance();
			case Dormakaba:
				return DormakabaDigitalKeysManager.getInstance();
			// None, AssaAbloy and Onity have no manager here, so every call made with them throws.
			default:
				throw new IllegalStateException("No digital key manager for interface type "
						+ SingleAppConfig.getInstance().getDigitalKeyConfig().DigitalKeyInterfaceType());
		}
	}

	public void start() {
		getManager().start();
	}

	/**
	 * The manager's completed transaction reaches the screen as handleUpdateEndpointSuccess with a
	 * key not revoked; the screen picks its door there and goes on to the scan.
	 */
	public void updateEndpoint(DigitalKeyCreateResponse response, final UpdateEndpointCallback callback) {
		getManager().updateEndpoint(response, new DigitalKeysCallback() {
			public void handleMobileKeysTransactionCompleted() {
				// A new KeyRevokeStatus has Revoked false and UserMessage null, so a completed
				// update always reads as a key that was not revoked.
				callback.handleUpdateEndpointSuccess(new KeyRevokeStatus());
			}

			public void handleMobileKeysTransactionFailed(Exception ex) {
				// The failure is passed on with its exception unchanged.
				callback.handleMobileKeysTransactionFailed(ex);
			}
		});
	}

	public List<DigitalKeysMobileKey> listMobileKeys(ReservationLookupData res) {
		return getManager().listMobileKeys(res);
	}

	public boolean isEndpointSetup() {
		return getManager().isEndpointSetup();
	}

	public boolean getShowSelectDoorScreen() {
		return getManager().getShowSelectDoorScreen();
	}

	public void startScanning(DigitalKeysMobileKey door, DigitalKeysScanningCallback callback) {
		getManager().startScanning(door, callback);
	}

	public void stopScanning() {
		getManager().stopScanning();
	}

	public void discoverNearbyLocks(List<DigitalKeysMobileKey> keys, DiscoverNearbyLocksCallback callback) {
		getManager().discoverNearbyLocks(keys, callback);
	}

	public void stopDiscoveryOfNearbyLocks() {
		getManager().stopDiscoveryOfNearbyLocks();
	}

	public String getScanButtonLabel(String defaultLabel, DigitalKeysMobileKey door) {
		return getManager().getScanButtonLabel(defaultLabel, door);
	}
}
