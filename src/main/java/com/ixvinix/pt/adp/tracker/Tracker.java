/*
 * Counts goal events in private shared preferences and reports each one to a tracking server on an
 * AsyncTask. The lazily created singleton must first get init, which stores a weakly held context
 * and the application id; without them reportGoal logs and returns. reportGoal raises the goal's
 * counter, which is stored under the goal name itself, and starts a Reporter. When the server
 * returns HTTP 200, the Reporter removes that counter. For the installation goal it also persists
 * a flag, so installation is reported at most once per preferences file. The in-memory
 * installReporting flag blocks a second installation report while one is pending.
 */
package com.ixvinix.pt.adp.tracker;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.provider.Settings;

import com.ixvinix.pt.adp.tracker.util.Utility;
import com.ixvinix.pt.util.Log;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.List;

public class Tracker {
	
	private static final String PREFS_NAME = "_tracker_tamedia";
	private static final String TAG = "_Tracker";
	public static final String SP_KEY_INSTALLATION = "Key_Installation";//boolean. true once the installation has been reported.
	public static final String GOAL_INSTALLATION = "Installation";
	
	private String applicationId; 
	private WeakReference<Context> mContext = null;
	/**
	 * Cleared in onPostExecute whether the report succeeded or failed, so a failed installation
	 * report can be retried by a later install call.
	 */
	private boolean installReporting = false;//true while the installation report is in flight.
	
	public static Tracker instance;
	/**
	 * Creates the instance on the first call; every later call returns that same object.
	 */
	public static Tracker getInstance() {
		if (instance == null) {
			Log.d(TAG, "C:Status1(instance == null)");
			instance = new Tracker();
		} else {
			Log.d(TAG, "C:Status2(instance != null)");
		}
		return instance;
	}
	private Tracker() {	}

	/**
	 * Must run before any report. Because the context is held weakly, reports are dropped with an
	 * error log once it has been collected.
	 */
	public void init(Context context, String applicationId) {
		Log.d(TAG, "init invoked!!");//For debug.
		this.mContext = new WeakReference<Context>(context);
		this.applicationId = applicationId;
	}
	
	public void install() {
		reportGoal(GOAL_INSTALLATION);
	}

	/**
	 * Params may be null or empty; otherwise they are sent as p1, p2 and so on. Checks run in
	 * order: context, application id, then goal. The first that fails logs an error and ends the
	 * call, with no counter change and no task started.
	 */
	public void reportGoal(String goal, List<String> params) {
		
		if ( ( mContext == null ) || (mContext.get() == null) ){
			Log.e(TAG, "getContext from reference return null(0)");
			return;
		}
		Context ctx = mContext.get();
		if ( ctx == null || ( applicationId == null ) ) {
			Log.e(TAG, "getContext from reference return null(1)");
			return;
		}
		
		if ((applicationId == null) || "".equals(applicationId)) {
			Log.e(TAG, "Please input the valid applicationId for tracking.");
			return;
		}
		if (goal == null || "".equals(goal)) {
			Log.e(TAG, "Please input the valid goal for tracking.");
			return;
		}
		
		SharedPreferences pref = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);				
		if (pref == null) {
			Log.e(TAG, "getPreferences from reference return null");
			return;
		}
		
		// An installation goal is skipped once the persisted flag is true or while an earlier
		// installation report is still pending.
		if (GOAL_INSTALLATION.equals(goal)) {
			boolean flag = pref.getBoolean(SP_KEY_INSTALLATION, false);
			if (flag || installReporting) {//installation already reported or being reported, so do not add a record.
				return;
			}
			installReporting = true;
		}
		
		// The counter holds calls since the last successful report and is only logged, never sent.
		// For example, the first call stores 1, and a failed report keeps it. The next call stores
		// 2, and a success removes the key, so the call after that stores 1 again.
		int counts = pref.getInt(goal, 0);		
		Log.d(TAG, "counts(1) : " + counts);
		counts +=1;
		// commit writes synchronously, so the task started on the next line reads the raised
		// count.
		pref.edit().putInt(goal, counts).commit();
		
		// Each call starts its own task, so goals other than installation can have several reports
		// in flight at once.
		new Reporter(ctx, goal, params).execute();
	}
	public void reportGoal(String goal) {
		reportGoal(goal, null);
	}
	//AsyncTask
	private class Reporter extends AsyncTask<Void, Void, Boolean> {

		private final String goal;
		private final List<String> params;
		private WeakReference<Context> _context = null;
		private WeakReference<SharedPreferences> _pref = null;

		/**
		 * Keeps the application context rather than the caller's, along with a weak reference to
		 * the same preferences file.
		 */
		public Reporter(Context context, String goal, List<String> params) {
			this._context = new WeakReference<Context>(context.getApplicationContext());//the application outlives the task
			this.goal = goal;
			this.params = params;
			_pref = new WeakReference<SharedPreferences>(context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE));
		}
		/**
		 * Runs on the main thread after doInBackground, which is where installReporting is reset.
		 */
		@Override
		protected void onPostExecute(Boolean result) {		
				if (GOAL_INSTALLATION.equals(goal)) {
					installReporting = false;
				}
				// Result is false when the response code is not 200 or when the request threw an
				// IOException.
				if (result) {//report delivered successfully.
					if (_context.get() != null) {
						SharedPreferences pref = _pref.get();
						// Removing the whole key also clears any counts added by calls made while
						// this report was in flight.
						pref.edit().remove(goal).commit();
						Log.d(TAG, "counts(after remove~)" + pref.getInt(goal, 0));
						if (GOAL_INSTALLATION.equals(goal)) {
							pref.edit().putBoolean(SP_KEY_INSTALLATION, true).commit();//mark installation as reported
						}						
					} else {
						Log.e(TAG, "getContext from reference return null");
					}
				} else {
					//No clear or update data here.
					SharedPreferences pref = _pref.get();					
					Log.d(TAG, "counts(fail upload and no remove)" + pref.getInt(goal, 0));
				}
		}
		/**
		 * Reads the counter only to log it, hashes ANDROID_ID into the device id, and sends the
		 * request; it returns true only for HTTP 200.
		 */
		@Override
		protected Boolean doInBackground(Void... params) {
			
			SharedPreferences pref = _pref.get();
			int counts = pref.getInt(goal, 0);		
			Log.d(TAG, "applicationId/goal/counts : " + applicationId + "/" + goal + "/" + counts);
			String androidId = Settings.Secure.getString(_context.get().getContentResolver(), Settings.Secure.ANDROID_ID);
			try {				
				int responseCode = Utility.reportToServer(applicationId, goal, this.params, Utility.convertToMD5ID(androidId));
				// Any code other than 200 counts as failure, including other 2xx codes.
				if (responseCode != HttpURLConnection.HTTP_OK) {
					return false;
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage(), e);
				return false;				
			}			
			return true;
		}
		
	}
}
