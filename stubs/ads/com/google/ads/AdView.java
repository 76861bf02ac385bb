/*
 * Stand-in for the ad SDK's banner view (no ad service is reached here): a plain view that shows
 * it is a banner stand-in. loadAd and destroy do nothing, as no ad is loaded.
 */
package com.google.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	public AdView(Context context, AdSize adSize, String adUnitId) {
		super(context);
		setText("Banner ad (stand-in)");
		setGravity(Gravity.CENTER);
		setTextColor(Color.BLACK);
		setBackgroundColor(Color.LTGRAY);
		float density = context.getResources().getDisplayMetrics().density;
		setMinimumWidth((int) (adSize.getWidth() * density));
		setMinimumHeight((int) (adSize.getHeight() * density));
	}

	public void loadAd(AdRequest request) {
	}

	public void destroy() {
	}
}
