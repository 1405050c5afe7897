/*
 * Shows a settings row that opens a dialog listing six in-app purchase items: no ads, bells,
 * repeats, interval, widget and an all-in-one bundle. Tapping an item starts the matching
 * purchase. onCreateView builds the row once. onCreateDialogView builds the dialog content once
 * through setupDialogLayout, which finds each item's views, writes titles and click handlers, then
 * calls updateItemStates to style owned and unowned items. Ownership is read from
 * InAppPurchaser.Entitlements each time it is needed, and owning the bundle overrides every
 * single-item result. The dialog view is kept in a field and reused on every opening.
 */
package com.evtavo.hourlyreminder.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.preference.DialogPreference;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.tools.AppLogger;
import com.evtavo.hourlyreminder.tools.InAppInitializer;
import com.evtavo.hourlyreminder.tools.InAppPurchaser;
import com.evtavo.hourlyreminder.tools.ReminderUtils;
import com.evtavo.hourlyreminder.tools.ReminderUtils2;
import com.evtavo.hourlyreminder.ui.SettingsActivity;

public class InAppOfPurchasePreference extends DialogPreference {
	public static String TAG = "[InAppOfPurchasePreference] ";

	/**
	 * Context from the constructor; every resource, color, toast and entitlement lookup in this
	 * class goes through it.
	 */
	Context context = null;

	// Main row
	View preferenceView = null;
	
	// Preference dialog content - vertical layout
	public View dialogView = null;
	
	// Common views.
	TextView summaryView = null;
	TextView titleView = null;
	ImageView iconView = null;
	
	// Dialog 
	ImageButton freeAdIcon = null;
	TextView freeAdTitle = null;
	TextView freeAdDescription = null;
	SwitchCompat freeAdSwitch = null;
	
	ImageButton bellIcon = null;
	TextView bellTitle = null;
	TextView bellDescription = null;
	SwitchCompat bellSwitch = null;
	
	ImageButton repeatIcon = null;
	TextView repeatTitle = null;
	TextView repeatDescription = null;
	SwitchCompat repeatSwitch = null;
	
	ImageButton intervalIcon = null;
	TextView intervalTitle = null;
	TextView intervalDescription = null;
	SwitchCompat intervalSwitch = null;
	
	ImageButton widgetIcon = null;
	TextView widgetTitle = null;
	TextView widgetDescription = null;
	SwitchCompat widgetSwitch = null;
	
	ImageButton allIcon = null;
	TextView allTitle = null;
	TextView allDescription = null;
	SwitchCompat allSwitch = null;
	
	
	/**
	 * Row containers for the six items; their view ids are what the click listener switches on to
	 * choose a purchase.
	 */
	RelativeLayout freeAdLayout = null;
	RelativeLayout bellLayout = null;
	RelativeLayout repeatLayout = null;
	RelativeLayout intervalLayout = null;
	RelativeLayout widgetLayout = null;
	RelativeLayout allLayout = null;	
	/**
	 * Found in the layout but hidden as soon as the dialog is set up.
	 */
	Button consumeButton = null;
	
	
	
    /**
     * Sets the cart icon, summary and title shown on the settings row before any view is built.
     */
    public InAppOfPurchasePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        
		this.context = context;

		String[] entries = {
				this.context.getString(R.string.settings_inapp_remove_ads), 
				this.context.getString(R.string.settings_inapp_get_bells),
				this.context.getString(R.string.settings_inapp_get_repeats),
				this.context.getString(R.string.settings_inapp_get_interval),
				this.context.getString(R.string.settings_inapp_get_widget),
				this.context.getString(R.string.settings_inapp_get_all)
				
		};     
        
		setIcon(R.drawable.ic_add_shopping_cart_black_24dp);
		setSummary(R.string.settings_inapp_summary);
		setTitle(R.string.settings_inapp_title);
    }
    
    /**
     * Greys the text, swaps to the black icon and shows a disabled, checked switch, so an owned
     * item reads as done and its switch cannot be toggled. The other four Owned methods do the
     * same for their rows.
     */
    private void applyAdItemOwned() {
        freeAdIcon.setImageResource(R.drawable.ic_redeem_black_24dp);
        freeAdTitle.setTextColor(ReminderUtils2.getColorCompat(context, R.color.material_grey_600));
        freeAdDescription.setTextColor(ReminderUtils2.getColorCompat(context, R.color.material_grey_600));
        freeAdSwitch.setVisibility(View.VISIBLE);
        freeAdSwitch.setEnabled(false);
        freeAdSwitch.setChecked(true);        
    }
    
    /**
     * Reverses the owned look with a white icon, white text and a hidden switch. Unchecking keeps
     * a row from staying checked if a later refresh finds it unowned. The other NotOwned methods
     * mirror this.
     */
    private void applyAdItemNotOwned() {
        freeAdIcon.setImageResource(R.drawable.ic_redeem_white_24dp);
        freeAdTitle.setTextColor(ReminderUtils2.getColorCompat(context, R.color.white));
        freeAdDescription.setTextColor(ReminderUtils2.getColorCompat(context, R.color.white));
        freeAdSwitch.setVisibility(View.GONE);
        freeAdSwitch.setChecked(false);
    }
    
    private void applyBellItemOwned() {
        bellIcon.setImageResource(R.drawable.ic_queue_music_black_24dp);
        bellTitle.setTextColor(ReminderUtils2.getColorCompat(context, R.color.material_grey_600));
        bellDescription.setTextColor(ReminderUtils2.getColorCompat(context, R.color.material_grey_600));
        bellSwitch.setVisibility(View.VISIBLE);
        bellSwitch.setEnabled(false);
        bellSwitch.setChecked(true);        
    }
    
    private void applyBellItemNotOwned() {
        bellIcon.setImageResource(R.drawable.ic_queue_music_white_24dp);
        bellTitle.setTextColor(ReminderUtils2.getColorCompat(context, R.color.white));
        bellDescription.setTextColor(ReminderUtils2.getColorCompat(context, R.color.white));
        bellSwitch.setVisibility(View.GONE);
        bellSwitch.setChecked(false);
    }
    
    private void applyRepeatItemOwned() {
        repeatIcon.setImageResource(R.drawable.ic_repeat_black_24dp);
        repeatTitle.setTextColor(ReminderUtils2.getColorCompat(context, R.color.material_grey_600));
        repeatDescription.setTextColor(ReminderUtils2.getColorCompat(context, R.color.material_grey_600));
        repeatSwitch.setVisibility(View.VISIBLE);
        repeatSwitch.setEnabled(false);
        repeatSwitch.setChecked(true);        
    }
    
    private void applyRepeatItemNotOwned() {
        repeatIcon.setImageResource(R.drawable.ic_repeat_white_24dp);
        repeatTitle.setTextColor(ReminderUtils2.getColorCompat(context, R.color.white));
        repeatDescription.setTextColor(ReminderUtils2.getColorCompat(context, R.color.white));
        repeatSwitch.setVisibility(View.GONE);
        repeatSwitch.setChecked(false);
    }
    
    private void applyIntervalItemOwned() {
        intervalIcon.setImageResource(R.drawable.ic_forward_5_black_24dp);
        intervalTitle.setTextColor(ReminderUtils2.getColorCompat(context, R.color.material_grey_600));
        intervalDescription.setTextColor(ReminderUtils2.getColorCompat(context, R.color.material_grey_600));
        intervalSwitch.setVisibility(View.VISIBLE);
        intervalSwitch.setEnabled(false);
        intervalSwitch.setChecked(true);        
    }
    
    private void applyIntervalItemNotOwned() {
        intervalIcon.setImageResource(R.drawable.ic_forward_5_white_24dp);
        intervalTitle.setTextColor(ReminderUtils2.getColorCompat(context, R.color.white));
        intervalDescription.setTextColor(ReminderUtils2.getColorCompat(context, R.color.white));
        intervalSwitch.setVisibility(View.GONE);
        intervalSwitch.setChecked(false);
    }
    
    private void applyWidgetItemOwned() {
        widgetIcon.setImageResource(R.drawable.ic_widgets_black_24dp);
        widgetTitle.setTextColor(ReminderUtils2.getColorCompat(context, R.color.material_grey_600));
        widgetDescription.setTextColor(ReminderUtils2.getColorCompat(context, R.color.material_grey_600));
        widgetSwitch.setVisibility(View.VISIBLE);
        widgetSwitch.setEnabled(false);
        widgetSwitch.setChecked(true);        
    }
    
    private void applyWidgetItemNotOwned() {
        widgetIcon.setImageResource(R.drawable.ic_widgets_white_24dp);
        widgetTitle.setTextColor(ReminderUtils2.getColorCompat(context, R.color.white));
        widgetDescription.setTextColor(ReminderUtils2.getColorCompat(context, R.color.white));
        widgetSwitch.setVisibility(View.GONE);
        widgetSwitch.setChecked(false);
    }
    
    /**
     * Must run before updateItemStates, showAllPurchased or any apply method, since those use the
     * view fields filled here. onCreateDialogView calls it only while dialogView is still null.
     */
    public void setupDialogLayout() {
    	AppLogger.logInfo(TAG + "setDialogLayout() ");
		LayoutInflater inflater = (LayoutInflater)context.getSystemService
			      (Context.LAYOUT_INFLATER_SERVICE);   
		 
		// Inflated with no parent; the dialog attaches it when the builder receives it.
		this.dialogView = inflater.inflate(R.layout.z_in_app_purchase_dialog, null);
		
		consumeButton = (Button) dialogView.findViewById(R.id.consume_in_app_button);
		consumeButton.setVisibility(View.GONE);
        freeAdLayout = (RelativeLayout) dialogView.findViewById(R.id.in_app_purchase_free_ad_layout);
        bellLayout = (RelativeLayout) dialogView.findViewById(R.id.in_app_purchase_paid_bell_layout);
        repeatLayout = (RelativeLayout) dialogView.findViewById(R.id.in_app_purchase_repeat_layout);
        intervalLayout = (RelativeLayout) dialogView.findViewById(R.id.in_app_purchase_interval_layout);
        widgetLayout = (RelativeLayout) dialogView.findViewById(R.id.in_app_purchase_widget_layout);
        allLayout = (RelativeLayout) dialogView.findViewById(R.id.in_app_purchase_all_layout);
        
        // Every row layout holds the same four item ids, so each lookup is scoped to its own row
        // layout. Searching dialogView instead would return the first row's views for every item.
        freeAdIcon = (ImageButton) freeAdLayout.findViewById(R.id.in_app_item_icon);
        freeAdTitle = (TextView) freeAdLayout.findViewById(R.id.in_app_item_title);
        freeAdDescription = (TextView) freeAdLayout.findViewById(R.id.in_app_item_description);
        freeAdSwitch = (SwitchCompat) freeAdLayout.findViewById(R.id.in_app_item_switch);
        
        bellIcon = (ImageButton) bellLayout.findViewById(R.id.in_app_item_icon);
        bellTitle = (TextView) bellLayout.findViewById(R.id.in_app_item_title);
        bellDescription = (TextView) bellLayout.findViewById(R.id.in_app_item_description);
        bellSwitch = (SwitchCompat) bellLayout.findViewById(R.id.in_app_item_switch);
        
        repeatIcon = (ImageButton) repeatLayout.findViewById(R.id.in_app_item_icon);
        repeatTitle = (TextView) repeatLayout.findViewById(R.id.in_app_item_title);
        repeatDescription = (TextView) repeatLayout.findViewById(R.id.in_app_item_description);
        repeatSwitch = (SwitchCompat) repeatLayout.findViewById(R.id.in_app_item_switch);

        
        intervalIcon = (ImageButton) intervalLayout.findViewById(R.id.in_app_item_icon);
        intervalTitle = (TextView) intervalLayout.findViewById(R.id.in_app_item_title);
        intervalDescription = (TextView) intervalLayout.findViewById(R.id.in_app_item_description);
        intervalSwitch = (SwitchCompat) intervalLayout.findViewById(R.id.in_app_item_switch);
       
        widgetIcon = (ImageButton) widgetLayout.findViewById(R.id.in_app_item_icon);
        widgetTitle = (TextView) widgetLayout.findViewById(R.id.in_app_item_title);
        widgetDescription = (TextView) widgetLayout.findViewById(R.id.in_app_item_description);
        widgetSwitch = (SwitchCompat) widgetLayout.findViewById(R.id.in_app_item_switch);
        
        allIcon = (ImageButton) allLayout.findViewById(R.id.in_app_item_icon);
        allTitle = (TextView) allLayout.findViewById(R.id.in_app_item_title);
        allDescription = (TextView) allLayout.findViewById(R.id.in_app_item_description);
        allSwitch = (SwitchCompat) allLayout.findViewById(R.id.in_app_item_switch);
        
        // Per-item marks are read from InAppInitializer at setup time and shown in brackets before
        // each title.
        String adMark = InAppInitializer.noAdsStatus;
        String bellMark = InAppInitializer.bellStatus;

        String repeatMark = InAppInitializer.repeatStatus;
        String intervalMark = InAppInitializer.intervalStatus;
        String widgetMark = InAppInitializer.widgetStatus;
        String allMark = InAppInitializer.allStatus;

        // Owned items get an empty mark in their title.
		if (InAppPurchaser.Entitlements.hasNoAds(context))
			adMark = "";
		
		if (InAppPurchaser.Entitlements.hasBells(context))
			bellMark = "";
		
		if (InAppPurchaser.Entitlements.hasRepeats(context))
			repeatMark = "";
		
		if (InAppPurchaser.Entitlements.hasIntervals(context))
			intervalMark = "";
		
		if (InAppPurchaser.Entitlements.hasWidget(context))
			widgetMark = "";
		
		// Owning the bundle blanks every mark, including the bundle's own, whatever the
		// single-item checks found.
		if (InAppPurchaser.Entitlements.hasAll(context)) { 
			adMark = "";
			bellMark = "";
			repeatMark = "";
			intervalMark = "";
			widgetMark = "";
			allMark = "";
		}

		// Each title is the bracketed mark followed by the item name. For example, with bells
		// owned but not the bundle, the bell row reads "[] " plus the bell text while the other
		// rows keep their marks. The bundle title also gets the sale text in parentheses.
		String adTitle = "[" + adMark + "] " + context.getString(R.string.settings_inapp_remove_ads);
		String bellTitle = "[" + bellMark + "] " + context.getString(R.string.settings_inapp_get_bells);
		String repeatTitle = "[" + repeatMark + "] " + context.getString(R.string.settings_inapp_get_repeats);
		String intervalTitle = "[" + intervalMark + "] " + context.getString(R.string.settings_inapp_get_interval);
		String widgetTitle = "[" + widgetMark + "] " + context.getString(R.string.settings_inapp_get_widget);
		String allTitle = "[" + allMark + "] " + context.getString(R.string.settings_inapp_get_all)+ "(" + context.getString(R.string.sale) + ")";
		
        // White icons are set for every row here; updateItemStates at the end swaps owned rows to
        // their black icons.
        freeAdIcon.setImageResource(R.drawable.ic_redeem_white_24dp);
        freeAdTitle.setText(adTitle);
        freeAdDescription.setText(R.string.settings_inapp_remove_ads_description);
        
        bellIcon.setImageResource(R.drawable.ic_queue_music_white_24dp);
        // "this." is needed because local String variables with the same names shadow the TextView
        // fields.
        this.bellTitle.setText(bellTitle);
        bellDescription.setText(R.string.settings_inapp_get_bells_description);

        
        repeatIcon.setImageResource(R.drawable.ic_repeat_white_24dp);
        this.repeatTitle.setText(repeatTitle);
        repeatDescription.setText(R.string.settings_inapp_get_repeats_description);
        
        intervalIcon.setImageResource(R.drawable.ic_forward_5_white_24dp);
        this.intervalTitle.setText(intervalTitle);
        intervalDescription.setText(R.string.settings_inapp_get_interval_description);
        
        widgetIcon.setImageResource(R.drawable.ic_widgets_white_24dp);
        this.widgetTitle.setText(widgetTitle);
        widgetDescription.setText(R.string.settings_inapp_get_widget_description);
        
        allIcon.setImageResource(R.drawable.ic_add_shopping_cart_white_24dp);
        this.allTitle.setText(allTitle);
        allDescription.setText(R.string.settings_inapp_get_all_description);
        
        // Passing true gives every row the rounded gradient background.
        setupItemClick(freeAdLayout, true);
        setupItemClick(bellLayout, true);
        setupItemClick(repeatLayout, true);
        setupItemClick(intervalLayout, true);
        setupItemClick(widgetLayout, true);
        setupItemClick(allLayout, true);
        
        // Applies the ownership styling last, after all views are found and texts are set.
        updateItemStates();
    }
    
    /**
     * When applyStyle is true, it gives the row a rounded top-to-bottom gradient. It then attaches
     * a click handler that either reports that everything is owned or starts the purchase chosen
     * by the row's id.
     */
    public void setupItemClick(final View itemView, final boolean applyStyle) {
    	if (applyStyle) {
    		ReminderUtils2.setBackgroundCompat(
    				itemView, 
    				ReminderUtils2.createRoundedGradient(
    					context, 
    					GradientDrawable.Orientation.TOP_BOTTOM
    		));
    	}
		ReminderUtils.getSettingsActivity();
		// One purchaser is created per row at setup time and captured by the listener, so it uses
		// whatever SettingsActivity.activity holds when the dialog is first built.
		final InAppPurchaser mInAppPurchaser = new InAppPurchaser(context, SettingsActivity.activity);


        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {        
            	ReminderUtils.doVibTwice2(context);
            	            	
                ReminderUtils2.flashBackgroundBetweenColors(itemView, ReminderUtils2.getPrimaryColor(context), ReminderUtils2.getDeepColor2(context), context);
                // The waiting toast appears on every tap, before ownership is checked.
                showWaitingDialog();
        		
            	// Everything is already owned.
        		if (InAppPurchaser.Entitlements.hasAll(context)) {
        			ReminderUtils.doVibAppOff2(context);
        			
        			// Only the bundle check blocks a purchase; a single item that is already owned
        			// still reaches its buy call below.
        			ReminderUtils.showToast(10L,
        		 			 context.getString(R.string.purchased_premium),
        		 			 1,
        		 			 context);
        		}
        		else {
        		
					// The listener is set on the row layout itself, so v is that layout and its id
					// picks the item. Any other id falls to default and does nothing.
					int id = v.getId();
					
					switch (id) {
					case R.id.in_app_purchase_free_ad_layout:
						// Each purchase logs an analytics event whose last field names the item.
						ReminderUtils.sendAnalyticsEvent( context, 
								  "[PURCHASE]",
								  "Item",
								  "AD");
						mInAppPurchaser.buyNoAds();
						break;
						
					case R.id.in_app_purchase_paid_bell_layout:
						ReminderUtils.sendAnalyticsEvent( context, 
								  "[PURCHASE]",
								  "Item",
								  "BELL");						
						mInAppPurchaser.buyBell();
						break;
						
					case R.id.in_app_purchase_repeat_layout:
						ReminderUtils.sendAnalyticsEvent( context, 
								  "[PURCHASE]",
								  "Item",
								  "REPEAT");						
						mInAppPurchaser.buyRepeat();
						break;
						
					case R.id.in_app_purchase_interval_layout:
						ReminderUtils.sendAnalyticsEvent( context, 
								  "[PURCHASE]",
								  "Item",
								  "INTERVAL");						
						mInAppPurchaser.buyInterval();
						break;
						
					case R.id.in_app_purchase_widget_layout:
						ReminderUtils.sendAnalyticsEvent( context, 
								  "[PURCHASE]",
								  "Item",
								  "WIDGET");						
						mInAppPurchaser.buyWidget();
						break;
						
					case R.id.in_app_purchase_all_layout:
						ReminderUtils.sendAnalyticsEvent( context, 
								  "[PURCHASE]",
								  "Item",
								  "ALL BUY");						
						mInAppPurchaser.buyAll();
						break;
	
					default: break;
					}
        		}
            }
        }); 
    }
	
	/**
	 * Reads the five single-item entitlements up front. It then marks everything owned if the
	 * bundle is owned, or otherwise styles each row from its own flag.
	 */
	public void updateItemStates() {
        boolean ad = InAppPurchaser.Entitlements.hasNoAds(context);
        boolean bell = InAppPurchaser.Entitlements.hasBells(context);
        boolean repeat = InAppPurchaser.Entitlements.hasRepeats(context);
        boolean interval = InAppPurchaser.Entitlements.hasIntervals(context);
        boolean widget = InAppPurchaser.Entitlements.hasWidget(context);
        
		if (InAppPurchaser.Entitlements.hasAll(context)) {
			showAllPurchased();
		}
		else {
	    	
	        if (ad)
	        	applyAdItemOwned();
	        else
	        	applyAdItemNotOwned();
	        
	        if (bell)
	        	applyBellItemOwned();
	        else
	        	applyBellItemNotOwned();
	        
	        if (repeat)
	        	applyRepeatItemOwned();
	        else
	        	applyRepeatItemNotOwned();
	        
	        if (interval)
	        	applyIntervalItemOwned();
	        else
	        	applyIntervalItemNotOwned();
	        
	        if (widget)
	        	applyWidgetItemOwned();
	        else
	        	applyWidgetItemNotOwned();
	        
	        // Without the bundle, the bundle row shows no switch at all.
	        if (allSwitch != null)
	        	allSwitch.setVisibility(View.GONE);
		}
    }
	
	/**
	 * Styles the bundle row and all five single rows as owned, with grey text, black icons and
	 * disabled, checked switches.
	 */
	public void showAllPurchased() {
		allIcon.setImageResource(R.drawable.ic_add_shopping_cart_black_24dp);
		allTitle.setTextColor(ReminderUtils2.getColorCompat(context, R.color.material_grey_600));
		allDescription.setTextColor(ReminderUtils2.getColorCompat(context, R.color.material_grey_600));
		
		allSwitch.setVisibility(View.VISIBLE);
		allSwitch.setEnabled(false);
		allSwitch.setChecked(true);
		
		applyAdItemOwned();
		applyBellItemOwned();
		applyRepeatItemOwned();
		applyIntervalItemOwned();
		applyWidgetItemOwned();
	}
	
	
	
	
	/**
	 * Tells the user a purchase is in progress with a toast; nothing waits on it or closes it
	 * later.
	 */
	void showWaitingDialog() {
		
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        ReminderUtils.showToast(10L,
	 			 context.getString(R.string.waiting),
	 			 1,
	 			 context);

	}
	/**
	 * Opens the preference dialog from code with no saved state; any exception is printed and
	 * swallowed.
	 */
	public void showPurchaseDialog() {
        try {
        	showDialog(null);

        } 
        catch (Exception e1) {
			e1.printStackTrace();
		}
	}


	
    
    /**
     * Returns the same dialogView each time the dialog opens. A view can have only one parent, so
     * a view still attached from an earlier opening is removed before reuse. Otherwise adding it
     * again would throw.
     */
    @Override
    protected View onCreateDialogView() {
    	super.onCreateDialogView();
    	
    	if (dialogView == null) {
    		setupDialogLayout();
    	}
    	else {
            ViewGroup parent = (ViewGroup)dialogView.getParent();
            if (parent != null) {
                parent.removeView(dialogView);
                AppLogger.logInfo(TAG + "onCreateDialogView() removeView");
            }    		
    	}
    	
    	return dialogView;
    }
    
    /**
     * Inflates the custom row layout on the first call and returns that same view afterwards, so
     * the row keeps its views across list rebuilds.
     */
    @Override
    protected View onCreateView(ViewGroup parent) {
        super.onCreateView(parent);

        if (preferenceView == null) {
			LayoutInflater inflater = (LayoutInflater)context.getSystemService
				      (Context.LAYOUT_INFLATER_SERVICE);   
			preferenceView = inflater.inflate(R.layout.z_preference, null);
    		
	        summaryView = (TextView) preferenceView.findViewById(android.R.id.summary);
	        titleView = (TextView) preferenceView.findViewById(android.R.id.title);
	        iconView = (ImageView) preferenceView.findViewById(R.id.iv_pref_icon);
	        	        
            // The row's icon is set directly on the custom layout's image view.
            iconView.setImageResource(R.drawable.ic_add_shopping_cart_black_24dp);
            
    		
    		// The preference icon, summary and title are set again after the custom row is built.
    		setIcon(R.drawable.ic_redeem_black_24dp);
    		setSummary(R.string.settings_inapp_summary);
    		setTitle(R.string.settings_inapp_title);
        }
            
		return preferenceView;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
	}
	
	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);		
		
		// Uses the cached dialogView, which onCreateDialogView has already created or detached.
		builder.setView(dialogView);
		builder.setTitle(null);
		// Full width dialog.
		Handler handler = new Handler(Looper.getMainLooper());
        // getDialog() is set only after the builder has been turned into a dialog, so the window
        // change is posted to the main thread. The 10 ms delay lets it run after the dialog
        // exists.
        handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				
				WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		        Window window = getDialog().getWindow();
		        params.copyFrom(window.getAttributes());
		        // Stretches the dialog to full screen width and sizes its height to its content,
		        // keeping the other window attributes copied above.
		        params.width = WindowManager.LayoutParams.MATCH_PARENT;
		        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		        params.windowAnimations = R.style.PauseDialogAnimation;
		        params.setTitle(null);
		        window.setAttributes(params);

			}
        
        }, 10);
	}
}
