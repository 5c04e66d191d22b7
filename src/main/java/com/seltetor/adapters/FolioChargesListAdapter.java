package com.seltetor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seltetor.R;
import com.seltetor.config.SingleAppConfig;
import com.seltetor.models.FolioCharge;
import com.seltetor.utils.Utils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A row per folio charge: its date, its description and its amount. A row with an amount charged
 * shows that amount; otherwise it is a payment and shows the amount paid as a negative. Amounts use
 * the same currency format as the screen's totals (UK format for the pound).
 */
public class FolioChargesListAdapter extends BaseAdapter {
	private Context mContext;
	public List<FolioChargesListAdapterItem> folioChargesListAdapterItems;

	public FolioChargesListAdapter(Context context) {
		mContext = context;
		folioChargesListAdapterItems = new ArrayList<FolioChargesListAdapterItem>();
	}

	@Override
	public int getCount() {
		return folioChargesListAdapterItems.size();
	}

	@Override
	public Object getItem(int i) {
		return folioChargesListAdapterItems.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		// A recycled row is reused as is; a new one is inflated without attaching, since the list
		// attaches the rows it gets back.
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.folio_charges_list_item, viewGroup, false);
		}
		FolioCharge charge = folioChargesListAdapterItems.get(i).getFolioCharge();

		TextView date = (TextView) view.findViewById(R.id.folio_charge_date);
		TextView description = (TextView) view.findViewById(R.id.folio_charge_description);
		TextView amount = (TextView) view.findViewById(R.id.folio_charge_amount);

		// Colours are set on every bind, so a recycled row always takes the current config's
		// colour.
		int textColor = SingleAppConfig.getInstance().colorForKey("body_content");
		date.setTextColor(textColor);
		description.setTextColor(textColor);
		amount.setTextColor(textColor);

		date.setText(charge.getDate());
		description.setText(charge.getDescription());

		// Default-locale currency format, switched to the UK format only when the configured
		// currency's symbol is "£", so the rows match the totals.
		NumberFormat numberFormatter = NumberFormat.getCurrencyInstance();
		if (Utils.getCurrencySymbol(SingleAppConfig.getInstance().getCurrency()).equalsIgnoreCase("£")) {
			numberFormatter = NumberFormat.getCurrencyInstance(Locale.UK);
		}
		// A nonzero charge wins; with none the row is a payment and is negated, so a payment of 40
		// is formatted as -40.
		if (charge.getAmountCharged() != 0) {
			amount.setText(numberFormatter.format(charge.getAmountCharged()));
		} else {
			amount.setText(numberFormatter.format(-charge.getAmountPaid()));
		}

		return view;
	}
}
