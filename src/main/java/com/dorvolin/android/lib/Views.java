/*
 * Static helpers for building and animating Android views. Init stores display size and density in
 * shared static fields, which only the menu slide methods read, so Init must run before them;
 * until then the fields stay 0. The slide methods move a FrameLayout's content by changing one
 * side's padding, re-posting themselves through a Handler until a stop value is reached. The other
 * methods build dialogs, tab specs, layouts, labels and text fields, or size a view to the screen.
 */
package com.dorvolin.android.lib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.dorvolin.android.R;

public final class Views {
	public static float density = 0;
	public static float widthPixels = 0;
	public static float heightPixels = 0;
	
	public static Display display;
	public static DisplayMetrics metrics;
	public static void Init(Activity activity) {
	    display = activity.getWindowManager().getDefaultDisplay();
	    metrics = new DisplayMetrics();
	    display.getMetrics(metrics);
	    density = activity.getResources().getDisplayMetrics().density;
	    widthPixels = metrics.widthPixels;
	    heightPixels = metrics.heightPixels;
	}
	
	public static ProgressDialog Progress(Context Context) {
		ProgressDialog Progress = new ProgressDialog(Context);
		Progress.setIndeterminate(true);
		Progress.setCancelable(false);
		Progress.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// Show comes before setContentView so that the custom layout replaces the content
		// ProgressDialog installs when it is first created.
		Progress.show();
		Progress.setContentView(R.layout.progress);
		try { Progress.dismiss(); } catch(Exception e) {}
		return Progress;
	}
	
	@SuppressLint("InflateParams") 
	public static TabHost.TabSpec AddTab(TabHost TabHost, String Tag, String Title, int Content) {
		TabHost.TabSpec spec = TabHost.newTabSpec(Tag);
		
		// Inflated with no parent, so the root layout attributes of the indicator layout are not
		// applied, which is what the SuppressLint silences.
		final View tabIndicator = LayoutInflater.from(TabHost.getContext()).inflate(R.layout.tabs_bg, null);
		TextView tv = tabIndicator.findViewById(R.id.title);
		tv.setText(Title);
		tv.setTextSize(16);
		spec.setIndicator(tabIndicator);
        // Content is the id of a view inside the TabHost's content frame; the spec is only built
        // here and the caller must still add it.
        spec.setContent(Content);
		
        return spec;
	}
	
	public static LinearLayout CreateLinearLayout(Context Context, int Resource) {
		LinearLayout LinearLayout = new LinearLayout(Context);
		LinearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		LinearLayout.setOrientation(android.widget.LinearLayout.VERTICAL);
		// Padding is in raw pixels, not scaled by density.
		LinearLayout.setPadding(10, 10, 10, 10);
		
		// A Resource of zero or below leaves the background unset.
		if (Resource > 0) LinearLayout.setBackgroundResource(Resource);
		
		return LinearLayout;
	}
	
	public static void CreateTextView(Context Context, LinearLayout LinearLayout, String Text) {
		TextView TextView = new TextView(Context);
		TextView.setText(Text);
		TextView.setTextAppearance(Context, R.style.Medium);
		LinearLayout.addView(TextView);
	}
	
	public static EditText CreateEditText(Context Context, LinearLayout LinearLayout, String Title, String Text) {
		// A non-null Title adds a label above the field in the same layout.
		if (Title != null) {
			CreateTextView(Context, LinearLayout, Title);
		}
		
		EditText EditText = new EditText(Context);
		EditText.setSingleLine(true);
		EditText.setText(Text);
		EditText.setInputType(InputType.TYPE_CLASS_TEXT);
		EditText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		LinearLayout.addView(EditText);
		
		return EditText;
	}
	
	/**
	 * Sets right padding to the full width, subtracts the full width on each pass, clamps any
	 * result at or below 40 to density*40 pixels, and reposts itself with zero delay until padding
	 * equals that value. Example: width 1080 and density 2 give 1080, then 0, clamped to 80, so it
	 * stops after one pass. new Handler() binds to the calling thread's Looper, so this must run
	 * on a looper thread such as the main thread.
	 */
	public static void Menu_Show(final FrameLayout menuContent, final int first) {
		if (first == 0) {
			menuContent.setPadding(menuContent.getPaddingLeft(), menuContent.getPaddingTop(), (int) widthPixels, menuContent.getPaddingBottom());
			menuContent.setVisibility(View.VISIBLE);
		}
		
		int left = menuContent.getPaddingRight();
		left -= (int)(widthPixels / 1);
		if (left <= 40) left = (int)(density * 40);
		menuContent.setPadding(menuContent.getPaddingLeft(), menuContent.getPaddingTop(), left, menuContent.getPaddingBottom());
		if (left != (int)(density * 40)) {
	    	new Handler().postDelayed(new Runnable() {
	    		@Override
	             public void run() {
	    			Menu_Show(menuContent, 1);
	    		}
	    	}, 0);
		}
	}
	
	/**
	 * Adds the full width to the right padding and hides the view once it reaches widthPixels
	 * minus 40, otherwise reposts itself. Example: padding 80 and width 1080 give 1160, at least
	 * 1040, so the view goes GONE at once.
	 */
	public static void Menu_Hide(final FrameLayout menuContent, final int last) {
		int left = menuContent.getPaddingRight();
		left += (int)(widthPixels / 1);
		menuContent.setPadding(menuContent.getPaddingLeft(), menuContent.getPaddingTop(), left, menuContent.getPaddingBottom());
		if (left >= widthPixels - 40) {
			menuContent.setVisibility(View.GONE);
		} else {
	    	new Handler().postDelayed(new Runnable() {
	    		@Override
	             public void run() {
	    			Menu_Hide(menuContent, 1);
	    		}
	    	}, 0);
		}
	}
	
	/**
	 * Same steps as Menu_Show, applied to the left padding.
	 */
	public static void Menu_Right_Show(final FrameLayout menuContent, final int first) {
		if (first == 0) {
			menuContent.setPadding((int) widthPixels, menuContent.getPaddingTop(), menuContent.getPaddingRight(), menuContent.getPaddingBottom());
			menuContent.setVisibility(View.VISIBLE);
		}
		
		int left = menuContent.getPaddingLeft();
		left -= (int)(widthPixels / 1);
		if (left <= 40) left = (int)(density * 40);
		menuContent.setPadding(left, menuContent.getPaddingTop(), menuContent.getPaddingRight(), menuContent.getPaddingBottom());
		if (left != (int)(density * 40)) {
	    	new Handler().postDelayed(new Runnable() {
	    		@Override
	            public void run() {
	    			Menu_Right_Show(menuContent, 1);
	    		}
	    	}, 0);
		}
	}
	
	/**
	 * Same steps as Menu_Hide, applied to the left padding.
	 */
	public static void Menu_Right_Hide(final FrameLayout menuContent, final int first) {
		int left = menuContent.getPaddingLeft();
		left += (int)(widthPixels / 1);
		menuContent.setPadding(left, menuContent.getPaddingTop(), menuContent.getPaddingRight(), menuContent.getPaddingBottom());
		if (left >= widthPixels - 40) {
			menuContent.setVisibility(View.GONE);
		} else {
	    	new Handler().postDelayed(new Runnable() {
	    		@Override
	            public void run() {
	    			Menu_Right_Hide(menuContent, 1);
	    		}
	    	}, 0);
		}
	}
	
	/**
	 * Sets the view's height to screen height minus status bar and 55dp, e.g. 1920 - (63 + 144) =
	 * 1713 at density 2.625. The view's layout params must be LinearLayout params or the cast
	 * throws.
	 */
	public static void ToolbarHeight(Context Context, View View) {
		int StatusbarHeight = 0;
		try {
			// fallback status bar height if the system dimension cannot be read
			StatusbarHeight = 38;
			// When the dimension is absent the id is 0, getDimensionPixelSize throws, and the
			// catch keeps the value above.
			int resourceid = Context.getResources().getIdentifier("status_bar_height", "dimen", "android");
			StatusbarHeight = Context.getResources().getDimensionPixelSize(resourceid);
		} catch (Exception e) {}
		
		DisplayMetrics dm = new DisplayMetrics();
		dm = Context.getResources().getDisplayMetrics();
		
		LinearLayout.LayoutParams ProfileParams = (LinearLayout.LayoutParams) View.getLayoutParams();
		ProfileParams.height = dm.heightPixels - (StatusbarHeight + (int) (dm.density * 55));
	}
}
