/*
 * Shows how to unlock a door with the digital key, with content taken from the digital key config.
 * onCreateView themes the screen, sets the instructions and the skip button, and keeps the
 * ImageView in a field. getData later loads the configured help image into that field, so it
 * depends on onCreateView having run. The skip button opens DigitalKeySuccessFragment, and an
 * argument can hide it.
 */
package com.seltetor.fragments.digitalKey;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltetor.R;
import com.seltetor.config.SingleAppConfig;
import com.seltetor.fragments.BaseFragment;
import com.seltetor.fragments.MainActivity;
import com.seltetor.models.DigitalKeys.DigitalKeyConfig;
import com.seltetor.utils.ImageUtils;
import com.seltetor.utils.Utils;

/**
 * How to open a door with the digital key: the configured help image and instructions. Unless the
 * argument HIDE_SKIP_DIGITAL_KEY_INSTRUCTIONS is true (the success screen's Help button), a skip
 * button goes on to the key itself.
 */
public class DigitalKeyUnlockHelpFragment extends BaseFragment {

	public static final String Tag = "Help";
	/**
	 * Callers put a boolean under this key in the arguments; a missing bundle or a missing key
	 * both leave the skip button visible.
	 */
	public static final String HIDE_SKIP_DIGITAL_KEY_INSTRUCTIONS = "HIDE_SKIP_DIGITAL_KEY_INSTRUCTIONS";

	private MainActivity mainActivity;
	private ImageView helpImage;

	/**
	 * Creates the fragment with no arguments, so the skip button shows unless the caller sets
	 * arguments afterwards.
	 */
	public static DigitalKeyUnlockHelpFragment newInstance() {
		return new DigitalKeyUnlockHelpFragment();
	}

	@Override
	public String getScreenName() {
		return Tag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.digital_key_unlock_help, null);
		mainActivity = (MainActivity) getActivity();
		mainLayout = mainActivity.getMainLayout();
		Utils.applyScreenSettings(mainActivity, mainLayout, "DigitalKeyUnlockHelpFragment");
		mainActivity.setTitleBar(true, true, getString(R.string.digital_key_help_title), SingleAppConfig.getInstance().getHotelName(), "DigitalKeyUnlockHelpFragment", null);

		DigitalKeyConfig config = SingleAppConfig.getInstance().getDigitalKeyConfig();

		helpImage = (ImageView) view.findViewById(R.id.digital_key_help_image);

		TextView instructions = (TextView) view.findViewById(R.id.digital_key_help_instructions);
		instructions.setTextColor(SingleAppConfig.getInstance().colorForKey("body_content"));
		// With no instructions in the config, the text view keeps whatever the layout gives it.
		if (config.getDigitalKeySuccessInstructions() != null) {
			// Html.fromHtml parses the configured string as HTML, so tags such as bold or line
			// breaks become styling instead of showing as literal text.
			instructions.setText(Html.fromHtml(config.getDigitalKeySuccessInstructions()));
		}

		TextView skip = (TextView) view.findViewById(R.id.digital_key_help_skip);
		skip.setBackgroundColor(SingleAppConfig.getInstance().colorForKey("common_button_background"));
		skip.setTextColor(SingleAppConfig.getInstance().colorForKey("common_button_text"));
		// A null or empty message keeps the layout's own label, so the button never ends up with
		// blank text.
		if (config.getDigitalKeySkipInstructionsMessage() != null && config.getDigitalKeySkipInstructionsMessage().length() > 0) {
			skip.setText(config.getDigitalKeySkipInstructionsMessage());
		}
		// Reads as false in two cases: when there is no argument bundle, and when the bundle lacks
		// the key. Only an explicit true hides the button.
		boolean hideSkip = getArguments() != null && getArguments().getBoolean(HIDE_SKIP_DIGITAL_KEY_INSTRUCTIONS, false);
		// GONE also frees the button's space in the layout; INVISIBLE would leave a gap.
		skip.setVisibility(hideSkip ? View.GONE : View.VISIBLE);
		skip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Replaces this screen with the success screen and gives it the tag "Success".
				mainActivity.startFragment(DigitalKeySuccessFragment.newInstance(false), "Success", null, null, null);
			}
		});
		return view;
	}

	@Override
	protected void getData() {
		String imageUrl = SingleAppConfig.getInstance().getDigitalKeyConfig().getDigitalKeyHelpImageUrl();
		// With a null or empty URL nothing is loaded, and the image view stays as the layout set
		// it.
		if (imageUrl != null && imageUrl.length() > 0) {
			// MainActivity.ConfigureDigitalKeys preloads this image.
			ImageUtils.LoadGifFromUrl(mainActivity, helpImage, imageUrl);
		}
	}
}
