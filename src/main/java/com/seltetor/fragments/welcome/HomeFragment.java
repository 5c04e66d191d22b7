/*
 * Renders the app's home screen inside MainActivity from the singleton SingleAppConfig and from
 * data fetched through the SDK API classes. onAttach stores the host, and onCreateView inflates
 * the layout, binds the views and starts side tasks such as geofence setup and the on-load login
 * prompt. getData then either hosts a widget child fragment or fetches the home menu items; in
 * that callback it fills the tile columns, banner, slideshow, price and rating, name label,
 * contact strip, background, two configurable buttons and member greeting. Several steps share
 * imageBackgroundUrl and animatedImageBackgroundUrl, which applyHomeScreenSettings and
 * setUpAnimatedBackground write and later steps read, so the order of the update calls matters.
 * The two home-screen buttons are driven by parallel semicolon-separated lists in the screen
 * config, matched by position, and every click ends in MainActivity.navigate with a MenuItem.
 */
package com.seltetor.fragments.welcome;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltetor.R;
import com.seltetor.config.SingleAppConfig;
import com.seltetor.fragments.MainActivity;
import com.seltetor.fragments.WelcomeBaseFragment;
import com.seltetor.fragments.book.CustomPageLinkFragment;
import com.seltetor.fragments.widgets.HomeScreenWidgetLayoutFragment;
import com.seltetor.listeners.OnCallListener;
import com.seltetor.managers.Geofence.GeofenceManager;
import com.seltetor.models.BackgroundImageOptions;
import com.seltetor.models.BrandingItem;
import com.seltetor.models.CallResult;
import com.seltetor.models.HomeScreenLayout;
import com.seltetor.models.Image;
import com.seltetor.models.LiveTileItem;
import com.seltetor.models.MemberInfo;
import com.seltetor.models.MenuItem;
import com.seltetor.models.PropertyBasicInfo;
import com.seltetor.models.Screen;
import com.seltetor.models.ScreenConfig;
import com.seltetor.models.Weather;
import com.seltetor.sdk.AppComponentsAPI;
import com.seltetor.sdk.DefaultHttpCallback;
import com.seltetor.sdk.HttpCallback;
import com.seltetor.sdk.MembersAPI;
import com.seltetor.sdk.ModelResult;
import com.seltetor.sdk.PropertyAPI;
import com.seltetor.utils.ImageUtils;
import com.seltetor.utils.SharePersistent;
import com.seltetor.utils.StringUtils;
import com.seltetor.utils.TileBackgroundUtils;
import com.seltetor.utils.Utils;
import com.seltetor.widgets.FlipperView;
import com.seltetor.widgets.GDTextView;
import com.seltetor.widgets.HomeScreenButton;
import com.seltetor.widgets.RectButton;
import com.seltetor.widgets.dialogs.Prompt;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class HomeFragment extends WelcomeBaseFragment
{	
	public static final String Tag = "Home";
	
	/**
	 * Host activity stored by onAttach; most methods cast it to MainActivity, so the fragment only
	 * works when hosted there.
	 */
	protected Activity mActivity;
	
	/**
	 * The two tile columns; updateAppComponents empties both and refills them, alternating between
	 * them.
	 */
	private LinearLayout buttonsLeft;
	private LinearLayout buttonsRight;
		
	private ImageView headerLogo;	
	private ImageView homeScreenBanner;

	/**
	 * Filled with one page per gallery image by updateHomeScreenSlideshow; applyHomeScreenSettings
	 * hides it for the widget layout or when a background image is set.
	 */
	private FlipperView homeScreenSlideshow;
	private LinearLayout homeScreenSlideshowIndicator;
	
	RelativeLayout propertyPriceContainer;
	GDTextView propertyPrice;	
	GDTextView propertyCurrency;
	
	RelativeLayout propertyRatingContainer;
	ImageView propertyRatingImage;
	GDTextView propertyRatingText;
	GDTextView propertyRatingHeading;
	
	/**
	 * Two greeting containers; updateHelloMemberText fills the animated one only while the
	 * animated background holder and its scroll view are both visible, otherwise this one.
	 */
	LinearLayout helloMemberView;	
	LinearLayout helloMemberViewAnimated;
	GDTextView helloMemberText;
	GDTextView helloMemberIcon;
	GDTextView memberLogoutIcon;
	
	/**
	 * Made visible when the animated image loads or when at least one home-screen button is shown;
	 * its height is forced to 100dp when there is no animated image.
	 */
	RelativeLayout animatedBackgroundAndButtonsHolder;
	RelativeLayout homeScreenButtonHolder;
	HomeScreenButton homeScreenButton1;
	HomeScreenButton homeScreenButton2;
	HorizontalScrollView horizontalImageScrollView;
	ImageView horizontalImage;	
	/**
	 * Endless scroll animator for the animated background; it is cancelled before a new one starts
	 * and in onPause, so only one runs at a time.
	 */
	ObjectAnimator xTranslate;
	TextView animatedBackgroundTitle;
	TextView animatedBackgroundSubtitle;
	
	LinearLayout propertyContactHolder;
	TextView propertyContactDirectionsIcon;
	TextView propertyContactDirectionsLabel;	
	TextView propertyContactCallIcon;
	TextView propertyContactCallLabel;	
	
	/**
	 * Null until homeMenuItems succeeds; updateAppComponents then replaces it with the list of
	 * items it keeps.
	 */
	private List<MenuItem> menuItems;
	private BrandingItem branding;
	private Weather weatherInfo;

	/**
	 * Holds HomeScreenWidgetLayoutFragment for logged-in members in the widget layout, and is
	 * hidden otherwise.
	 */
	FrameLayout widgetLayoutContainer;
	TextView hotelNameLabel;	
	LinearLayout hotelNameLabelContainer;
	
	private RelativeLayout mainLayout;
	
	/**
	 * Empty when no static background image applies. applyHomeScreenSettings resets and sets it;
	 * updateHomeScreenPriceRating and updateHotelNameLabel skip their work while it is non-empty.
	 */
	private String imageBackgroundUrl = "";
	/**
	 * Set by setUpAnimatedBackground and never cleared here; while it stays empty,
	 * updateHomeScreenButtons shrinks the button holder to a fixed height.
	 */
	private String animatedImageBackgroundUrl = "";	
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	}

	/**
	 * Inflates the layout and binds the views before anything else touches the view fields. The
	 * activity field is taken from mActivity, which onAttach has already set because attach comes
	 * before view creation. The redirect, notification request, geofence setup and login prompt
	 * run on every view creation; the prompt guards itself with flags kept on MainActivity.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
		// With a null parent the inflated root's XML layout params are not applied; the container
		// supplies its own when the fragment view is added.
		View view = inflater.inflate(R.layout.f_welcome_home, null);

		activity = ((MainActivity)mActivity);
		// Can be null; setupLayout's callback and updateHeaderLogo check it before calling
		// applyHomeScreenSettings, which also null-checks it before setting the default drawable.
		mainLayout = activity.getMainLayout();
		findViews(view);

		activity.redirectToLastVisitedFragment();		
		MainActivity.mainActivityInstance.requestNotificationsPermission();
		GeofenceManager.getInstance(activity).setUpGeofence();
		determineOnLoadPrompt();
		return view;
	}	
	
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}
	
	/**
	 * Caches view references from the inflated layout. helloMemberText and helloMemberIcon are not
	 * bound here: updateHelloMemberText binds them, and rebinds memberLogoutIcon, inside whichever
	 * greeting container it chooses.
	 */
	private void findViews(View view) {
		this.buttonsLeft = (LinearLayout)view.findViewById(R.id.buttons_left);
		this.buttonsRight = (LinearLayout)view.findViewById(R.id.buttons_right);
		this.headerLogo = (ImageView)view.findViewById(R.id.header_logo);
		this.homeScreenBanner = (ImageView)view.findViewById(R.id.home_screen_banner);

		this.homeScreenSlideshow = view.findViewById(R.id.home_screen_slideshow);
		this.homeScreenSlideshowIndicator = view.findViewById(R.id.indicator);

		this.propertyPriceContainer = (RelativeLayout)view.findViewById(R.id.property_price_container);
		this.propertyPrice = (GDTextView)view.findViewById(R.id.property_price);
		this.propertyCurrency = (GDTextView)view.findViewById(R.id.property_price_currency);

		this.propertyRatingContainer = (RelativeLayout)view.findViewById(R.id.property_rating_container);
		this.propertyRatingImage = (ImageView)view.findViewById(R.id.rating_image);
		this.propertyRatingText = (GDTextView)view.findViewById(R.id.rating_text);
		this.propertyRatingHeading = (GDTextView)view.findViewById(R.id.rating_heading);

		this.helloMemberView = (LinearLayout)view.findViewById(R.id.hello_member);		
		this.helloMemberViewAnimated = (LinearLayout)view.findViewById(R.id.hello_member_animated);

		this.memberLogoutIcon = (GDTextView)view.findViewById(R.id.hello_member_logout_icon);		

		this.homeScreenButtonHolder = (RelativeLayout)view.findViewById(R.id.home_screen_button_holder);
		this.homeScreenButton1 = (HomeScreenButton)view.findViewById(R.id.home_screen_button1);
		this.homeScreenButton2 = (HomeScreenButton)view.findViewById(R.id.home_screen_button2);

		this.hotelNameLabel = view.findViewById(R.id.hotel_name_label);
		this.hotelNameLabelContainer = view.findViewById(R.id.hotel_name_label_container);

		this.propertyContactHolder = view.findViewById(R.id.property_contact_holder);
		this.propertyContactDirectionsIcon = view.findViewById(R.id.property_contact_directions_icon);
		this.propertyContactDirectionsLabel = view.findViewById(R.id.property_contact_directions_label);
		this.propertyContactCallIcon = view.findViewById(R.id.property_contact_call_icon);
		this.propertyContactCallLabel = view.findViewById(R.id.property_contact_call_label);

		this.horizontalImageScrollView = view.findViewById(R.id.horizontalImageScrollView);
		// Returning true consumes every touch, so the user cannot drag the strip; only the
		// xTranslate animator moves it.
		this.horizontalImageScrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		this.horizontalImage = view.findViewById(R.id.horizontalImage);
		this.animatedBackgroundTitle = view.findViewById(R.id.animatedBackgroundTitle);
		// The title colour comes from a config colour key; the subtitle is always white.
		this.animatedBackgroundTitle.setTextColor(SingleAppConfig.getInstance().colorForKey("animated_background_title"));
		this.animatedBackgroundSubtitle = view.findViewById(R.id.animatedBackgroundSubtitle);
		this.animatedBackgroundSubtitle.setTextColor(Color.WHITE);
		this.animatedBackgroundAndButtonsHolder = view.findViewById(R.id.animatedBackgroundAndButtonsHolder);

		this.widgetLayoutContainer = view.findViewById(R.id.home_widget_layout_container);
	}
	
	/**
	 * Reads the configured layout type on every call; setupLayout decides whether anything needs
	 * fetching.
	 */
	protected void getData() {		
		setupLayout(SingleAppConfig.getInstance().HomeScreenLayout());
	}	
	
	/**
	 * The Widgets layout is rebuilt on each call with no fetch guard. Every other layout returns
	 * at once when dataGetted is true, and otherwise requests the home menu items and renders the
	 * whole screen in the success callback.
	 */
	private void setupLayout(HomeScreenLayout layout)
	{
		switch(layout)
		{
			case Widgets:
				setUpWidgetLayout();
				
				break;
				
			default:
				// dataGetted is only set true by getBranding's callback, when menuItems, branding
				// and weatherInfo are all non-null.
				if(this.dataGetted) return;
		        (new AppComponentsAPI(this.mActivity)).homeMenuItems(new DefaultHttpCallback()
		        {
					// Order matters here. updateAppComponents filters menuItems before anything
					// else reads them; price, rating and name run before applyHomeScreenSettings,
					// so they see imageBackgroundUrl from any earlier call;
					// applyHomeScreenSettings may start the animated background and set
					// animatedImageBackgroundUrl, which updateHomeScreenButtons reads for the
					// holder height; the greeting comes last because its container choice depends
					// on visibilities set by the steps before it.
					public void onSuccess(final ModelResult result)
					{					
						// Unchecked cast; the result list is then used as MenuItem objects without
						// a type check.
						menuItems = (List<MenuItem>)result.getList();
						
						updateAppComponents();
						// Starts its own request; its callback updates the logo and dataGetted
						// independently of the steps below.
						getBranding();
		
						updateHomeScreenBanner();
						updateHomeScreenSlideshow();
						
						updateHomeScreenPriceRating();

						updateHotelNameLabel();
						updateHomeScreenPropertyContact();
						if(mainLayout != null){
							applyHomeScreenSettings(mainLayout);
						}
						updateHomeScreenButtons();
						updateHelloMemberText();					
					}					
		        });
				break;
		}		
	}

	/**
	 * Hides the widget container first, so guests never see it. Guests get the activity's animated
	 * background made INVISIBLE, which keeps its space, and the separator made GONE; members get a
	 * HomeScreenWidgetLayoutFragment. Branding is fetched in both cases for the logo.
	 */
	private void setUpWidgetLayout()
	{		
		widgetLayoutContainer.setVisibility(View.GONE);

		getBranding();

		HorizontalScrollView animatedBackgroundScrollView = activity.getAnimatedBackgroundScrollView();
		LinearLayout tabMenuSeparator = activity.getTabMenuSeparator();

		if(!Utils.isMemberLogin(this.mActivity))
		{
			animatedBackgroundScrollView.setVisibility(View.INVISIBLE);
			tabMenuSeparator.setVisibility(View.GONE);
		}
		else
		{
			// replace, not add, so calling this again swaps the child fragment instead of stacking
			// a second one.
			getChildFragmentManager().beginTransaction().replace(R.id.home_widget_layout_container, new HomeScreenWidgetLayoutFragment()).commit();
			widgetLayoutContainer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Fetches branding through the cache-backed call; the callback keeps it, redraws the header
	 * logo and recomputes dataGetted, so the fetch guard in setupLayout follows the latest
	 * results.
	 */
	private void getBranding()
	{
		(new AppComponentsAPI(this.mActivity)).brandingItemsWithCache(new DefaultHttpCallback()
		{
			public void onSuccess(final ModelResult result)
			{					
				branding = result.getObj();

				updateHeaderLogo();

				dataGetted = menuItems != null && branding != null && weatherInfo != null;
			}
		});	
	}
	
	/**
	 * Redraws from data already held; updateAppComponents and updateHomeScreenPropertyContact
	 * still make network calls, for live tiles and for property info.
	 */
	protected void updateUi() {
		updateAppComponents();
		updateHeaderLogo();

		updateHomeScreenBanner();
		updateHomeScreenSlideshow();

		updateHomeScreenPriceRating();
		applyHomeScreenSettings(mainLayout);
		updateHomeScreenButtons();
		updateHelloMemberText();
		updateHotelNameLabel();
		updateHomeScreenPropertyContact();
	}

	@Override
	public String getScreenName() {
		return "Home";
	}

	// app components and remove hidden items
	private void updateAppComponents(){

		if(menuItems == null) return;
		// remove hidden items
		List<MenuItem> items = new ArrayList<>();

		for(int i=0; i < menuItems.size(); i++){

			if(menuItems.get(i).getIsVisible())
			{
				items.add(menuItems.get(i));
			}
			else if(Utils.filterItem(menuItems.get(i), mActivity))
			{
				items.add(menuItems.get(i));
			}

		}

		// From here on menuItems holds only the kept items, so a later call filters this shorter
		// list again.
		menuItems = items;
		// populate items
		if(buttonsLeft.getChildCount() > 0) {
			buttonsLeft.removeAllViews();
		}

		if(buttonsRight.getChildCount() > 0) {
			buttonsRight.removeAllViews();
		}

		int index = 0;
		boolean addLeft = true;
		for (MenuItem component : this.menuItems){
			// Image-background tiles are never stacked, so each one takes a full turn and switches
			// columns.
			if(component.getUseImageBackground()){
				component.setStackHalfSize(false);
			}
			if(addLeft){
				buttonsLeft.addView(getRectButton(component, true));
			}
			else{
				buttonsRight.addView(getRectButton(component, false));
			}

			// check for half-size pairings
			if("Half".equals(component.getSize()) && component.getStackHalfSize()){
				index++;
				if(index != 2)
					continue;
				else
					index = 0;
			}
			addLeft = !addLeft;
		}
	}

	/**
	 * Builds one tile and starts any work it needs. Full tiles use the 60 icon size and the label
	 * as is; half tiles use 40, left-aligned text, and turn the first space of the label into a
	 * line break, so "Room Service Menu" becomes "Room" over "Service Menu". Live tiles fetch
	 * their content and keep taps disabled until the request succeeds or fails.
	 */
	private View getRectButton(MenuItem menuItem, boolean addLeftMargin){
		RectButton button  = new RectButton(this.mActivity, menuItem.getSize());
		// Assumes RectButton already holds LinearLayout.LayoutParams; the margin set on them gives
		// each tile a bottom gap only.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)button.getLayoutParams();
		lp.setMargins(0, 0, 0, this.mActivity.getResources().getDimensionPixelSize(R.dimen.middle_padding));

		// Tablets get the 30 text dimension, other devices the 18 one.
		button.setButtonTextSize(Utils.isTablet() ?
			this.mActivity.getResources().getDimensionPixelSize(R.dimen.text_size_30)
			: this.mActivity.getResources().getDimensionPixelSize(R.dimen.text_size_18)
		);
		button.setTextTypeface("fonts/Figtree-SemiBold.ttf");

		if("Full".equals(menuItem.getSize())){
			button.setIconTextSize(this.mActivity.getResources().getDimensionPixelSize(R.dimen.text_size_60));
			if(menuItem.getDisplayTileLabel()) {
				button.setButtonText(menuItem.getLabel());
			}
		}
		else if("Half".equals(menuItem.getSize())){
			button.setIconTextSize(this.mActivity.getResources().getDimensionPixelSize(R.dimen.text_size_40));
			if(menuItem.getDisplayTileLabel()) {
				// replaceFirst takes a regex, but a single space matches literally; a label with
				// no space stays on one line.
				button.setButtonText(menuItem.getLabel().replaceFirst(" ", "\n"));
			}
			button.setTextGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		}
		if(!menuItem.getUseImageBackground()) {
			button.setIcon(Html.fromHtml(menuItem.getIcon()));
			// Color.parseColor throws IllegalArgumentException for a string it cannot parse, such
			// as an empty one.
			button.setBgColor(Color.parseColor(menuItem.getBackgroundColor()));
		}
		else{
			// Image tiles skip the icon and colour; TileBackgroundUtils loads the background from
			// the URL.
			new TileBackgroundUtils(button, menuItem, false).execute(menuItem.getImageBackgroundUrl());
		}

		if(menuItem.getLiveTileType() > 0) {
			// HomeOnClickListener reads this flag at click time and shows a wait dialog instead of
			// navigating while it is set.
			menuItem.setDisableTap(true);
			(new AppComponentsAPI(MainActivity.mainActivityInstance)).liveTileItem(menuItem.getLiveTileType(), new DefaultHttpCallback() {
				public void onSuccess(final ModelResult result) {
					LiveTileItem item = result.getObj();
					if (item != null) {
						String icon = item.getIcon();
						String label = item.getLabel();
						if (icon != null && icon.length() > 0 && label != null && label.length() > 0) {
							// An image tile does not use its icon slot, so icon and label are
							// joined into the button text instead.
							if (menuItem.getUseImageBackground() && menuItem.getImageBackgroundUrl() != null){
								button.setButtonText(icon + " " + label);
							}
							else{
								button.setIcon(Html.fromHtml(icon));
								button.setButtonText(label);
							}

						}
						// The payload is stored even when the icon or label is empty, so
						// navigation still receives it.
						menuItem.setTilePayloadJson(item.getLiveTilePayloadJson());
					}
					// Taps are re-enabled after success with or without an item, and in onFailure,
					// so the tile does not stay locked once the request ends.
					menuItem.setDisableTap(false);
				}

				public void onFailure(int statusCode, String errorMessage) {
					super.onFailure(statusCode, errorMessage);
					menuItem.setDisableTap(false);
				}
			});
		}

		// The listener keeps the same MenuItem object, so it sees the later disableTap and payload
		// changes.
		button.setOnClickListener(new HomeOnClickListener(menuItem));
		return button;
	}

	/**
	 * Does nothing until branding has arrived, or when the config hides the logo. The image comes
	 * from the config's logo path, with the bundled logo shown while loading, on failure or for an
	 * empty path; RGB_565 decodes without alpha at two bytes per pixel.
	 */
	private void updateHeaderLogo()
	{
		if(this.branding == null) return;
		if(SingleAppConfig.getInstance().getHideHomeScreenLogo()) return;

		//update logo
		this.headerLogo.setVisibility(View.VISIBLE);
		this.headerLogo.setAdjustViewBounds(true);

		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageForEmptyUri(R.drawable.home_screen_logo)
		.showImageOnFail(R.drawable.home_screen_logo)
		.showImageOnLoading(R.drawable.home_screen_logo)
		.build();
		
		ImageLoader.getInstance().displayImage(SingleAppConfig.getInstance().getAppLogoImagePath(), this.headerLogo, options);

		// Re-applying the background settings lets the widget layout or a background image hide
		// the logo that was just shown.
		if(mainLayout != null){
			applyHomeScreenSettings(mainLayout);
		}
	}
	
	/**
	 * Shows the banner only when both a stored image and a stored link exist; otherwise it is
	 * hidden and no click handler is set. The link is read again at click time, so a later stored
	 * value is used.
	 */
	private void updateHomeScreenBanner()
	{			
		if(Utils.getSharePersistent(this.mActivity, "HOME_SCREEN_BANNER_IMAGE").isEmpty() || Utils.getSharePersistent(this.mActivity, "HOME_SCREEN_BANNER_LINK").isEmpty())
		{
			this.homeScreenBanner.setVisibility(View.GONE);
			
			return;
		}
		
		try
		{
			this.homeScreenBanner.setVisibility(View.VISIBLE);
			
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
			
			ImageLoader.getInstance().displayImage(Utils.getSharePersistent(this.mActivity, "HOME_SCREEN_BANNER_IMAGE"), this.homeScreenBanner, options);
		}
		catch(Exception e)
		{
			// If displaying the image throws, the banner is hidden, but the click handler below is
			// still attached.
			this.homeScreenBanner.setVisibility(View.GONE);
		}
		
		this.homeScreenBanner.setOnClickListener(new View.OnClickListener() 
		{		
			@Override
			public void onClick(View v) 
			{
				((MainActivity)mActivity).startFragment(new CustomPageLinkFragment(CustomPageLinkFragment.TYPE_HTTP_LINK, Utils.getSharePersistent(HomeFragment.this.mActivity, "HOME_SCREEN_BANNER_LINK")), "Custom-From Link", null, null, null);
			}
		});		
	}
	
	/**
	 * The page indicator is hidden every time. Each gallery image becomes one full-size,
	 * centre-cropped page, and a missing URL or failed load shows the not-available drawable; with
	 * no images the slideshow is hidden.
	 */
	private void updateHomeScreenSlideshow()
	{	
		this.homeScreenSlideshowIndicator.setVisibility(View.GONE);
		
		List<Image> images = SingleAppConfig.getInstance().getGalleryImages();
		
		if(images != null && !images.isEmpty())
		{
			for(Image image : images)
			{
				ImageView imageView = new ImageView(this.mActivity);
				imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				this.homeScreenSlideshow.addFlipperView(imageView);
				
				DisplayImageOptions options = new DisplayImageOptions.Builder()
																	 .cacheOnDisk(true)
																	 .showImageForEmptyUri(R.drawable.image_not_available)
																	 .showImageOnFail(R.drawable.image_not_available)
																	 .bitmapConfig(Bitmap.Config.RGB_565)
																	 .build();
				
				ImageLoader.getInstance().displayImage(image.getImageUrl(), imageView, options);
			}
			
			this.homeScreenSlideshow.setVisibility(View.VISIBLE);
		}
		else
		{
			this.homeScreenSlideshow.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Skipped entirely while a static background image is set. Both containers are only made
	 * visible here, never hidden, so an earlier visible state stays.
	 */
	private void updateHomeScreenPriceRating()
	{
		// Captured by the rating click listener below.
		MainActivity activity = (MainActivity)this.mActivity;
		
		if(imageBackgroundUrl != null && imageBackgroundUrl.length() > 0){
			return;
		}

		// price
		if(SingleAppConfig.getInstance().getShowPrice() && SingleAppConfig.getInstance().getPrice() != null)
		{
			// toBigInteger drops the fraction, so a price of 129.99 shows as "129".
			this.propertyPrice.setText(SingleAppConfig.getInstance().getPrice().toBigInteger().toString());			
			this.propertyCurrency.setText(SingleAppConfig.getInstance().getCurrency());
			
			this.propertyPriceContainer.setVisibility(View.VISIBLE);
			// The name label container is shown together with the price.
			this.hotelNameLabelContainer.setVisibility(View.VISIBLE);
		}
		
		// rating
		if(SingleAppConfig.getInstance().getShowRating())
		{						
			Picasso.with(this.mActivity)
				   .load(SingleAppConfig.getInstance().getRatingImageUrl())
		           .into(this.propertyRatingImage);
			
			// For 12 reviews this gives "12 " followed by the localized reviews string, all of
			// which the span below underlines.
			String text = SingleAppConfig.getInstance().getRatingReviewsNumber() + " " + this.mActivity.getString(R.string.reviews);
			
			SpannableString content = new SpannableString(text);
			content.setSpan(new UnderlineSpan(), 0, text.length(), 0);
			this.propertyRatingText.setText(content);
			
			this.propertyRatingText.setOnClickListener(new View.OnClickListener()
			{				
				@Override
				public void onClick(View v)
				{
					// The startsWith("http") test also admits https links; any other value makes
					// the tap do nothing.
					if(SingleAppConfig.getInstance().getRatingLink() != null 
					&& SingleAppConfig.getInstance().getRatingLink().length() > 0
					&& SingleAppConfig.getInstance().getRatingLink().startsWith("http"))
					{
						MenuItem menuItem = new MenuItem();
						menuItem.setLinkTarget(SingleAppConfig.getInstance().getRatingLink());
						
						activity.navigate(menuItem);
					}
				}
			});
			
			this.propertyRatingContainer.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Returns unless a member is logged in with a non-blank stored name. The chosen container's
	 * child views are looked up again, so the text and icon fields always point into it. The
	 * background is the config colour with alpha from the activity's tile opacity, and the title
	 * loses its top margin while it is shown.
	 */
	private void updateHelloMemberText()
	{	
		MainActivity activity = (MainActivity) this.mActivity;		
		String memberName = SharePersistent.getInstance().get(activity, "USER_NAME");
		
		if(!Utils.isMemberLogin(activity) || StringUtils.isBlank(memberName)) return;
		
		LinearLayout container = this.helloMemberView;

		if(this.animatedBackgroundAndButtonsHolder != null && this.animatedBackgroundAndButtonsHolder.getVisibility() == View.VISIBLE){
			if(this.horizontalImageScrollView != null && this.horizontalImageScrollView.getVisibility() == View.VISIBLE){
				container = this.helloMemberViewAnimated;
			}
		}
		helloMemberText = (GDTextView)container.findViewById(R.id.hello_member_text);
		helloMemberIcon = (GDTextView)container.findViewById(R.id.hello_member_icon);
		helloMemberIcon.setVisibility(View.GONE);
		// Replaces the reference bound in findViews when the animated container is chosen.
		memberLogoutIcon = (GDTextView)container.findViewById(R.id.hello_member_logout_icon);
		container.setBackgroundColor(SingleAppConfig.getInstance().colorForKey("hello_member_background"));
		int alpha = MainActivity.mainActivityInstance.getTransparentTilesOpacity();
		// setBackgroundColor gives the container a colour drawable, so getBackground is not null
		// here; the alpha runs from 0 to 255.
		container.getBackground().setAlpha(alpha);

		this.helloMemberText.setTextColor(SingleAppConfig.getInstance().colorForKey("hello_member_text"));
		this.helloMemberIcon.setTextColor(SingleAppConfig.getInstance().colorForKey("hello_member_text"));
		this.memberLogoutIcon.setTextColor(SingleAppConfig.getInstance().colorForKey("hello_member_text"));
		// Produces the localized greeting, a comma and the stored name, such as "Hello, <name>".
		this.helloMemberText.setText(activity.getString(R.string.hello) + ", " + memberName);
		this.helloMemberIcon.setOnClickListener(this.memberBannerClickListener);
		this.memberLogoutIcon.setOnClickListener(this.memberBannerClickListener);
		container.setVisibility(View.VISIBLE);

		if(this.animatedBackgroundTitle != null && this.animatedBackgroundTitle.getVisibility() == View.VISIBLE)
		{
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.animatedBackgroundTitle.getLayoutParams();
			layoutParams.topMargin = 0;
			this.animatedBackgroundTitle.setLayoutParams(layoutParams);
		}
	}	
	
	/**
	 * One listener for both greeting icons, told apart by view id. The profile icon goes to the
	 * member portal; the logout icon calls logout and, on a successful result, clears the member
	 * and asks MainActivity for the screen config again, otherwise shows a failure prompt with the
	 * server message or an empty one.
	 */
	private View.OnClickListener memberBannerClickListener = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{                  	               
			if (v.getId() == R.id.hello_member_icon) {
				goToMemberPortal();			
			}
			else if (v.getId() == R.id.hello_member_logout_icon) {
				final MainActivity activity = (MainActivity)mActivity;
				MembersAPI api = new MembersAPI(activity);
				DefaultHttpCallback callback = new DefaultHttpCallback(){
					public void onSuccess(final ModelResult result)
					{
						CallResult response = result.getObj();
						if(response != null && response.isSuccess())
						{
							Utils.clearMember(activity);
							activity.getScreenConfig(null);
						}
						else
						{
							Prompt.showDialog(activity, activity.getString(R.string.prompt_failed), response != null ? response.getMessage() : "");
						}
					}
				};
				api.logout(
						Utils.getToken(getContext()),
						callback);
			}
		}
	};
	
	/**
	 * Colours and listeners are applied to both buttons every time; content comes from
	 * semicolon-separated config lists where entry i belongs to button i. Only entries 0 and 1
	 * have buttons, and later entries are ignored. An entry whose gated flag fails
	 * Utils.filterItem, or whose link is empty, gets no button. With no links configured the
	 * method stops after the colours.
	 */
	private void updateHomeScreenButtons()
	{	
		this.homeScreenButton1.setBackgroundColor(SingleAppConfig.getInstance().colorForKey("common_button_background"));
		this.homeScreenButton1.setTextColor(SingleAppConfig.getInstance().colorForKey("common_button_text"));
		this.homeScreenButton1.setOnClickListener(this.homeScreenButtonListener);
		this.homeScreenButton2.setBackgroundColor(SingleAppConfig.getInstance().colorForKey("common_button_background"));
		this.homeScreenButton2.setTextColor(SingleAppConfig.getInstance().colorForKey("common_button_text"));
		this.homeScreenButton2.setOnClickListener(this.homeScreenButtonListener);
		
		if(SingleAppConfig.getInstance().getScreenConfig() != null 
			&& SingleAppConfig.getInstance().getScreenConfig().getHomeScreenButtonLink() != null 
			&& SingleAppConfig.getInstance().getScreenConfig().getHomeScreenButtonLink().length() > 0)
		{
			// String.split drops trailing empty strings, so "a;" and "a;;" both give one link,
			// while ";b" keeps an empty first entry that the loop below skips.
			String[] buttonLink = SingleAppConfig.getInstance().getScreenConfig().getHomeScreenButtonLink().split(";");
			ArrayList<String> buttonLabel = new ArrayList<String>();
			ArrayList<String> liveTileType = new ArrayList<String>();
			ArrayList<String> gatedItem = new ArrayList<String>();

			if(SingleAppConfig.getInstance().getScreenConfig().getHomeScreenButtonLabel() != null
			&& SingleAppConfig.getInstance().getScreenConfig().getHomeScreenButtonLabel().length() > 0)
			{
				buttonLabel = new ArrayList<String>(Arrays.asList(SingleAppConfig.getInstance().getScreenConfig().getHomeScreenButtonLabel().split(";")));
			}

			if(SingleAppConfig.getInstance().getScreenConfig().getHomeScreenButtonLiveTileType() != null
					&& SingleAppConfig.getInstance().getScreenConfig().getHomeScreenButtonLiveTileType().length() > 0)
			{
				liveTileType = new ArrayList<String>(Arrays.asList(SingleAppConfig.getInstance().getScreenConfig().getHomeScreenButtonLiveTileType().split(";")));
			}

			if(SingleAppConfig.getInstance().getScreenConfig().getHomeScreenButtonGated() != null
			&& SingleAppConfig.getInstance().getScreenConfig().getHomeScreenButtonGated().length() > 0)
			{
				gatedItem = new ArrayList<String>(Arrays.asList(SingleAppConfig.getInstance().getScreenConfig().getHomeScreenButtonGated().split(";")));
			}

			// Index i is removed when a MenuItem carrying only entry i's gated flag fails
			// Utils.filterItem; indices with no link are never added.
			ArrayList<Integer> removeIdx = new ArrayList<>();
			if(!gatedItem.isEmpty()){
				for(int i=0; i < gatedItem.size(); i ++){
					MenuItem menuItem = new MenuItem();
					menuItem.setIsGated(Boolean.parseBoolean(gatedItem.get(i)));
					if(!Utils.filterItem(menuItem, mActivity) && buttonLink.length > i){
						removeIdx.add(i);
					}
				}
			}
			// if at least one button is displayed
			if(buttonLink.length > 0 && removeIdx.size() != buttonLink.length){
				animatedBackgroundAndButtonsHolder.setVisibility(View.VISIBLE);
				homeScreenButtonHolder.setVisibility(View.VISIBLE);

				if(this.animatedImageBackgroundUrl.length() == 0){
					// Converts 100dp to pixels, rounded to nearest; at density 2.625 this is 262.5
					// + 0.5, giving 263.
					int topOffset = (int) (100 * MainActivity.mainActivityInstance.getResources().getDisplayMetrics().density + 0.5f);
					animatedBackgroundAndButtonsHolder.getLayoutParams().height = topOffset;
				}
			}

			for(int i=0; i < buttonLink.length; i++){
				if(removeIdx.contains(i) || buttonLink[i].length() == 0){
					continue;
				}
				switch(i)
				{
					case 0:
						// A missing label entry falls back to the text "Button".
						this.homeScreenButton1.setText((i < buttonLabel.size()) ? buttonLabel.get(i) : "Button");
						this.homeScreenButton1.setVisibility(View.VISIBLE);

						updateLiveHomeScreenButtons(liveTileType, i, homeScreenButton1);

						break;
					case 1:
						this.homeScreenButton2.setText((i < buttonLabel.size()) ? buttonLabel.get(i) : "Button");
						this.homeScreenButton2.setVisibility(View.VISIBLE);

						updateLiveHomeScreenButtons(liveTileType, i, homeScreenButton2);

						break;
				}
			}

			// With one link, button 1 is centred and stretched to full width by dropping its
			// left-side rules.
			if(buttonLink.length == 1)
			{
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)this.homeScreenButton1.getLayoutParams();
				params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				params.removeRule(RelativeLayout.LEFT_OF);
				params.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
				params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
				this.homeScreenButton1.setLayoutParams(params);
			}
		}
	}

	/**
	 * Does nothing when the list has no entry at idx or the entry names no known tile type.
	 * Otherwise the button stays unclickable until the request ends; on success the text becomes
	 * icon, a space and label when both are non-empty, and the payload is kept for
	 * homeScreenButtonAction.
	 */
	private void updateLiveHomeScreenButtons(ArrayList<String> liveTileType, int idx, HomeScreenButton homeScreenButton)
	{
		if(liveTileType == null || liveTileType.size() <= idx){
			return;
		}
		int tileType = determineLiveTileType(liveTileType.get(idx));
		if(tileType <= 0){
			return;
		}
		homeScreenButton.setClickable(false);
		(new AppComponentsAPI(MainActivity.mainActivityInstance)).liveTileItem(tileType, new DefaultHttpCallback(){
			public void onSuccess(final ModelResult result) {
				LiveTileItem item = result.getObj();
				if(item != null){
					String icon = item.getIcon();
					String label = item.getLabel();
					if(icon != null && icon.length() > 0 && label != null && label.length() > 0){
						homeScreenButton.setText(icon + " " + label);
					}
					homeScreenButton.setPayloadJson(item.getLiveTilePayloadJson());
				}
				homeScreenButton.setClickable(true);
			}

			public  void onFailure(int statusCode, String errorMessage) {
				super.onFailure(statusCode, errorMessage);
				homeScreenButton.setClickable(true);
			}
		});
	}

	/**
	 * Maps the three supported names to 1, 2 and 3. The match is case-sensitive, and any other
	 * value, such as "weather", gives 0, which callers treat as no live tile.
	 */
	private int determineLiveTileType(String type)
	{
		int result = 0;
		switch(type){
			case "Weather":
				result = 1;
				break;
			case "MemberItinerary":
				result = 2;
				break;
			case "MemberEvents":
				result = 3;
				break;
		}
		return result;
	}
	
	/**
	 * Used as the logout callback from goToMemberPortal. A successful result clears the member and
	 * the messages, re-initialises the sliding menu and opens the login screen; anything else
	 * shows a failure prompt.
	 */
	public void clearMemberData(ModelResult result)
	{
		MainActivity activity = (MainActivity)this.mActivity;
		
		CallResult response = result.getObj();	
		
		if(response != null && response.isSuccess())
		{
			Utils.clearMember(activity);
			
			activity.clearMessages();
			activity.initSlidingMenu();
			activity.startFragment(new LoginFragment(), "Login", null, null, null);
		}
		else
		{
			Prompt.showDialog(activity, activity.getString(R.string.prompt_failed), response != null ? response.getMessage() : "");
		}		
	}
	
	/**
	 * Checks the stored token with memberValidateLogin before opening the portal. A result with a
	 * non-empty member token navigates to the stored portal link; otherwise the member is logged
	 * out and clearMemberData handles the reply. On a failed request, logout is sent and the login
	 * screen opens at once, without waiting for the logout result.
	 */
	public void goToMemberPortal()
	{
		final MainActivity activity = (MainActivity)mActivity;
		final MembersAPI api = new MembersAPI(activity);
		
		HttpCallback callback = new DefaultHttpCallback()
		{
			// Created with the outer callback and shared by both logout paths below.
			HttpCallback memberPortalCallback = new DefaultHttpCallback()
			{
				public void onSuccess(final ModelResult result)
				{
					clearMemberData(result);
				}
			};
			
			public void onSuccess(final ModelResult result)
			{
				MemberInfo memberInfo = result.getObj();
				
				// getMemberToken is called on a non-null MemberInfo, and its length decides
				// whether the login is valid.
				if(memberInfo != null && memberInfo.getMemberToken().length() > 0)
				{
					String memberPortalLink = SharePersistent.getInstance().get(activity, "MEMBER_PORTAL_LINK");
										
					MenuItem menuItem = new MenuItem();
					menuItem.setLinkTarget(memberPortalLink);
					
					activity.navigate(menuItem);
				}								
				else
				{
					api.logout(Utils.getToken(activity), this.memberPortalCallback);
				}
			}
			
			public void onFailure(int statusCode, String errorMessage)
			{
				api.logout(Utils.getToken(activity), this.memberPortalCallback);
				activity.startFragment(new LoginFragment(), "Login", null, null, null);
			}
		};
		
		api.memberValidateLogin(Utils.getToken(this.mActivity), false, null, null, null, callback);
		
	}

	/**
	 * Rebuilds the MenuItem from the config on every tap, reading entry 0 for button 1 and entry 1
	 * for button 2. Optional lists that are absent or empty are null here, and a missing entry
	 * falls back to false or 0. Integer.parseInt throws NumberFormatException for a non-numeric
	 * target type entry. An unknown view id keeps all the defaults, including an empty link.
	 */
	public void homeScreenButtonAction(View v)
	{
		MainActivity activity = (MainActivity)this.mActivity;
		int id = v.getId();
		String buttonLabel = "";
		String linkTarget = "";
		String[] buttonLabelList;
		String[] linkTargetList;
		String[] gatedList;
		String[] delayedTransitionList;
		String[] targetComponentTypeIdList;
		String[] liveTileTypeList;
		String payloadJson = "";
		boolean gated = false;
		boolean delayedTransition = false;
		int targetComponentTypeId = 0;
		int liveTileType = 0;

		// The link list is assumed present. Labels are optional: a button without one is labelled
		// "Button", as updateHomeScreenButtons shows it.
		buttonLabelList = SingleAppConfig.getInstance().getScreenConfig().getHomeScreenButtonLabel() != null ? SingleAppConfig.getInstance().getScreenConfig().getHomeScreenButtonLabel().split(";") : new String[0];
		linkTargetList = SingleAppConfig.getInstance().getScreenConfig().getHomeScreenButtonLink().split(";");
		gatedList = (SingleAppConfig.getInstance().getScreenConfig().getHomeScreenButtonGated() != null && SingleAppConfig.getInstance().getScreenConfig().getHomeScreenButtonGated().length() > 0) ? SingleAppConfig.getInstance().getScreenConfig().getHomeScreenButtonGated().split(";") : null;
		delayedTransitionList = (SingleAppConfig.getInstance().getScreenConfig().getHomeScreenButtonDelayedTransition() != null && SingleAppConfig.getInstance().getScreenConfig().getHomeScreenButtonDelayedTransition().length() > 0) ? SingleAppConfig.getInstance().getScreenConfig().getHomeScreenButtonDelayedTransition().split(";") : null;
		targetComponentTypeIdList = (SingleAppConfig.getInstance().getScreenConfig().getHomeScreenButtonTargetComponentTypeId() != null && SingleAppConfig.getInstance().getScreenConfig().getHomeScreenButtonTargetComponentTypeId().length() > 0) ? SingleAppConfig.getInstance().getScreenConfig().getHomeScreenButtonTargetComponentTypeId().split(";") : null;
		liveTileTypeList = (SingleAppConfig.getInstance().getScreenConfig().getHomeScreenButtonLiveTileType() != null && SingleAppConfig.getInstance().getScreenConfig().getHomeScreenButtonLiveTileType().length() > 0) ? SingleAppConfig.getInstance().getScreenConfig().getHomeScreenButtonLiveTileType().split(";") : null;

		switch(id)
		{
			case R.id.home_screen_button1: 
				buttonLabel = buttonLabelList.length > 0 ? buttonLabelList[0] : "Button";
				// The link entry is read without a length check; updateHomeScreenButtons only
				// makes a button visible when its link entry exists and is non-empty.
				linkTarget = linkTargetList[0];
				gated = (gatedList != null && gatedList.length > 0) ? Boolean.parseBoolean(gatedList[0]) : false;
				delayedTransition = (delayedTransitionList != null && delayedTransitionList.length > 0) ? Boolean.parseBoolean(delayedTransitionList[0]) : false;
				targetComponentTypeId = (targetComponentTypeIdList != null && targetComponentTypeIdList.length > 0) ? Integer.parseInt(targetComponentTypeIdList[0]) : 0;
				liveTileType = (liveTileTypeList != null && liveTileTypeList.length > 0) ? determineLiveTileType(liveTileTypeList[0]) : 0;
				payloadJson = this.homeScreenButton1.getPayloadJson();
				break;
			case R.id.home_screen_button2: 
				buttonLabel = buttonLabelList.length > 1 ? buttonLabelList[1] : "Button";
				linkTarget = linkTargetList[1];
				gated = (gatedList != null && gatedList.length > 1) ? Boolean.parseBoolean(gatedList[1]) : false;
				delayedTransition = (delayedTransitionList != null && delayedTransitionList.length > 1) ? Boolean.parseBoolean(delayedTransitionList[1]) : false;
				targetComponentTypeId = (targetComponentTypeIdList != null && targetComponentTypeIdList.length > 1) ? Integer.parseInt(targetComponentTypeIdList[1]) : 0;
				liveTileType = (liveTileTypeList != null && liveTileTypeList.length > 1) ? determineLiveTileType(liveTileTypeList[1]) : 0;
				payloadJson = this.homeScreenButton2.getPayloadJson();
				break;
		}
		
		MenuItem menuItem = new MenuItem();
		menuItem.setLinkTarget(linkTarget);
		menuItem.setLabel(buttonLabel);
		menuItem.setIsGated(gated);
		menuItem.setDelayedTransition(delayedTransition);
		menuItem.setTargetMobileAppComponentTypeId(targetComponentTypeId);
		// live tile buttons pass their payload along with the menu item
		if(liveTileType > 0){
			menuItem.setLiveTileType(liveTileType);
			menuItem.setTilePayloadJson(payloadJson);
		}
		// The content id is what follows the first "customid=", up to the next "&", and must parse
		// as an integer. For example, "page?customid=42&x=1" gives 42.
		if(linkTarget.contains("customid="))
		{
			menuItem.setIsCustomContent(true);
			// Throws NumberFormatException when the text after "customid=", up to "&", is not a
			// whole number.
			menuItem.setCustomContentId(Integer.parseInt(linkTarget.split("customid=")[1].split("&")[0]));
			menuItem.setCustomContentType("URL");			
		}
		
		activity.navigate(menuItem);
	}
	
	/**
	 * Shared by both home-screen buttons; homeScreenButtonAction tells them apart by view id.
	 */
	private View.OnClickListener homeScreenButtonListener = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			homeScreenButtonAction(v);
		}
	};
	
	/**
	 * Sets the title bar from the multi-property flag, which matches "true" in any letter case,
	 * then reapplies the background settings, which also restarts the animated background when the
	 * config enables it. Members get the side menu icon colour from the "side_menu_icon_logged_in"
	 * key.
	 */
	@Override
	public void onResume() 
	{
		super.onResume();	
		
		((MainActivity)this.mActivity).setTitleBar(Utils.getProperties().getProperty("IsMultiPropertyMobileApp").toLowerCase().equals("true"), false, 
	               SingleAppConfig.getInstance().getHotelName(), "", "HomeFragment", null);

		applyHomeScreenSettings(mainLayout);

		if(((MainActivity)this.mActivity).getTitleBar() != null) 
		{
			String key = "side_menu_icon";
			if(Utils.isMemberLogin(this.mActivity))
			{
				key += "_logged_in";
			}
			((MainActivity)this.mActivity).getTitleBar().createSideMenuIcon(SingleAppConfig.getInstance().colorForKey(key));
		}		
	}
	
	/**
	 * Restores the guest side menu icon colour, undoing the member colour that onResume may have
	 * set.
	 */
	public void onPause() 
	{
		super.onPause();
		
		if(((MainActivity)this.mActivity).getTitleBar() != null){
			((MainActivity)this.mActivity).getTitleBar().createSideMenuIcon(SingleAppConfig.getInstance().colorForKey("side_menu_icon"));
		}
		// onResume starts the animated background again
		if(xTranslate != null)
		{
			xTranslate.cancel();
		}
	}

	/**
	 * Set in onCreateView from mActivity; applyHomeScreenSettings and setUpWidgetLayout read it.
	 */
	protected MainActivity activity;
	/**
	 * The widget layout hides the logo and slideshow and changes nothing else. Otherwise
	 * imageBackgroundUrl is reset and then chosen from the global config, where a static image
	 * wins over the animated one and only https URLs count. An active HomeFragment entry in the
	 * screens list then overrides it with its own https image or clears it. Any exception ends the
	 * method silently and keeps what was already set.
	 */
	private void applyHomeScreenSettings(View _mainLayout) {
		try {
			if (Utils.isWidgetLayout(activity)) {
				this.headerLogo.setVisibility(View.GONE);
				this.homeScreenSlideshow.setVisibility(View.GONE);
				return;
			}

			ScreenConfig config = SingleAppConfig.getInstance().getScreenConfig();
			Screen selectedScreen = null;

			List<Screen> screens = SingleAppConfig.getInstance().getScreens();

			imageBackgroundUrl = "";

			if (config != null) {
				if (config.getHasHomescreenBackgroundImage() &&
						config.getHomeScreenBackgroundImageUrl().length() > 0 &&
						config.getHomeScreenBackgroundImageUrl().startsWith("https://")) {
					imageBackgroundUrl = config.getHomeScreenBackgroundImageUrl();
				} else if (config.getHasAnimatedHomeBackground() &&
						config.getAnimatedHomeBackgroundImageUrl() != null &&
						config.getAnimatedHomeBackgroundImageUrl().length() > 0 &&
						config.getAnimatedHomeBackgroundImageUrl().startsWith("https://")) {
					// The animated background starts here even if a screen entry below then sets a
					// static image.
					setUpAnimatedBackground(config);
				}
				// check the screens object for fragment-specific imageBackgroundUrl
				if (screens != null && screens.size() > 0) {
					for (int i = 0; i < screens.size(); i++) {
						// The first screen whose fragment name is "HomeFragment" is used; every
						// entry checked before it must have a non-null fragment name.
						if (screens.get(i).getAndroidFragment().equals("HomeFragment")) {
							selectedScreen = screens.get(i);
							break;
						}
					}
					if (selectedScreen != null && selectedScreen.getScreenConfigDetails() != null &&
							selectedScreen.getScreenConfigDetails().getIsActive()) {
						if (selectedScreen.getScreenConfigDetails().getHasImageBackground() &&
								selectedScreen.getScreenConfigDetails().getImageBackgroundUrl().length() > 0 &&
								selectedScreen.getScreenConfigDetails().getImageBackgroundUrl().startsWith("https://")) {
							imageBackgroundUrl = selectedScreen.getScreenConfigDetails().getImageBackgroundUrl();
						} else {
							// An active entry without a usable image clears even the global
							// choice: a global https image plus an active entry with no image
							// leaves "" and the palm-tree drawable.
							imageBackgroundUrl = "";
						}
					}
				}
			}
			// a background image replaces the header logo and the slideshow
			if (imageBackgroundUrl.length() > 0) {
				BackgroundImageOptions backgroundImageOptions = new BackgroundImageOptions();
				backgroundImageOptions.setBackgroundImageUrl(imageBackgroundUrl);
				backgroundImageOptions.setBackgroundImageOpacity(1.0);
				ImageUtils.LoadBackgroundImageFromUrl((MainActivity) mActivity, _mainLayout, backgroundImageOptions);

				this.headerLogo.setVisibility(View.GONE);
				this.homeScreenSlideshow.setVisibility(View.GONE);

			} else {
				if (_mainLayout != null) {
					// Without an image the main layout gets the bundled default background.
					_mainLayout.setBackgroundResource(R.drawable.bg_palm_trees);
				}
			}
		} catch (Exception e){}
	}

	/**
	 * Records the URL, then loads it into the strip; the holder and scroll view become visible
	 * only on a successful load, and an error leaves them as they were. The animator runs 40
	 * seconds each way, reversing forever at constant speed. The title and subtitle are shown only
	 * when non-empty and are never hidden here.
	 */
	private void setUpAnimatedBackground(ScreenConfig config)
	{
		animatedImageBackgroundUrl = config.getAnimatedHomeBackgroundImageUrl();
		Picasso.with(mActivity).load(config.getAnimatedHomeBackgroundImageUrl()).into(this.horizontalImage, new Callback()
		{
			@Override
			public void onSuccess()
			{
				animatedBackgroundAndButtonsHolder.setVisibility(View.VISIBLE);
				horizontalImageScrollView.setVisibility(View.VISIBLE);
			}
			@Override
			public void onError()
			{
			}
		});
		// scroll the image back and forth endlessly, in place of the animator started before
		if(xTranslate != null)
		{
			xTranslate.cancel();
		}
		// With a single value, ObjectAnimator takes the start from the current scrollX when it
		// starts; the target is the scroll view's right edge position as read now.
		xTranslate = ObjectAnimator.ofInt(
				horizontalImageScrollView,"scrollX",
				horizontalImageScrollView.getRight());

		xTranslate.setDuration(40000);
		xTranslate.setRepeatCount(ObjectAnimator.INFINITE);
		xTranslate.setRepeatMode(ObjectAnimator.REVERSE);
		xTranslate.setInterpolator(new LinearInterpolator());
		xTranslate.start();

		if(config.getAnimatedHomeBackgroundTitle() != null && config.getAnimatedHomeBackgroundTitle().length() > 0)
		{
			this.animatedBackgroundTitle.setText(config.getAnimatedHomeBackgroundTitle());
			this.animatedBackgroundTitle.setVisibility(View.VISIBLE);
		}

		if(config.getAnimatedHomeBackgroundSubtitle() != null && config.getAnimatedHomeBackgroundSubtitle().length() > 0)
		{
			this.animatedBackgroundSubtitle.setText(config.getAnimatedHomeBackgroundSubtitle());
			this.animatedBackgroundSubtitle.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sets only the text and colour; the container is made visible in updateHomeScreenPriceRating,
	 * together with the price.
	 */
	private void updateHotelNameLabel()
	{
		// the hotel name is not set while a background image is shown
		if(imageBackgroundUrl != null && imageBackgroundUrl.length() > 0){
			return;
		}
		this.hotelNameLabel.setText(SingleAppConfig.getInstance().getHotelName());
		this.hotelNameLabel.setTextColor(SingleAppConfig.getInstance().colorForKey("body_content"));
	}

	/**
	 * Does nothing unless the config enables the contact strip. A non-null property result styles
	 * the labels, fills the address as "address, city, state zip", where a null part prints as
	 * "null", shows the phone, wires both labels to directions and the call prompt, and reveals
	 * the strip.
	 */
	private void updateHomeScreenPropertyContact()
	{
		if(!SingleAppConfig.getInstance().getShowPropertyContact()){
			return;
		}
		(new PropertyAPI(MainActivity.mainActivityInstance)).dataBasic(new DefaultHttpCallback(){
			public void onSuccess(final ModelResult result) {
				if(result.getObj() != null){
					PropertyBasicInfo info = result.getObj();
					// The directions icon uses this fixed colour, not a config key.
					String RedTheme = "#E41D24";
					propertyContactDirectionsIcon.setTextColor(Color.parseColor(RedTheme));
					propertyContactDirectionsLabel.setTextColor(SingleAppConfig.getInstance().colorForKey("body_links"));
					propertyContactCallLabel.setTextColor(SingleAppConfig.getInstance().colorForKey("body_links"));
					propertyContactDirectionsLabel.setText(String.format("%s, %s, %s %s",
							info.getAddress(), info.getCity(), info.getState(), info.getZip()));
					propertyContactCallLabel.setText(info.getPhone());
					propertyContactDirectionsLabel.setOnClickListener(v -> goToDirections(info));
					propertyContactCallLabel.setOnClickListener(v -> call(info));

					propertyContactHolder.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Builds a geo URI with 0,0 and a query of address, city and state, followed by the name in
	 * parentheses; the parts are inserted without URL encoding.
	 */
	private void goToDirections(PropertyBasicInfo info)
	{
		String uri = String.format(Locale.ENGLISH, "geo:0,0?q=%s,%s,%s(%s)", info.getAddress(), info.getCity(),
				info.getState(), info.getName());
		startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse(uri)));
	}

	/**
	 * Shows a confirmation dialog with the phone number, using an OnCallListener built with that
	 * number as its listener.
	 */
	private void call(PropertyBasicInfo info)
	{
		Prompt.showOkCancelDialog(MainActivity.mainActivityInstance, getString(R.string.prompt_confirmation), info.getPhone(), new OnCallListener(MainActivity.mainActivityInstance, info.getPhone()));
	}

	/**
	 * Order matters: a pending skip is consumed without setting the displayed flag, so the next
	 * view creation can still prompt; the flag is set before the config and login checks, so a
	 * prompt that is disabled or not needed is not reconsidered later either.
	 */
	private void determineOnLoadPrompt(){
		// skip the login prompt once if it was requested to be skipped
		if(MainActivity.mainActivityInstance.getSkipLoginPrompt()) {
			MainActivity.mainActivityInstance.setSkipLoginPrompt(false);
			return;
		}
		// prompt already displayed, don't continue
		if(MainActivity.mainActivityInstance.getOnLoadPromptDisplayed()) {
			return;
		}
		// set prompt displayed flag to true for app lifecycle
		MainActivity.mainActivityInstance.setOnLoadPromptDisplayed(true);
		// prompt only if enabled and neither a member nor a reservation lookup is logged in
		if(SingleAppConfig.getInstance().getPromptLoginOnLoad()
				&& !Utils.isMemberLogin(MainActivity.mainActivityInstance)
				&& !Utils.isReservationLookupLogin(MainActivity.mainActivityInstance)) {
			MenuItem menuItem = new MenuItem();
			// The login flow gets "/home" as its link target; hybrid apps also set preventClose on
			// it.
			menuItem.setLinkTarget("/home");
			if(SingleAppConfig.getInstance().isHybridApp()){
				menuItem.setPreventClose(true);
			}
			Utils.redirectToLogin(MainActivity.mainActivityInstance, menuItem);
		}
	}

	/**
	 * Reads the item's disableTap flag at click time: while a live tile is loading it shows a wait
	 * dialog, otherwise it navigates with the item.
	 */
	class HomeOnClickListener implements View.OnClickListener{

		private String link;
		private boolean openInSystemBrowser;
		private boolean isCustom;
		private int customId;
		private String title;
		private MenuItem menuItem;

		public HomeOnClickListener(MenuItem item){
			this.link = item.getLinkTarget();
			this.openInSystemBrowser = item.isOpenInSystemBrowser();
			this.isCustom = item.isIsCustomContent();
			this.customId = item.getCustomContentId();
			this.title = item.getLabel();
			this.menuItem = item;
		}

		@Override
		public void onClick(View v) {
			if(this.menuItem.getDisableTap()){
				// A one-button alert with an empty title; OK only dismisses it.
				new AlertDialog.Builder(MainActivity.mainActivityInstance, android.R.style.Theme_Material_Dialog_Alert)
						.setTitle("")
						.setMessage("Please wait a moment while we prepare the content for you. We're working to ensure you have the best experience possible. Thank you for your patience!")
						.setPositiveButton(MainActivity.mainActivityInstance.getString(R.string.ok), new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int whichButton)
							{
								dialog.dismiss();
							}
						})
						.setIcon(android.R.drawable.ic_dialog_alert).show();
			}
			else{
				((MainActivity) HomeFragment.this.mActivity).navigate(menuItem);
			}
		}

	}
}
