/*
 * Shows a property's information screen: an HTML description in a WebView, a swipeable image
 * flipper and a set of navigation tiles built from menu items. Data arrives through a chain of
 * cached requests: getData loads the basic property info and renders it, then getAppComponent
 * loads menu items for the component type given in the arguments and renders the tiles, then
 * getProperty stores the full property data. updateUi redraws both parts from the fields those
 * callbacks fill. Tiles are laid out as a three-column grid or as a table of labelled rows, chosen
 * by the screen config's tile presentation value, and each tile or row navigates through
 * MainActivity when tapped.
 */
package com.seltetor.fragments.property;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.seltetor.R;
import com.seltetor.config.SingleAppConfig;
import com.seltetor.fragments.MainActivity;
import com.seltetor.fragments.PropertyBaseFragment;
import com.seltetor.models.Image;
import com.seltetor.models.MenuItem;
import com.seltetor.models.PropertyBasicInfo;
import com.seltetor.models.PropertyData;
import com.seltetor.models.ScreenConfig;
import com.seltetor.sdk.AppComponentsAPI;
import com.seltetor.sdk.DefaultHttpCallback;
import com.seltetor.sdk.ModelResult;
import com.seltetor.sdk.PropertyAPI;
import com.seltetor.utils.StringUtils;
import com.seltetor.utils.TileBackgroundUtils;
import com.seltetor.utils.Utils;
import com.seltetor.widgets.RectButton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PropertyFragment extends PropertyBaseFragment {

	public static final String Tag = "Property";
	public static final String MOBILE_APP_COMPONENT_TYPE_ID = "mobileAppComponentTypeId";
	public static final String MOBILE_APP_COMPONENT_DESCRIPTION = "mobileAppComponentDescription";
	
    private WebView content;

	private RelativeLayout mainLayout;
	private PropertyBasicInfo property;
	private PropertyData propertyData;
	private LinearLayout buttons;
	/**
	 * Above zero it hides the image flipper when the views are built; it is also the id sent with
	 * the menu item request.
	 */
	private int mobileAppComponentTypeId;
	private String componentDescription;
	private List<MenuItem> menuItems;
	private boolean displayPropertyImage;
	private ViewFlipper flipper;
	private ScreenConfig screenConfig;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// getInt yields 0 when the key is absent, which leaves the flipper visible and
			// requests menu items for id 0.
			mobileAppComponentTypeId = getArguments().getInt(MOBILE_APP_COMPONENT_TYPE_ID);
			componentDescription = getArguments().getString(MOBILE_APP_COMPONENT_DESCRIPTION);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.f_property, null);
		findViews(view);
		// screenConfig must be set here because updateAppComponents and getRectButton read its
		// tile settings.
		screenConfig = Utils.applyScreenSettings((MainActivity) getActivity(), mainLayout, "PropertyFragment");
		return view;
	}
	
    private void findViews(View view) {
		this.content = (WebView) view.findViewById(R.id.property_content);
        // JavaScript is enabled so scripts inside the description HTML can run.
        this.content.getSettings().setJavaScriptEnabled(true);
		this.buttons = (LinearLayout) view.findViewById(R.id.buttons);
		this.mainLayout = ((MainActivity) getActivity()).getMainLayout();
		this.flipper = (ViewFlipper) view.findViewById(R.id.flipper);
		// updateAppComponents shows the flipper again if the first menu item asks for an image.
		if (mobileAppComponentTypeId > 0) 
			this.flipper.setVisibility(View.GONE);
		
        this.flipper.setOnTouchListener(new View.OnTouchListener() {
			
        	// Start and end X positions live in the listener so they survive between the DOWN and
        	// UP events of one gesture.
        	float sFirstMotionX = 0, sLastMotionX = 0;
			@Override
			public boolean onTouch(View v, MotionEvent e) {
		        float CurrentMotionX = e.getX();
		        switch(e.getAction())
		        {
		        case MotionEvent.ACTION_DOWN:
		                sFirstMotionX = sLastMotionX = 0;
		                sFirstMotionX = e.getX();
		                break;
		                
		        case MotionEvent.ACTION_UP:
		                sLastMotionX = CurrentMotionX;
		                // Horizontal travel in pixels: down at 300 and up at 450 gives 150, past
		                // the 100 threshold, so a rightward swipe shows the previous image; down
		                // at 450 and up at 300 gives -150 and shows the next one. Travel within
		                // 100 pixels either way changes nothing.
		                int difference = (int) (sLastMotionX - sFirstMotionX);
		                if (difference > 100)
		                {
		                    if(flipper.getChildCount()>0)
		                    {
		                        flipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.anim_push_right_in));
		                        flipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.anim_push_right_out));
		                        flipper.showPrevious();
		                    }

		                } else if (difference < -100)
		                {
		                    if(flipper.getChildCount()>0)
		                    {
		                        flipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.anim_push_left_in));
		                        flipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.anim_push_left_out));
		                        flipper.showNext();
		                    }
		                }
		                break;
		        }
		        // Returning true consumes every event, which keeps the flipper receiving the
		        // gesture through ACTION_UP.
		        return true;
			}
        });
        
    }
    
    
	@Override
	protected void getData() {
        PropertyAPI api = new PropertyAPI(getActivity());
        // Order matters: the basic info is rendered first, then menu items are requested, and only
        // after they arrive is the full property data requested.
        DefaultHttpCallback callback = new DefaultHttpCallback() {
            @Override
            public void onSuccess(ModelResult modelResult) {
                property = modelResult.getObj();
                updateProperty();
                getAppComponent();
            }
        };
        api.dataBasicWithCache(callback);
	}
	
	private void getAppComponent() {
		AppComponentsAPI api = new AppComponentsAPI(getActivity());
		DefaultHttpCallback callback = new DefaultHttpCallback() {

			@Override
			public void onSuccess(ModelResult result) {
				menuItems = (List<MenuItem>) result.getList();
				// dataGetted becomes true only when both the basic info and the menu items are
				// non-null.
				dataGetted = (property != null && menuItems != null);
				updateAppComponents();
				getProperty();
			}
		};
		api.hotelInfoItemsWithCache(this.mobileAppComponentTypeId, callback);
	}
	
    private void getProperty() {
        PropertyAPI api = new PropertyAPI(getActivity());
        DefaultHttpCallback callback = new DefaultHttpCallback() {
            @Override
            public void onSuccess(ModelResult modelResult) {
                propertyData = modelResult.getObj();
            }
        };
        api.dataWithCache(callback);
    }

	@Override
	protected void updateUi() {
		updateProperty();
		updateAppComponents();
	}
	
	/**
	 * With no property loaded only one image page is added; otherwise old tiles are cleared, the
	 * description is chosen and one flipper page is added per property image.
	 */
	private void updateProperty() {
		if (property != null) {
			// Tiles are removed here; updateAppComponents builds them again.
			if (this.buttons.getChildCount() > 0)
				this.buttons.removeAllViews();
			
			// Description precedence is the property's short description, then the description
			// passed in the arguments; with neither the WebView is hidden.
			if (property.getShortDescription() != null && property.getShortDescription().length() >0) {
				this.content.loadDataWithBaseURL("", property.getShortDescription(), "text/html", "UTF-8", "");
			} else if (this.componentDescription != null && this.componentDescription.length() > 0) {
				this.content.loadDataWithBaseURL("", this.componentDescription, "text/html", "UTF-8", "");
			} else {
				this.content.setVisibility(View.GONE);
			}
			
			List<Image> images = property.getPropertyImages();
			if (images != null && !images.isEmpty()) {
				for (Image image : images) {
					addImage(image);
				}
			} else {
				// An empty image list still adds one page so the flipper is never left without
				// content.
				addImage(new Image());
			}
			
		} else {
			addImage(new Image());
		}
	}

    private void updateAppComponents() {
		if (this.menuItems != null && this.menuItems.size() > 0) {
	        // Only the first item's display-image flag decides whether the flipper is shown.
	        if (this.menuItems.get(0).getDisplayImage())
	        	this.flipper.setVisibility(View.VISIBLE);
			if (this.screenConfig.getTilePresentation() == 0) {
				View v= null;
				List<LinearLayout> vGroups=new ArrayList<LinearLayout>();
				// Items are packed three per row: index i starts a new row when i%3 is 0 and goes
				// into row i/3, so items 0 to 2 fill row 0, 3 to 5 row 1 and item 6 row 2.
				for (int i=0;i<this.menuItems.size(); i++) {
			        if (this.menuItems.get(i).getUseImageBackground()) {
			        	this.menuItems.get(i).setStackHalfSize(false);
			        }
					if (i%3 == 0) {
						LinearLayout.LayoutParams param=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						param.setMargins(0, 10, 0, 0);
						LinearLayout vGroup=new LinearLayout(getActivity());
						vGroup.setLayoutParams(param);
						vGroups.add(vGroup);
					}
					vGroups.get(i/3).addView(getRectButton(this.menuItems.get(i),i));
				}
				
				// The last row is padded with empty weight-1 views so its tiles keep one third of
				// the width; with 7 items the last row holds 1 tile and gets 2 spacers.
				int childCount=vGroups.get(vGroups.size()-1).getChildCount();
				if (childCount<3) {
					for (int i=0;i<3-childCount;i++) {
						v= new View(getActivity());
						v.setLayoutParams(new LinearLayout.LayoutParams(0,getActivity().getResources().getDimensionPixelSize(R.dimen.hotel_rect_height),1));
						vGroups.get(vGroups.size()-1).addView(v);
					}
				}
				
				if (this.buttons.getChildCount() > 0) 
					this.buttons.removeAllViews();
				for (LinearLayout vg : vGroups) {
					this.buttons.addView(vg);
				}
				
			} else if (this.screenConfig.getTilePresentation() == 1) {

				if (this.buttons.getChildCount() > 0) 
					this.buttons.removeAllViews();
				
				createPropertyTableLayout();
				
			}
			
			
		}
    }
    
	private View getRectButton(MenuItem menuItem, int idx) {
		// Width 0 with weight 1 makes the three tiles of a row share its width equally.
		LinearLayout.LayoutParams rectButtonLp = new LinearLayout.LayoutParams(0, getActivity().getResources().getDimensionPixelSize(R.dimen.hotel_rect_height), 1);
		// Margins by column give 5 px on each inner edge, so adjacent tiles are 10 px apart and
		// the outer edges have none.
		switch (idx%3) {
		case 0:
			rectButtonLp.setMargins(0,0, 5, 0);
			break;
		case 1:
			rectButtonLp.setMargins(5, 0, 5, 0);
			break;
		case 2:
			rectButtonLp.setMargins(5, 0, 0, 0);
			break;
		}
		RectButton button = new RectButton(getActivity());
		button.setLayoutParams(rectButtonLp);
		button.setIconTextSize(getActivity().getResources().getDimensionPixelSize(R.dimen.text_size_40));
		if (menuItem.getDisplayTileLabel()) {
			button.setButtonText(menuItem.getLabel());
			button.setButtonTextSize(getActivity().getResources().getDimensionPixelSize(R.dimen.hotel_rect_text_size));
		}
		
		if (!menuItem.getUseImageBackground()) {
			button.setIcon(Html.fromHtml(StringUtils.isEmpty(menuItem.getIcon()) ? StringUtils.EMPTY : menuItem.getIcon()));
			// Color.parseColor throws IllegalArgumentException when the item's colour string
			// cannot be parsed.
			button.setBgColor(Color.parseColor(menuItem.getBackgroundColor()));
			if (this.screenConfig.getHasTransparentTiles()){
				button.setButtonOpacity(0.7);
			}
		} else {
			// Tiles with an image background get it from TileBackgroundUtils, started here with
			// the item's background URL, instead of an icon and colour.
			new TileBackgroundUtils(button, menuItem, false).execute(menuItem.getImageBackgroundUrl());
		}
		button.setOnClickListener(new PropertyOnClickListener(menuItem));
		return button;
	}

    @SuppressWarnings("deprecation")
	private void addImage(Image propertyImage) {
    	
    	ImageView image = new ImageView(MainActivity.mainActivityInstance);
        FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        image.setLayoutParams(fp);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Each call appends one page, so the flipper holds as many pages as addImage has been
        // called.
        flipper.addView(image);
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheOnDisk(true)
		.showImageForEmptyUri(R.drawable.test_image)
		.showImageOnFail(R.drawable.test_image)
		.showImageOnLoading(R.drawable.test_image)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		// The picture comes from the app config's property info image path; the Image argument is
		// not read here.
		ImageLoader.getInstance().displayImage(SingleAppConfig.getInstance().getAppPropertyInfoImagePath(), image, options);
    }
    
	@Override
	public String getScreenName() {
		return PropertyFragment.Tag;
	}
	
	/**
	 * Keeps the menu item a tile or row was built for and hands it to MainActivity.navigate on
	 * tap.
	 */
	class PropertyOnClickListener implements View.OnClickListener {
		private MenuItem menuItem;
		
		public PropertyOnClickListener(MenuItem menuItem) {
			this.menuItem = menuItem;
		}

		@Override
		public void onClick(View v) {
			((MainActivity) getActivity()).navigate(this.menuItem);
		}
	}


	private void createPropertyTableLayout() {
	
		TableLayout tableLayout = new TableLayout(getActivity());
		// A divider precedes the first row and follows every row, so 3 items give divider, row,
		// divider, row, divider, row, divider.
		tableLayout.addView(getTableDivider());
		for (int i = 0; i < menuItems.size(); i++) {			
			TableRow row= new TableRow(getActivity());
			// Weight 1 lets the label take the spare width, pushing the ">" marker to the right
			// edge.
			TableRow.LayoutParams propertyTableParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1);
			row.setOnClickListener(new PropertyOnClickListener(menuItems.get(i)));
			row.setBackgroundColor(SingleAppConfig.getInstance().colorForKey("common_button_background"));
			if (this.screenConfig.getHasTransparentTiles()){
			    // 70% of full opacity
			    row.getBackground().setAlpha(((MainActivity) getActivity()).getTransparentTilesOpacity());
			}
			tableLayout.addView(row);
			tableLayout.addView(getTableDivider());
			TextView tvLeft=new TextView(getActivity());
			tvLeft.setText(menuItems.get(i).getLabel());
			tvLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimensionPixelSize(R.dimen.text_size_23));
			tvLeft.setPadding(30,45, 0, 45);
			tvLeft.setTextColor(SingleAppConfig.getInstance().colorForKey("common_button_text"));
			tvLeft.setLayoutParams(propertyTableParams);
						
			TextView tvRight=new TextView(getActivity());
			tvRight.setText(">");
			tvRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimensionPixelSize(R.dimen.text_size_23));
			tvRight.setTextColor(SingleAppConfig.getInstance().colorForKey("common_button_text"));
			tvRight.setGravity(Gravity.RIGHT);
			tvRight.setPadding(0,0, 45, 0);
			row.addView(tvLeft);
			row.addView(tvRight);
		}
		buttons.addView(tableLayout);
	}
	
	private View getTableDivider(){
		View splitter= new View(getActivity());
		splitter.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,6));
		splitter.setBackgroundColor(SingleAppConfig.getInstance().colorForKey("common_button_text"));
		return splitter;		
	}
}
