/*
 * Loads the folio charges for the reservation saved on the device and shows them as a list with
 * two subtotal bars, one for charges and one for payments. onCreateView picks the currency format,
 * builds the adapter and styles the subtotal views. getData shows a progress dialog and requests
 * the charges using the confirmation number and last name. On success it stores the list in
 * folioCharges and calls updateFolioCharges, which rebuilds the adapter rows and the totals. If no
 * charges come back, a dialog sends the user back.
 */
package com.seltetor.fragments.folio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltetor.R;
import com.seltetor.adapters.FolioChargesListAdapter;
import com.seltetor.adapters.FolioChargesListAdapterItem;
import com.seltetor.config.SingleAppConfig;
import com.seltetor.fragments.BaseFragment;
import com.seltetor.fragments.MainActivity;
import com.seltetor.models.FolioCharge;
import com.seltetor.models.FolioChargesResult;
import com.seltetor.models.ReservationLookupData;
import com.seltetor.sdk.DefaultHttpCallback;
import com.seltetor.sdk.FolioChargesAPI;
import com.seltetor.sdk.ModelResult;
import com.seltetor.utils.Utils;
import com.seltetor.widgets.dialogs.Progresser;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FolioChargesListFragment extends BaseFragment {

	private ListView list;
	private FolioChargesListAdapter adapter;
	protected Activity mActivity;
	/**
	 * Last list returned by the server. It stays null until a request succeeds, and
	 * updateFolioCharges reads it.
	 */
	List<FolioCharge> folioCharges;

	private RelativeLayout folioChargesSubtotals1, folioChargesSubtotals2;
	private TextView folioChargesSubtotalChargedLabel,folioChargesSubtotalChargedContent,
					 folioChargesSubtotalPaidLabel, folioChargesSubtotalPaidContent;
	
	/**
	 * Chosen once per view creation and used for both subtotal texts.
	 */
	private NumberFormat numberFormatter;

	public static final String Tag = "Folio Charges List";
	@Override
	public String getScreenName() {
		return Tag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {

		// Default number formatter.
		numberFormatter = NumberFormat.getCurrencyInstance();

		// Use UK formatting when the configured currency symbol is the pound.
		String currency = SingleAppConfig.getInstance().getCurrency();
		// Only the pound symbol switches to UK formatting. For example, 12.5 is then shown as
		// "£12.50", while any other currency uses the device locale's currency format.
		if( Utils.getCurrencySymbol(currency).equalsIgnoreCase("£")) {
			numberFormatter = NumberFormat.getCurrencyInstance(Locale.UK);
		}
		View rootView = inflater.inflate(R.layout.folio_charges_list, container, false);

		list = (ListView) rootView.findViewById(R.id.folioCharges_list);
		// load list
		adapter = new FolioChargesListAdapter(mActivity);
		list.setAdapter(adapter);

		folioChargesSubtotals1 = (RelativeLayout) rootView.findViewById(R.id.folio_charges_subtotals_1);
		folioChargesSubtotals1.setBackgroundColor(SingleAppConfig.getInstance().colorForKey("common_button_background"));

		folioChargesSubtotals2 = (RelativeLayout) rootView.findViewById(R.id.folio_charges_subtotals_2);
		folioChargesSubtotals2.setBackgroundColor(SingleAppConfig.getInstance().colorForKey("common_button_background"));

		folioChargesSubtotalChargedLabel = (TextView) rootView.findViewById(R.id.folio_charges_subtotal_charged_label);
		folioChargesSubtotalChargedLabel.setTextColor(SingleAppConfig.getInstance().colorForKey("common_button_text"));
		folioChargesSubtotalChargedLabel.setText("Charges");

		folioChargesSubtotalChargedContent = (TextView) rootView.findViewById(R.id.folio_charges_subtotal_charged_content);
		folioChargesSubtotalChargedContent.setTextColor(SingleAppConfig.getInstance().colorForKey("common_button_text"));

		folioChargesSubtotalPaidLabel = (TextView) rootView.findViewById(R.id.folio_charges_subtotal_paid_label);
		folioChargesSubtotalPaidLabel.setTextColor(SingleAppConfig.getInstance().colorForKey("common_button_text"));
		folioChargesSubtotalPaidLabel.setText("Payments");

		folioChargesSubtotalPaidContent = (TextView) rootView.findViewById(R.id.folio_charges_subtotal_paid_content);
		folioChargesSubtotalPaidContent.setTextColor(SingleAppConfig.getInstance().colorForKey("common_button_text"));


		return rootView;
	}

	/**
	 * Keeps the host activity for the adapter, the API client and the empty-result dialog.
	 */
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}


	@Override
	protected void getData() {
		Progresser.show(getActivity(), getString(R.string.prompt_getting_data));
		ReservationLookupData data = Utils.GetExistingReservationLookup(getActivity());
		
		final FolioChargesAPI folioChargesAPI = new FolioChargesAPI(mActivity);
		// The request is keyed by the confirmation number and last name from the stored
		// reservation lookup.
		folioChargesAPI.getFolioCharges(data.getConfirmationNumber(), data.getLastName(), new DefaultHttpCallback() {

			@Override
			public void onSuccess(ModelResult result) {
				Progresser.close();				

				FolioChargesResult fcResult = result.getObj();
				// The result object is used without a check, so the API must return a
				// FolioChargesResult on success.
				folioCharges = fcResult.getFolioCharges();

				// Runs before the empty check, so the totals are set to the formatted zero even
				// when the list is empty.
				updateFolioCharges();

				if(folioCharges == null || folioCharges.size() == 0)
				{

					AlertDialog.Builder builder;


					// The dialog cannot be cancelled, so the only way out is BACK, which pops this
					// screen off the back stack.
					builder = new AlertDialog.Builder(mActivity,android.R.style.Theme_Material_Dialog_Alert);
					builder.setCancelable(false);
					builder.setTitle("").setMessage("No charges for reservation")
							.setPositiveButton("BACK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									MainActivity.mainActivityInstance.popBackStack();
								}
							})
							.setIcon(android.R.drawable.ic_dialog_alert)
							.show();

				}
				
			}		

			@Override
			public void onFailure(int statusCode, String responseString) {			
				// Failures are handled by DefaultHttpCallback's default handling.
				super.onFailure(statusCode, responseString);
			}
			
		});		
	}
	

	
	
	/**
	 * Replaces the adapter's item list rather than appending to it, so a repeated call does not
	 * duplicate rows. For example, charges of (charged 100.0, paid 0.0) and (charged 0.0, paid
	 * 40.0) give totals of 100.0 and 40.0, shown as "£100.00" and "£40.00" under UK formatting.
	 */
	private void updateFolioCharges() {
		double subTotalCharged = 0.0;
		double subTotalPaid = 0.0;

		if (folioCharges != null) {
			adapter.folioChargesListAdapterItems = new ArrayList<FolioChargesListAdapterItem>();
			for (FolioCharge rfc : folioCharges) {

				adapter.folioChargesListAdapterItems.add(new FolioChargesListAdapterItem(rfc));
				subTotalCharged += rfc.getAmountCharged();
				subTotalPaid += rfc.getAmountPaid();
			}
			adapter.notifyDataSetChanged();	
			
			// The subtotal bars become visible only once a non-null list has arrived, even if that
			// list is empty.
			folioChargesSubtotals1.setVisibility(View.VISIBLE);
			folioChargesSubtotals2.setVisibility(View.VISIBLE);
		}	
		
		// Runs even when the list is null, in which case both totals show the formatted zero.
		folioChargesSubtotalChargedContent.setText(numberFormatter.format(subTotalCharged));
		folioChargesSubtotalPaidContent.setText(numberFormatter.format(subTotalPaid));		
	}

	@Override
	protected void updateUi() {
	}

}
