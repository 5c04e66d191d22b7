/*
 * Shows a scannable member card: the stored member reference drawn as a CODE_128 barcode or a QR
 * code, plus the club name, today's date, and an optional photo and name. onResume first hides
 * both codes and forces full screen brightness. It then either tells a non-member account that no
 * card exists and goes back, or validates the member with the server. A valid reply reveals the
 * card and draws the code for the selected segment, with the barcode as the default. An invalid
 * member or a 401 reply triggers a member logout to the login screen. onPause puts back the
 * brightness saved in oldBrightness, and the QR bitmap is cached in qrCodeBitmap until the view is
 * recreated.
 */
package com.seltetor.fragments.member;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.seltetor.R;
import com.seltetor.config.SingleAppConfig;
import com.seltetor.fragments.BaseFragment;
import com.seltetor.fragments.MainActivity;
import com.seltetor.models.MemberInfo;
import com.seltetor.models.MenuItem;
import com.seltetor.sdk.DefaultHttpCallback;
import com.seltetor.sdk.MembersAPI;
import com.seltetor.sdk.ModelResult;
import com.seltetor.utils.DateUtils;
import com.seltetor.utils.ImageUtils;
import com.seltetor.utils.Utils;
import com.seltetor.widgets.dialogs.Progresser;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.Date;

public class MemberCardFragment extends BaseFragment {

	public static final String Tag = "Member Card";

	/**
	 * Window brightness saved before it is forced to full. A value of 0 means nothing has been
	 * saved yet.
	 */
	float oldBrightness = 0;

	// UI.
	private SegmentedGroup segmentedSwitch;
	private TextView titleLabel;
	private LinearLayout codeView;
	private ImageView barCodeImageView;
	private ImageView qrCodeImageView;
	private TextView memberNumberTitle;
	private TextView memberNumberLabel;
	private View titleSeparator;
	private LinearLayout clubInfoView;
	private TextView clubNameLabel;
	private TextView memberStandingLabel;
	private ImageView memberPhoto;
	private TextView memberNameLabel;
	/**
	 * Cached QR image, so switching segments does not encode the QR code again.
	 */
	Bitmap qrCodeBitmap;

	private void _onAttach(Context context) {
	}

	/**
	 * Both attach overloads forward to _onAttach, so whichever one the platform calls ends in the
	 * same place.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		_onAttach(activity);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		_onAttach(context);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public String getScreenName() {
		return Tag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.member_card, null);

		findViews(rootView);

		// Clears the cache so a recreated view encodes the QR code fresh.
		qrCodeBitmap = null;

		return rootView;
	}
	@Override
	public void onPause() {
		super.onPause();
		// Puts back the brightness saved by setBrightness whenever the screen leaves the
		// foreground.
		restoreBrightness();
	}
	@Override
	public void onResume() {
		super.onResume();

		// Both codes stay hidden until checkValidMember confirms the member.
		barCodeImageView.setVisibility(View.GONE);
		qrCodeImageView.setVisibility(View.GONE);

		// Increase brightness of screen temporarily.
		setBrightness();


		// if current user is a non member, then we cant show them a card.
		if(Utils.getSharePersistentBoolean(MainActivity.mainActivityInstance, "NON_MEMBER_ACCOUNT") ){
			AlertDialog.Builder builder;
			builder = new AlertDialog.Builder(MainActivity.mainActivityInstance, android.R.style.Theme_Material_Dialog_Alert);
			builder.setTitle("Member not found")
					.setMessage("We are unable to display a member card as your account is not linked to a member account.")
					.setPositiveButton(MainActivity.mainActivityInstance.getString(R.string.ok), (dialog, which) -> {
						MainActivity.mainActivityInstance.popBackStack();
						dialog.dismiss();
					})
					.setIcon(android.R.drawable.ic_dialog_alert)
					.show();

		}else{
			// Only accounts that are not flagged as non-member reach server validation.
			checkValidMember();
		}
	}

	/**
	 * Binds the views, applies the configured colours and fills in the static text. The member
	 * number is only filled in for accounts that are not flagged as non-member.
	 */
	private void findViews(View view) {

		LinearLayout parent = (LinearLayout) view.findViewById(R.id.member_card_parent);
		parent.setBackgroundColor(SingleAppConfig.getInstance().colorForKey("body_background"));

		segmentedSwitch = (SegmentedGroup) view.findViewById(R.id.member_card_segmented_switch);
		segmentedSwitch.setTintColor(SingleAppConfig.getInstance().colorForKey("common_button_background"),
				SingleAppConfig.getInstance().colorForKey("common_button_text"));

		// Each segment change redraws the code for the newly checked button.
		segmentedSwitch.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton rb = (RadioButton) group.findViewById(checkedId);
				generateCode(rb);
			}
		});

		titleLabel = (TextView) view.findViewById(R.id.member_card_title_label);
		titleLabel.setTextColor(SingleAppConfig.getInstance().colorForKey("body_heading"));

		codeView = (LinearLayout) view.findViewById(R.id.member_card_code_view);
		// Rounded white panel with a thin grey border behind the code, so the code has a light
		// background to be scanned against.
		GradientDrawable border = new GradientDrawable();
		border.setCornerRadius(12);
		border.setColor(Color.WHITE);
		border.setStroke(1, Color.GRAY);
		codeView.setBackground(border);

		barCodeImageView = (ImageView) view.findViewById(R.id.member_card_barCode_image);
		qrCodeImageView = (ImageView) view.findViewById(R.id.member_card_qrCode_image);

		memberNumberTitle = (TextView) view.findViewById(R.id.member_card_member_number_title);
		memberNumberTitle.setTextColor(SingleAppConfig.getInstance().colorForKey("body_content"));

		memberNumberLabel = (TextView) view.findViewById(R.id.member_card_member_number);
		memberNumberLabel.setTextColor(SingleAppConfig.getInstance().colorForKey("body_content"));
		// set value if not a non-member account
		if(!Utils.getSharePersistentBoolean(MainActivity.mainActivityInstance, "NON_MEMBER_ACCOUNT") ) {
			memberNumberLabel.setText(Utils.getSharePersistent(MainActivity.mainActivityInstance, "MEMBER_REFERENCE"));
		}


		titleSeparator = view.findViewById(R.id.member_card_title_separator);
		titleSeparator.setBackgroundColor(Color.GRAY);

		clubInfoView = (LinearLayout) view.findViewById(R.id.member_card_club_info_view);
		clubNameLabel = (TextView) view.findViewById(R.id.member_card_club_name_label);
		clubNameLabel.setTextColor(SingleAppConfig.getInstance().colorForKey("body_heading"));
		clubNameLabel.setText(SingleAppConfig.getInstance().getHotelName());

		memberStandingLabel = (TextView) view.findViewById(R.id.member_card_member_standing_label);
		memberStandingLabel.setTextColor(SingleAppConfig.getInstance().colorForKey("body_content"));
		// Uses the device's current date in month/day/year form, not a date from the server.
		String today = DateUtils.getDateString(new Date(), "MM/dd/yyyy");
		memberStandingLabel.setText("Member in Good Standing as of " + today);

		// Load photo if available.
		memberPhoto = (ImageView) view.findViewById(R.id.member_card_member_photo);
		String photoUrl = Utils.getSharePersistent(MainActivity.mainActivityInstance, "MEMBER_PHOTO_URL");
		// The photo view is shown only for a non-empty URL; otherwise it keeps its layout
		// visibility.
		if (photoUrl != null && photoUrl.length() > 0) {
			ImageUtils.LoadImageFromUrl(MainActivity.mainActivityInstance, memberPhoto, photoUrl);
			memberPhoto.setVisibility(View.VISIBLE);
		}

		memberNameLabel = (TextView) view.findViewById(R.id.member_card_member_name_label);
		memberNameLabel.setTextColor(SingleAppConfig.getInstance().colorForKey("body_heading"));
		String userName = Utils.getSharePersistent(MainActivity.mainActivityInstance, "USER_NAME");
		if (userName != null && userName.length() > 0) {
			memberNameLabel.setText(userName);
			memberNameLabel.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Picks the generator from the button id; any other id draws nothing.
	 */
	private void generateCode(RadioButton rb) {

		int id = rb.getId();
		switch (id) {
			case R.id.member_card_barcode_btn:
				generateBarCode();
				break;
			case R.id.member_card_qrcode_btn:
				generateQRCode();
				break;
		}
	}

	private void generateBarCode() {

		qrCodeImageView.setVisibility(View.GONE);
		titleLabel.setText("Present barcode to scan.");

		MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
		// The dimension resource is in pixels and is truncated to an int for the encoder and the
		// bitmap size.
		int width = (int) getResources().getDimension(R.dimen.barcode_imageview_width);
		int height = (int) getResources().getDimension(R.dimen.barcode_imageview_height);
		try {
			// Encodes the stored member reference as CODE_128 at the requested size. The loops
			// then copy each matrix cell into the bitmap, black where the cell is set and white
			// elsewhere.
			BitMatrix bitMatrix = multiFormatWriter.encode(Utils.getSharePersistent(MainActivity.mainActivityInstance, "MEMBER_REFERENCE"), BarcodeFormat.CODE_128, width, height);
			// RGB_565 is enough here because the image is only black and white with no
			// transparency.
			Bitmap barCodeBitmap = Bitmap.createBitmap(width,height,Bitmap.Config.RGB_565);
			for (int i = 0; i < width; i++) {
				for (int j = 0; j < height; j++) {
					barCodeBitmap.setPixel(i, j, bitMatrix.get(i,j) ? Color.BLACK: Color.WHITE);
				}
			}
			barCodeImageView.setImageBitmap(barCodeBitmap);
			barCodeImageView.setVisibility(View.VISIBLE);
		}catch(Exception e){

		}
	}

	private void generateQRCode() {

		barCodeImageView.setVisibility(View.GONE);
		titleLabel.setText("Present QR Code to scan.");

		int width = (int) getResources().getDimension(R.dimen.qrcode_imageview_width);
		int height = (int) getResources().getDimension(R.dimen.qrcode_imageview_height);

		try {

			// Encodes only on the first QR request after the view is created; later requests reuse
			// the cached bitmap.
			if(qrCodeBitmap == null) {

				QRCodeWriter writer = new QRCodeWriter();
				BitMatrix bitMatrix = writer.encode(Utils.getSharePersistent(MainActivity.mainActivityInstance, "MEMBER_REFERENCE"), BarcodeFormat.QR_CODE, width, height);
				// The bitmap is sized from the matrix, which may differ from the requested
				// dimensions.
				width = bitMatrix.getWidth();
				height = bitMatrix.getHeight();
				// Pixels are stored row by row at index y * width + x. For example, with a width
				// of 200, cell (5, 2) lands at index 405.
				int[] pixels = new int[width * height];
				for (int y = 0; y < height; y++) {
					int offset = y * width;
					for (int x = 0; x < width; x++) {
						pixels[offset + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
					}
				}
				qrCodeBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				qrCodeBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			}

			qrCodeImageView.setImageBitmap(qrCodeBitmap);
			qrCodeImageView.setVisibility(View.VISIBLE);
		}catch(Exception e){

		}
	}

	private void setBrightness() {
		WindowManager.LayoutParams winParams = MainActivity.mainActivityInstance.getWindow().getAttributes();
		// Saves the value only once. After the first call the window is already at full
		// brightness, so a later onResume would otherwise save the full value and make restoring
		// it a no-op.
		if (oldBrightness == 0) {
			oldBrightness = winParams.screenBrightness;
		}
		// Full brightness for this window, which makes the code easier for a scanner to read.
		winParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
		MainActivity.mainActivityInstance.getWindow().setAttributes(winParams);
	}

	private void restoreBrightness() {
		WindowManager.LayoutParams winParams = MainActivity.mainActivityInstance.getWindow().getAttributes();
		// Writes back the saved value, undoing the forced full brightness.
		winParams.screenBrightness = oldBrightness;
		MainActivity.mainActivityInstance.getWindow().setAttributes(winParams);
	}

	/**
	 * Sends the stored session token, member token and member reference to the server. The
	 * progress dialog stays up until the callback closes it.
	 */
	private void checkValidMember(){
		Progresser.show(MainActivity.mainActivityInstance,"");
		String token =  Utils.getSharePersistent( MainActivity.mainActivityInstance, "TOKEN");
		String memberToken =  Utils.getSharePersistent( MainActivity.mainActivityInstance, "MEMBER_AUTH_TOKEN");
		String memberRef =  Utils.getSharePersistent( MainActivity.mainActivityInstance, "MEMBER_REFERENCE");

		DefaultHttpCallback callback = new DefaultHttpCallback() {

			@Override
			public void onSuccess(ModelResult result) {
				Progresser.close();
				MemberInfo memberInfo = result.getObj();
				//valid
				if(memberInfo != null && memberInfo.getMemberAuthToken() != null && memberInfo.getMemberAuthToken().length() > 0){

					// Both code views are made visible here, but each generator hides the other
					// code's view, so only one stays on screen.
					barCodeImageView.setVisibility(View.VISIBLE);
					qrCodeImageView.setVisibility(View.VISIBLE);
					clubInfoView.setVisibility(View.VISIBLE);


					int id = segmentedSwitch.getCheckedRadioButtonId();


					// -1 is RadioGroup's value when no button is checked; in that case the barcode
					// is drawn.
					if(id != -1){
						RadioButton rb = (RadioButton) segmentedSwitch.findViewById(segmentedSwitch.getCheckedRadioButtonId());
						generateCode(rb);

					}else{
						generateBarCode();
					}

				}else{
					memberLogout();
				}

			}

			@Override
			public void onFailure(int statusCode, String message) {
				Progresser.close();
				// only the server's 401 says the member is no longer valid
				if (statusCode == 401) {
					memberLogout();
				} else {
					// Any status other than 401 goes to the default failure handling.
					super.onFailure(statusCode, message);
				}
			}

		};
		MembersAPI membersAPI = new MembersAPI(MainActivity.mainActivityInstance);
		membersAPI.memberValidate(token, memberToken, memberRef, callback);
	}

	/**
	 * Builds a menu item that targets "/login" and hands it to MainActivity's member logout.
	 */
	private void memberLogout(){

		MenuItem item = new MenuItem();
		item.setLinkTarget("/login");

		MainActivity.mainActivityInstance.memberLogout(item);
	}
}
