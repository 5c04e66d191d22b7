/*
 * Unlocks a door over Bluetooth through the JustinBle SDK, built on a reservation's key reference,
 * and reports the outcome through a scanning callback. listMobileKeys turns the reservation's key
 * reference into a single activated key. startScanning stores that key and the callback, then asks
 * the SDK to open the door. The SDK's result callbacks map every outcome onto one
 * StartScanningStatus, built by either the success helper or the error helper. updateEndpoint does
 * no network work and reports completion right away.
 */
package com.seltetor.managers.DigitalKeys.Salto;

import com.seltetor.fragments.MainActivity;
import com.seltetor.managers.DigitalKeys.BaseDigitalKeysManager;
import com.seltetor.managers.DigitalKeys.DigitalKeysCallback;
import com.seltetor.managers.DigitalKeys.DigitalKeysScanningCallback;
import com.seltetor.managers.DigitalKeys.Models.DigitalKeysMobileKey;
import com.seltetor.managers.DigitalKeys.StartScanningStatus;
import com.seltetor.models.DigitalKeys.DigitalKeyCreateResponse;
import com.seltetor.models.ReservationLookupData;
import com.saltosystems.justinmobile.sdk.ble.IJustinBleResultAndDiscoverCallbacks;
import com.saltosystems.justinmobile.sdk.ble.JustinBle;
import com.saltosystems.justinmobile.sdk.exceptions.JustinException;
import com.saltosystems.justinmobile.sdk.model.MobileKey;
import com.saltosystems.justinmobile.sdk.model.Result;

import java.util.ArrayList;
import java.util.List;

public class SaltoDigitalKeysManager extends BaseDigitalKeysManager
{
    /**
     * Created eagerly at class load, and the private constructor allows no other instance, so the
     * scanning fields below are shared by every caller.
     */
    private static SaltoDigitalKeysManager ourInstance = new SaltoDigitalKeysManager();
    public static SaltoDigitalKeysManager getInstance() { return ourInstance; }

    /**
     * Set by each startScanning call and read by the two result helpers when the SDK calls back,
     * so they refer to the most recent scan request.
     */
    private DigitalKeysScanningCallback _digitalKeysScanningCallback;
    private DigitalKeysMobileKey _door;


    private SaltoDigitalKeysManager() {}


    @Override
    public void updateEndpoint( DigitalKeyCreateResponse response, DigitalKeysCallback callback )
    {
        // The create response is ignored; the callback is told the transaction completed as soon
        // as this runs.
        updateEndpoint( callback );
    }

    private void updateEndpoint( DigitalKeysCallback mobileKeysCallback )
    {
        // At this point the mobile key have been created
        mobileKeysCallback.handleMobileKeysTransactionCompleted();
    }

    @Override
    public List<DigitalKeysMobileKey> listMobileKeys(ReservationLookupData res)
    {
        // Returns an empty list when the key reference is null or empty, otherwise exactly one key
        // whose id is that reference, marked activated.
        List<DigitalKeysMobileKey> list = new ArrayList<DigitalKeysMobileKey>();
        if( res.getKeyReference() != null && res.getKeyReference().length() > 0 ) {
            DigitalKeysMobileKey key = new DigitalKeysMobileKey();
            key.setKeyId(res.getKeyReference());
            key.setIsActivated(true);
            list.add(key);
        }

        return list;
    }


    @Override
    public void startScanning(DigitalKeysMobileKey door, DigitalKeysScanningCallback digitalKeysScanningCallback)
    {
        _digitalKeysScanningCallback = digitalKeysScanningCallback;
        _door = door;
        startScanning();
    }

    private void startScanning()
    {
		log("startScanning Start","Salto startScanning (Android)", 0);
        try
        {
            // The key id set by listMobileKeys is used as the hex payload for the SDK's MobileKey;
            // if the constructor rejects it, the JustinException is handled by the outer catch.
            String hexData = _door.getKeyId();

            // Get MobileKey
            MobileKey mobileKey = new MobileKey( hexData );
            log("startOpening Start - hexData:" + hexData ,"Salto startScanning (Android)", 0);
            // Opening runs asynchronously against the activity instance; onSuccess or onFailure
            // ends the attempt, while onPeripheralFound only logs progress.
            JustinBle.getInstance( MainActivity.mainActivityInstance ).startOpening( mobileKey, new IJustinBleResultAndDiscoverCallbacks()
            {
                // Codes compared with Result.getOpResult to tell an allowed opening from a
                // rejected one.
                final int OP_ALLOWED = 2;
                final int OP_ACCESS_REJECTED = 3;

                @Override
                public void onPeripheralFound()
                {
                    log("startScanning onPeripheralFound","Salto startScanning (Android)", 0);
                }

                @Override
                public void onSuccess( Result result )
                {
                    try
                    {
						log("startScanning onSuccess" + result.getAuditTrailEvents(), "Salto startScanning (Android)", 0 );

                        boolean success = false;
                        String errorMessage = "";
                        // Any code other than these two leaves success false and errorMessage
                        // empty, so the error helper substitutes its default door-not-found texts.
                        if( result.getOpResult() == OP_ACCESS_REJECTED )
                        {
                            errorMessage = "Access rejected";
                        }
                        else if( result.getOpResult() == OP_ALLOWED )
                        {
                            success = true;
                        }

                        if (success) {
                            // Inform the user of the successful operation (door unlocked)
							log("StartOpening success", "Salto startScanning (Android)", 0);
                            returnScanningSuccessStatus();
                        } else {
							log("StartOpening error: " + errorMessage, "Salto startScanning (Android)", 0);
                            // Inform the user that there was an error (door couldn't be unlocked)
                            returnScanningErrorStatus(errorMessage, errorMessage);
                        }
                    }
                    catch( Exception exc )
                    {
						// An exception while reading the result is still reported as a failed
						// scan, so the caller receives a completion instead of waiting.
						log("Error in onSuccess: " + exc.getLocalizedMessage(), "Salto startScanning (Android)", 0);
                        returnScanningErrorStatus( exc.getLocalizedMessage(), exc.getLocalizedMessage() );
                    }
                }

                @Override
                public void onFailure( JustinException exception )
                {
					log("StartOpening error: " + exception.getLocalizedMessage(), "Salto startScanning (Android)", 0);
                    // Inform the user that something bad happened.
                    returnScanningErrorStatus( exception.getLocalizedMessage(), exception.getLocalizedMessage() );
                }
            });
        }
        catch ( JustinException e ) {
			// Reached when building the MobileKey or starting the opening throws; reported the
			// same way as an SDK failure.
			log("Error while getting key: " + e.getLocalizedMessage(), "Salto startScanning (Android)", 0);
            returnScanningErrorStatus( e.getLocalizedMessage(), e.getLocalizedMessage() );
        }
    }

    private void returnScanningSuccessStatus()
    {
        // A successful unlock hides the message, disables rescan and sends an empty failure
        // reason.
        StartScanningStatus actionCallbackStatus = new StartScanningStatus();
        actionCallbackStatus.setShowMessage(false);
        actionCallbackStatus.setAllowRescan(false);
        actionCallbackStatus.setDidUnlock(true);
        actionCallbackStatus.setDoorName(_door.getLabel());
        actionCallbackStatus.setUnlockFailureReason("");

        _digitalKeysScanningCallback.handleScanningCompleted(actionCallbackStatus);
    }

    private void returnScanningErrorStatus(String failureReason, String userMessage)
    {
        StartScanningStatus actionCallbackStatus = new StartScanningStatus();
        actionCallbackStatus.setShowMessage(true);
        actionCallbackStatus.setAllowRescan(true);
        actionCallbackStatus.setDidUnlock(false);
        // Null or empty inputs fall back to defaults. For example, an exception whose localized
        // message is null produces the position-the-phone user message and the reason "Door Not
        // Found".
        actionCallbackStatus.setUserMessage(userMessage != null && userMessage.length() > 0 ? userMessage : "We could not find door. Please position the phone close to the door lock and hit rescan.");
        actionCallbackStatus.setDoorName(_door.getLabel());
        actionCallbackStatus.setUnlockFailureReason(failureReason != null && failureReason.length() > 0 ? failureReason : "Door Not Found");

        _digitalKeysScanningCallback.handleScanningCompleted(actionCallbackStatus);
    }
}
