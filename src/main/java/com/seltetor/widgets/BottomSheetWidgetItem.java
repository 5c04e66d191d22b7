/*
 * Renders one row of a bottom sheet list. The constructor inflates the row layout into this view
 * and caches its child views, and initData then fills them from a BottomSheetItem: an optional
 * round icon badge, the title, date and time lines, an optional status pill and a tap action for
 * http deep links. setUpStyleOverwrites runs last, so colours from the config and the item replace
 * the defaults set earlier. The constructed context must be a MainActivity, because the
 * constructor casts it and later uses it for dp conversion and navigation.
 */
package com.seltetor.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.seltetor.R;
import com.seltetor.fragments.MainActivity;
import com.seltetor.models.MenuItem;
import com.seltetor.models.Widgets.BottomSheetConfig;
import com.seltetor.models.Widgets.BottomSheetItem;
import com.seltetor.models.Widgets.BottomSheetItemType;
import com.seltetor.utils.DateUtils;
import com.seltetor.utils.Utils;

public class BottomSheetWidgetItem extends ConstraintLayout {
    /**
     * Cast from the constructor's context, so any other Context type throws ClassCastException on
     * construction.
     */
    private MainActivity mActivity;
    /**
     * May be null, in which case setUpStyleOverwrites applies no overrides at all.
     */
    private BottomSheetConfig config;
    private ConstraintLayout parent;
    private LinearLayout iconHolder;
    private TextView iconText;
    private TextView title;
    private TextView date;
    private TextView time;
    private LinearLayout statusHolder;
    private TextView statusIcon;
    private TextView statusText;
    private View separator;
    /**
     * Masks handed to DateUtils.getDateString for the date line and the time line.
     */
    private String dateMask = "yyyy-MM-dd";
    private String timeMask = "h:mm a";
    /**
     * Kept so setUpStyleOverwrites can read the icon and status colours after initData.
     */
    private BottomSheetItem item;

    public View getSeparator() {
        return separator;
    }

    public BottomSheetWidgetItem(Context context, BottomSheetConfig config) {
        super(context);
        mActivity = ((MainActivity)context);
        this.config = config;
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this with attachToRoot true inflates the layout into this view, so the returned
        // view is this row itself.
        View layout = inflater.inflate(R.layout.widget_bottom_sheet_item, this, true);

         parent = (ConstraintLayout)layout.findViewById(R.id.bottom_sheet_item_parent);

        iconHolder = (LinearLayout)parent.findViewById(R.id.bottom_sheet_item_icon);
        iconText =(TextView)iconHolder.findViewById(R.id.bottom_sheet_item_icon_text);

        title = (TextView)parent.findViewById(R.id.bottom_sheet_item_title);

        date = (TextView)parent.findViewById(R.id.bottom_sheet_item_date);
        time = (TextView)parent.findViewById(R.id.bottom_sheet_item_time);

        statusHolder = (LinearLayout)parent.findViewById(R.id.bottom_sheet_item_status);
        statusIcon =(TextView)statusHolder.findViewById(R.id.bottom_sheet_item_status_icon);
        statusText =(TextView)statusHolder.findViewById(R.id.bottom_sheet_item_status_text);

        separator = parent.findViewById(R.id.bottom_sheet_item_separator);

    }

    public void initData(BottomSheetItem item){
        this.item = item;
        // The badge is styled and made visible only when both the icon and its background colour
        // exist; otherwise the holder keeps the visibility set in the layout.
        if(item.getIcon() != null && item.getIcon().getBackgroundColor() != null){// add icon
            // Half of 45dp as corner radius rounds the ends fully on a badge 45dp high.
            int cornerRadius = Utils.dpToPixels(mActivity, 45) / 2;
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setCornerRadius(cornerRadius);
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, and
            // nothing here catches it.
            drawable.setColor(Color.parseColor(item.getIcon().getBackgroundColor()));

            iconHolder.setBackground(drawable);
            iconHolder.setVisibility(VISIBLE);

            // The icon string is read as HTML, so markup and character entities in it are rendered
            // rather than shown literally.
            iconText.setText(Html.fromHtml(item.getIcon().getIcon()));
        }

        // add title
        title.setText(item.getTitle());
        // Default colour; setUpStyleOverwrites replaces it when the config has a font colour.
        title.setTextColor(Color.parseColor(BottomSheetWidget.textColor));

        //add date
        String startDate = DateUtils.getDateString(item.StartDate(), dateMask);
        // The end date is appended only when it falls on a later calendar day than the start, with
        // times stripped by dateWithoutTime, and the item is not a booking. An event ending the
        // same day shows one date; one ending the next day shows "start - end".
        if(item.getEndDate() != null && DateUtils.dateWithoutTime( item.EndDate() ).after(DateUtils.dateWithoutTime( item.StartDate() )) && item.BottomSheetItemType() != BottomSheetItemType.BottomSheetItemTypeBooking)
        {
            String endDate = DateUtils.getDateString(item.EndDate(), dateMask);
            startDate += " - " + endDate;
        }
        date.setText(startDate);

        //add time
        String startTime = DateUtils.getDateString(item.StartDate(), timeMask);
        // Unlike the date line, the time range is added for any non-booking item with an end date,
        // even on the same day, giving for example "9:00 AM - 5:00 PM".
        if( item.getEndDate() != null && item.BottomSheetItemType() != BottomSheetItemType.BottomSheetItemTypeBooking ){
                String endTime = DateUtils.getDateString( item.EndDate(), timeMask );
                startTime += " - "+endTime;
         }
        time.setText(startTime);
        time.setTextColor(Color.parseColor(BottomSheetWidget.textColor));

        // add status
        if(item.getStatus() != null && item.getStatus().getIcon() != null && item.getStatus().getBackgroundColor() != null)
        {
            // The status pill needs the status, its icon and its background colour; the 5dp radius
            // gives only slightly rounded corners, unlike the round icon badge.
            int radius = Utils.dpToPixels(mActivity, 5);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setCornerRadius(radius);
            drawable.setColor(Color.parseColor(item.getStatus().getBackgroundColor()));
            statusHolder.setBackground(drawable);

            statusIcon.setText(Html.fromHtml(item.getStatus().getIcon()));
            statusText.setText(item.getStatus().getMessage());
            statusHolder.setVisibility(VISIBLE);
        }

        // Only links beginning with "http", which also covers "https", get a click handler; any
        // other row does nothing when tapped.
        if(item.getDeepLink() != null && item.getDeepLink().startsWith("http"))// add action
        {
            // Each tap builds a new MenuItem marked as gated custom content with the link as
            // target and passes it to the activity's navigate.
            parent.setOnClickListener((v) ->{
                MenuItem menuItem = new MenuItem();
                menuItem.setIsGated(true);
                menuItem.setDelayedTransition(false);
                menuItem.setIsCustomContent(true);
                menuItem.setCustomContentTargetUrl(item.getDeepLink());
                mActivity.navigate(menuItem);
            });
        }
        // Must stay after the default colours above so the overrides win.
        setUpStyleOverwrites();
    }
    private void setUpStyleOverwrites() {
        // With no config even the item-level icon and status colours are skipped.
        if(this.config == null)
        {
            return;
        }

        if(this.config.getFontColor() != null && !this.config.getFontColor().isEmpty()){
            if(title!=null)title.setTextColor(Color.parseColor(this.config.getFontColor()));
            if(time!=null)time.setTextColor(Color.parseColor(this.config.getFontColor()));
            if(date!=null)date.setTextColor(Color.parseColor(this.config.getFontColor()));
        }
        // The icon colour is applied even when the badge was not made visible.
        if(this.item.getIcon() != null && this.item.getIcon().getIconColor() != null && !this.item.getIcon().getIconColor().isEmpty())
        {
            if(iconText!=null)iconText.setTextColor(Color.parseColor(this.item.getIcon().getIconColor()));
        }
        if(this.item.getStatus() != null && this.item.getStatus().getFontColor() != null && !this.item.getStatus().getFontColor().isEmpty())
        {
            if(statusText!=null)statusText.setTextColor(Color.parseColor(this.item.getStatus().getFontColor()));
            if(statusIcon!=null)statusIcon.setTextColor(Color.parseColor(this.item.getStatus().getFontColor()));
        }
    }
}
