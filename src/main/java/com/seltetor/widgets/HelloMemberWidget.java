package com.seltetor.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltetor.R;
import com.seltetor.config.SingleAppConfig;
import com.seltetor.utils.SharePersistent;

/**
 * The greeting at the top of the home widget layout: "Hello, NAME" for the logged-in member. The
 * widget layout recolours the heading from the server's hello member config.
 */
public class HelloMemberWidget extends LinearLayout {

	/**
	 * Public so the widget layout can recolour the heading after inflation.
	 */
	public TextView heading;

	public HelloMemberWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.widget_hello_member, this, true);
		this.heading = (TextView) view.findViewById(R.id.hello_member_widget_heading);
		this.heading.setTextColor(SingleAppConfig.getInstance().colorForKey("hello_member_text"));
		// The name is read only once, when the view is built; a later login or name change shows
		// only after the widget is recreated.
		String memberName = SharePersistent.getInstance().get(context, "USER_NAME");
		this.heading.setText(context.getString(R.string.hello_member_widget_greeting, memberName));
	}
}
