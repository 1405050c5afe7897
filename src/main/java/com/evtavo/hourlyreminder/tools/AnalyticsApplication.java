/*
 * Provides one shared Google Analytics Tracker for the app, built lazily from the grobal_tracker
 * XML configuration on the first getTracker call.
 */
package com.evtavo.hourlyreminder.tools;

import android.app.Application;

import com.evtavo.hourlyreminder.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsApplication extends Application {

	private Tracker tracker = null;

	/**
	 * Synchronized so that two first callers cannot each build a tracker.
	 */
	public synchronized Tracker getTracker(){  
	    if ( tracker == null )  
	    {  
	      GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);  
	      tracker = analytics.newTracker(R.xml.grobal_tracker);  

	    }  
	    return tracker;  
	  }  
}
