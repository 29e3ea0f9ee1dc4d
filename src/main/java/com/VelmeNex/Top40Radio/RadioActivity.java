/*
 * Runs the main screen of a radio player that shows a sectioned station list, starts and stops a
 * playback service, and keeps the station list current. The station list is a flat JSON array of
 * alternating stream URL and display name; it comes from saved preferences, from the in-memory
 * text, or from a bundled asset, and at most once per calendar day it is re-downloaded by
 * MyAsyncTask. Row taps and the play button store the chosen URL and name in the "filename"
 * preferences and then start MyService. A local broadcast receiver, registered only between
 * onResume and onPause, feeds the service's title and play state back into the views.
 * checkStations must run after onCreate has found the list and label views, because setStations2
 * uses them.
 */
package com.VelmeNex.Top40Radio;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One screen that owns the station adapter, the loading dialogs, the ad banner and the background
 * download task; all state below is touched only from this activity and its inner classes.
 */
public class RadioActivity extends Activity {

	/**
	 * Section titles read from string resources in onCreate; the array has 12 slots, but only
	 * indices 0 to 9 are filled.
	 */
	String[] StationHeaders;
	HeaderListView list;

	private LinearLayout textViewDefault;
	TextView text1;
	TextView textbottom;
	TextView textbottom2;

	/**
	 * Set to true once today's list is known to be current, either because the stored date matches
	 * or because a download succeeded; row and play taps skip checkStations while this or
	 * stationsUpdating is set.
	 */
	boolean stationsUpdated = false;
	/**
	 * True from the start of a download until it finishes, so that a second tap does not start a
	 * second MyAsyncTask.
	 */
	boolean stationsUpdating = false;

	/**
	 * True when a user tap, not onResume, started the current check; it suppresses the update
	 * dialog and the failure toast. onResume clears it.
	 */
	boolean stationsPress = false;
	/**
	 * Last connectivity result from isInternetOn; setStationsToastFail shows its toast only while
	 * this is true, which avoids a second "No Connection" toast.
	 */
	boolean stationsConnection = true;

	private ImageView btnPlay;
	private ImageView btnStop;

	/**
	 * Flat array read from the "stationlist" key: even indices hold stream URLs and the following
	 * odd index holds that station's display name.
	 */
	JSONArray stationList;
	JSONObject stationsJson;
	/**
	 * Shared with MyAsyncTask, which opens and disconnects it on the background thread.
	 */
	HttpURLConnection connection;

	/**
	 * Set in onPause and onDestroy and cleared in onResume; the broadcast receiver ignores
	 * messages while it is true.
	 */
	boolean screenPaused = false;
	/**
	 * Loading dialog shown while playback starts; dismissed by delaydismiss.
	 */
	AlertDialog progressDialog;
	/**
	 * Update dialog shown while the station list downloads; dismissed by mdelaydismiss.
	 */
	AlertDialog mProgressDialog;

	/**
	 * Row count of each of the ten sections; a station's pair of entries in stationList begins at
	 * twice the sum of the counts of all earlier sections.
	 */
	int[] StationArray;
	/**
	 * Text of the last downloaded JSON; checkStations uses it as the fallback when no "appData"
	 * preference is stored.
	 */
	String stationsJsonText;
	String stationString1;

	private FrameLayout adContainerView;
	private AdView adView;

	AccessibilityManager accessibilityManager;
	boolean isExploreByTouchEnabled;

/**
 * Handle to the "filename" preference file, which holds the selected stream URL ("sharedString"),
 * its display name ("songString") and the title written under "nowplaying".
 */
SharedPreferences someData;

/**
 * Guards setStations so the adapter is built only once per activity instance; setStations2 sets
 * it, and onDestroy clears it.
 */
boolean stationlistUpdated = false;
/**
 * Number of sections the adapter reports, read from an integer resource; numberOfRows answers
 * directly only for sections 0 to 9.
 */
int TotalSections;

  /**
   * Asks NetworkUtil for a status string; only the exact text "no connection" counts as offline,
   * and then a toast is shown as well as clearing the flag.
   */
  public void isInternetOn() {

    String status = NetworkUtil.getConnectivityStatusString(getBaseContext());

    if(status.equals("no connection")){

      stationsConnection = false;
      setStationsAlertFail();

    } else {

        stationsConnection = true;

    }

  }

	/**
	 * Starts playback: shows the loading dialog unless one is already showing, switches the
	 * buttons to the stop state, fades out the default text, checks connectivity and starts
	 * MyService.
	 */
	public void showNotification(){

	  if(!isFinishing()){

	  		// A dialog that is already showing is reused rather than stacked, but the rest of the
	  		// method still runs.
	  		if (progressDialog == null || !progressDialog.isShowing()) {


	  		    AlertDialog.Builder alert = new AlertDialog.Builder(this, Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.style.Theme_AppCompat_Dialog_MinWidth : R.style.Theme_AppCompat_Dialog_MinWidth);

	    		// Back-press dismisses the dialog without stopping the service; only the Cancel
	    		// button also calls exitNotification.
	    		alert.setCancelable(true);

	    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP

				){

	    			alert.setView(R.layout.layout_loading_dialog);

	    		} else {

	    			alert.setView(getLayoutInflater().inflate(R.layout.layout_loading_dialog, null));

	    		}

	    		// The dialog is created and given a transparent window background so only the
	    		// inflated layout is visible.
	    		progressDialog = alert.create();

	    		// Transparent background
	    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

				    progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

	    		} else {

	    			progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

	    		}

	    		// Cancel both dismisses the dialog and stops playback, returning the screen to its
	    		// idle state.
	    		progressDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Cancel", new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int which) {

		            	   delaydismiss();
		            	   exitNotification();

		            }

	    		});

		        // Button styling must happen in the show listener because the dialog's buttons are
		        // not available until it is shown.
		        progressDialog.setOnShowListener(new DialogInterface.OnShowListener() {
					public void onShow(DialogInterface dialog) {

						Button positiveButton = progressDialog.getButton(AlertDialog.BUTTON_POSITIVE);

				        positiveButton.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.highlight_color));
				        LinearLayout parent = (LinearLayout) positiveButton.getParent();
				        parent.setGravity(Gravity.CENTER_HORIZONTAL);
				        // Hides the second child of the button bar so that, with centred gravity,
				        // the lone Cancel button sits in the middle.
				        View leftSpacer = parent.getChildAt(1);


				            leftSpacer.setVisibility(View.GONE);


					}
				});

		        progressDialog.show();


			}

	    }

		  // These view changes run even when the activity is finishing, since only the dialog is
		  // guarded by isFinishing.
		  btnPlay.setVisibility(View.INVISIBLE);
		  btnStop.setVisibility(View.VISIBLE);
		  text1.setText(R.string.app_name);

		// The listener hides the view only after the 500 ms fade ends; exitNotification clears the
		// listener so a pending fade-out cannot hide the view again.
		textViewDefault.animate().alpha(0.0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {

				textViewDefault.setVisibility(View.INVISIBLE);

			}
		});

		  isInternetOn();

		  	Intent serviceIntent = new Intent(this, MyService.class);

	      // From Android O on, a background-started service must be started as a foreground
	      // service.
	      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){

	    	  startForegroundService(serviceIntent);

	      } else {

	    	  startService(serviceIntent);

	      }

		}

	/**
	 * Stops MyService and restores the idle state: play button shown, stop button hidden, default
	 * text made visible and faded back to full opacity.
	 */
	public void exitNotification(){

		Intent intent = new Intent(this, MyService.class);

    	stopService(intent);

    	btnPlay.setVisibility(View.VISIBLE);
  		  btnStop.setVisibility(View.INVISIBLE);

		// Visibility is restored before the fade-in, because the fade-out listener in
		// showNotification may have left the view INVISIBLE.
		textViewDefault.setVisibility(View.VISIBLE);

		textViewDefault.animate().alpha(1.0f).setDuration(500).setListener(null);


	}

	/**
	 * Shows the "Stations Updated" toast by posting it to the main looper, so it appears after the
	 * current work on the main thread finishes.
	 */
	public void setStationsToast(){

	    new Handler(Looper.getMainLooper()).post(new Runnable() {
	                 @Override
	                 public void run() {
	                       Toast.makeText(getApplicationContext(),"Stations Updated",Toast.LENGTH_SHORT).show();
	                  }

	    });

	}

	/**
	 * Builds the download-progress dialog the same way showNotification builds its loading dialog,
	 * but from a different layout; its Cancel button only dismisses the dialog and does not cancel
	 * the download.
	 */
	private void ShowLoading() {

		  if(!isFinishing()){

    		    AlertDialog.Builder alert = new AlertDialog.Builder(this, Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.style.Theme_AppCompat_Dialog_MinWidth : R.style.Theme_AppCompat_Dialog_MinWidth);

	    		alert.setCancelable(true);

	    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP

				){

	    			alert.setView(R.layout.layout_update_dialog);

	    		} else {

	    			alert.setView(getLayoutInflater().inflate(R.layout.layout_update_dialog, null));

	    		}

	    		// Stored in mProgressDialog so MyAsyncTask's completion callbacks can dismiss it.
	    		mProgressDialog = alert.create();

	    		// Transparent background
	    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

				    mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

	    		} else {

	    			mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

	    		}

	    		mProgressDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Cancel", new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int which) {

		            	   mdelaydismiss();

		            }

	    		});

		        mProgressDialog.setOnShowListener(new DialogInterface.OnShowListener() {
					public void onShow(DialogInterface dialog) {

						Button positiveButton = mProgressDialog.getButton(AlertDialog.BUTTON_POSITIVE);

				        positiveButton.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.highlight_color));
				        LinearLayout parent = (LinearLayout) positiveButton.getParent();
				        parent.setGravity(Gravity.CENTER_HORIZONTAL);
				        View leftSpacer = parent.getChildAt(1);



				            leftSpacer.setVisibility(View.GONE);


					}
				});

		        mProgressDialog.show();

	    }

	}

	/**
	 * Shows "No Connection" as a posted toast, skipped if the activity is already finishing.
	 */
	public void setStationsAlertFail(){

	  if(!isFinishing()){

	    new Handler(Looper.getMainLooper()).post(new Runnable() {
	                 @Override
	                 public void run() {
	                       Toast.makeText(getApplicationContext(),"No Connection",Toast.LENGTH_SHORT).show();
	                  }

	    });

	  }

	}

	/**
	 * Failure toast for a background update: it appears only when no tap started the check and the
	 * last connectivity check passed, so an offline state does not produce two toasts.
	 */
	public void setStationsToastFail(){

	  if(stationsPress == false && stationsConnection == true){setStationsAlertFail();}

	}

	/**
	 * Dismisses the loading dialog only if it exists and is showing; a null or hidden dialog is
	 * left alone.
	 */
	void delaydismiss() {

	  if(!isFinishing()){

    		if (progressDialog != null && progressDialog.isShowing()) {

	    	            	progressDialog.dismiss();

	    	        }

	      }

	 }


	 /**
	  * Same guarded dismissal for the update dialog.
	  */
	 void mdelaydismiss() {

	    if(!isFinishing()){

	    		if (mProgressDialog != null && mProgressDialog.isShowing()) {

		    	            	mProgressDialog.dismiss();

		    	        }

	    }

	  }

	  /**
	   * Loads the station list into the adapter and then decides whether to download a fresh copy.
	   * It clears "sharedString2", reads today's date, parses the stored list (or the bundled
	   * asset when none is stored), and starts MyAsyncTask only when the stored date is not today.
	   */
	  public void checkStations(){

//Reset Incorrect Song List sharedstring

someData = getSharedPreferences("filename", MODE_PRIVATE);
// Writing null removes the "sharedString2" key from the preferences.
SharedPreferences.Editor editor = someData.edit();
editor.putString("sharedString2", null);
editor.apply();

// The date uses the dd/MM/yyyy pattern with Locale.US, so it always matches the format MyAsyncTask
// saves under "Date1", e.g. 05/03/2024 on the fifth of March.
long date = System.currentTimeMillis();
SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
String dateString = sdf.format(date);

SharedPreferences someData2 = getSharedPreferences("Date1", MODE_PRIVATE);

String sharedPrefString = someData2.getString("Date1", null);
// Source order: the saved "appData" preference first, then stationsJsonText as the default;
// stations is null only when both are absent.
String stations = getSharedPreferences("appData", MODE_PRIVATE).getString("appData", stationsJsonText);

// First run with no saved or in-memory list: read the whole bundled asset named by the json_name
// string.
if (stations == null) {
	 String json = null;
try {
    InputStream is = this.getAssets().open(getString(R.string.json_name));
    // The buffer is sized from available(), and a single read fills it; an IOException leaves json
    // null, and the JSONObject constructor below then fails.
    int size = is.available();
    byte[] buffer = new byte[size];
    is.read(buffer);
    is.close();

        // Both branches decode the bytes as UTF-8; the constant form is used where
        // StandardCharsets exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
    json = new String(buffer, StandardCharsets.UTF_8);
		} else {
		 json = new String(buffer, "UTF-8");

        }
} catch (IOException ex) {
    ex.printStackTrace();

}

stationString1 = json;
		  try {
			  // A parse failure here is only logged, so the list stays empty while the date check
			  // below still runs.
			  stationsJson = new JSONObject(stationString1);
			  stationList = stationsJson.getJSONArray("stationlist");

			  setStations();

		  } catch (JSONException e) {
			  e.printStackTrace();
		  }

}else{
			  try {

				  stationsJson = new JSONObject(stations);
		   stationList = stationsJson.getJSONArray("stationlist");

				setStations();

			  } catch (JSONException e) {
				  e.printStackTrace();
			   }

		}


//Download the station list at most once per day
if (dateString.equals(sharedPrefString)) {

	// Today's list is already stored, so no download happens and later taps skip checkStations.
	stationsUpdated = true;
	stationsUpdating = false;

 	return;
} else {

	// Any other date, including no stored date at all, starts a download; stationsUpdating blocks
	// a second one until the task finishes.
	stationsUpdated = false;
	stationsUpdating = true;

	MyAsyncTask task = new MyAsyncTask();
    task.execute();

}

	  }

	  /**
	   * Builds the adapter only the first time; later calls do nothing until stationlistUpdated is
	   * cleared.
	   */
	  public void setStations(){

	  	if(!stationlistUpdated){
	  		setStations2();
		}

	  }

	  /**
	   * Always replaces the list adapter, then restores the bottom labels from preferences; called
	   * directly after a successful download so the new list shows even when an adapter already
	   * exists.
	   */
	  public void setStations2(){

stationlistUpdated = true;
list.setAdapter(new SectionAdapter() {

	// Anonymous adapter that maps (section, row) to positions in the flat stationList using the
	// StationArray counts.
	@Override
	public int numberOfSections() {

		return TotalSections;

	}

	@Override
	public boolean hasSectionHeaderView(int section) {

		return true;

	}

	@Override
	public int numberOfRows(int section) {

		// Negative sections have no rows; sections above 9 fall through and get section 0's count.
		if (section < 0)

			return 0;

		if (section == 0)
			return StationArray[0];
		else if (section == 1)
			return StationArray[1];
		else if (section == 2)
			return StationArray[2];
		else if (section == 3)
			return StationArray[3];
		else if (section == 4)
			return StationArray[4];
		else if (section == 5)
			return StationArray[5];
		else if (section == 6)
			return StationArray[6];
		else if (section == 7)
			return StationArray[7];
		else if (section == 8)
			return StationArray[8];
		else if (section == 9)
			return StationArray[9];

		return StationArray[0];
	}

	@Override
	public Object getRowItem(int section, int row) {

		// No row object is used; row text and click handling read stationList directly.
		return null;

	}

	// Row views are plain single-line TextViews; the station name is the odd entry of its pair.
	@Override
	public View getRowView(int section, int row, View convertView,
			ViewGroup parent) {
		if (convertView == null) {

			// The system simple_list_item_1 layout has a TextView as its root, which allows the
			// casts below.
			convertView = getLayoutInflater().inflate(getResources().getLayout(android.R.layout.simple_list_item_1), null);

		}

		try {

			if (section == 0){

				TextView textView = (TextView) convertView;
				// Section 0 starts at index 0, so row r's name is at 2r+1; e.g. row 2 reads index
				// 5.
				textView.setText(String.format(" %s", stationList.get((row * 2) + 1)));

			}
			else if (section == 1){

				TextView textView = (TextView) convertView;
				// Each later section adds twice the row counts of earlier sections; with
				// StationArray[0] = 3, section 1 row 2 reads index 2*2 + 1 + 3*2 = 11.
				textView.setText(String.format(" %s", stationList.get((row * 2) + 1 + (StationArray[0] * 2))));}
			else if (section == 2){

				TextView textView = (TextView) convertView;
				textView.setText(String.format(" %s", stationList.get((row * 2) + 1 + (StationArray[0] * 2) + (StationArray[1] * 2))));}
			else if (section == 3){

				TextView textView = (TextView) convertView;
				textView.setText(String.format(" %s", stationList.get((row * 2) + 1 + (StationArray[0] * 2) + (StationArray[1] * 2) + (StationArray[2] * 2))));}
			else if (section == 4){

				TextView textView = (TextView) convertView;
				textView.setText(String.format(" %s", stationList.get((row * 2) + 1 + (StationArray[0] * 2) + (StationArray[1] * 2) + (StationArray[2] * 2) + (StationArray[3] * 2))));}
			else if (section == 5){

				TextView textView = (TextView) convertView;
				textView.setText(String.format(" %s", stationList.get((row * 2) + 1 + (StationArray[0] * 2) + (StationArray[1] * 2) + (StationArray[2] * 2) + (StationArray[3] * 2) + (StationArray[4] * 2))));}
			else if (section == 6){

				TextView textView = (TextView) convertView;
				textView.setText(String.format(" %s", stationList.get((row * 2) + 1 + (StationArray[0] * 2) + (StationArray[1] * 2) + (StationArray[2] * 2) + (StationArray[3] * 2) + (StationArray[4] * 2) + (StationArray[5] * 2))));}
			else if (section == 7){

				TextView textView = (TextView) convertView;
				textView.setText(String.format(" %s", stationList.get((row * 2) + 1 + (StationArray[0] * 2) + (StationArray[1] * 2) + (StationArray[2] * 2) + (StationArray[3] * 2) + (StationArray[4] * 2) + (StationArray[5] * 2) + (StationArray[6] * 2))));}
			else if (section == 8){

				TextView textView = (TextView) convertView;
				textView.setText(String.format(" %s", stationList.get((row * 2) + 1 + (StationArray[0] * 2) + (StationArray[1] * 2) + (StationArray[2] * 2) + (StationArray[3] * 2) + (StationArray[4] * 2) + (StationArray[5] * 2) + (StationArray[6] * 2) + (StationArray[7] * 2))));}
			else if (section == 9){

				TextView textView = (TextView) convertView;
				textView.setText(String.format(" %s", stationList.get((row * 2) + 1 + (StationArray[0] * 2) + (StationArray[1] * 2) + (StationArray[2] * 2) + (StationArray[3] * 2) + (StationArray[4] * 2) + (StationArray[5] * 2) + (StationArray[6] * 2) + (StationArray[7] * 2) + (StationArray[8] * 2))));}


		} catch (JSONException e) {
			e.printStackTrace();
		}

		return convertView;

	}

	// Two header view types are declared, alternating by even and odd section, though both
	// currently inflate the same layout and colour.
	@Override
	public int getSectionHeaderViewTypeCount() {

		return 2;

	}

	@Override
	public int getSectionHeaderItemViewType(int section) {

		// Even sections get type 0 and odd sections type 1; e.g. section 3 is type 1.
		return section % 2;

	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {

		// A recycled header view is reused as is; only new views are inflated.
		if (convertView == null) {

			if (getSectionHeaderItemViewType(section) == 0) {

				convertView = getLayoutInflater().inflate(getResources().getLayout(R.layout.list_header), null);

			} else {

				convertView = getLayoutInflater().inflate(getResources().getLayout(R.layout.list_header), null);

			}

		}

		if (getSectionHeaderItemViewType(section) == 0) {

			TextView textView = (TextView) convertView;
			// Math.max keeps a negative section from indexing below 0; sections 10 and 11 would
			// read the unfilled null slots.
			textView.setText(StationHeaders[Math.max(0, section)]);
			convertView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.header_color));

		} else {

			TextView textView = (TextView) convertView;
			textView.setText(StationHeaders[Math.max(0, section)]);
			convertView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.header_color));

		}

		return convertView;

	}


	// A row tap selects a station: it may start a daily check, finds the URL and name for the
	// tapped row, then either stops playback or saves the choice and starts it.
	@Override
	public void onRowItemClick(AdapterView<?> parent, View convertView,
			int section, int row, long id) {

		super.onRowItemClick(parent, convertView, section, row, id);

		// The tap marks itself as user-started so the check shows neither the update dialog nor
		// the failure toast.
		if(stationsUpdated == false && stationsUpdating == false){

    	stationsPress = true;

    	checkStations();

		}

		Countalt = 1;
		LoadState = 2;

		someData = getSharedPreferences("filename", MODE_PRIVATE);
  		SharedPreferences.Editor editor = someData.edit();

		String stationUrl = "";

		try {

			if (section == 0){

				// The URL is the even entry of the pair; e.g. section 0, row 4 gives URL index 8
				// and name index 9.
				stationUrl = (String) stationList.get(row * 2);
				textbottom.setText((String) stationList.get((row * 2) + 1));
				textbottom2.setText(textbottom.getText());

			}
   else if (section == 1){

					// Same offset as getRowView without the +1; with StationArray[0] = 3, section
					// 1 row 0 has its URL at index 6.
					stationUrl = (String) stationList.get((row * 2) + (StationArray[0] * 2));
					textbottom.setText((String) stationList.get((row * 2) + 1 + (StationArray[0] * 2)));
					textbottom2.setText(textbottom.getText());

}
   else  if (section == 2){

					stationUrl = (String) stationList.get((row * 2) + (StationArray[0] * 2) + (StationArray[1] * 2));
					textbottom.setText((String) stationList.get((row * 2) + 1 + (StationArray[0] * 2) + (StationArray[1] * 2)));
					textbottom2.setText(textbottom.getText());

   }
   else  if (section == 3){

					stationUrl = (String) stationList.get((row * 2) + (StationArray[0] * 2) + (StationArray[1] * 2) + (StationArray[2] * 2));
					textbottom.setText((String) stationList.get((row * 2) + 1 + (StationArray[0] * 2) + (StationArray[1] * 2) + (StationArray[2] * 2)));
					textbottom2.setText(textbottom.getText());

}
   else  if (section == 4){

					stationUrl = (String) stationList.get((row * 2) + (StationArray[0] * 2) + (StationArray[1] * 2) + (StationArray[2] * 2) + (StationArray[3] * 2));
					textbottom.setText((String) stationList.get((row * 2) + 1 + (StationArray[0] * 2) + (StationArray[1] * 2) + (StationArray[2] * 2) + (StationArray[3] * 2)));
					textbottom2.setText(textbottom.getText());

}
   else  if (section == 5){

					stationUrl = (String) stationList.get((row * 2) + (StationArray[0] * 2) + (StationArray[1] * 2) + (StationArray[2] * 2) + (StationArray[3] * 2) + (StationArray[4] * 2));
					textbottom.setText((String) stationList.get((row * 2) + 1 + (StationArray[0] * 2) + (StationArray[1] * 2) + (StationArray[2] * 2) + (StationArray[3] * 2) + (StationArray[4] * 2)));
					textbottom2.setText(textbottom.getText());

}
   else  if (section == 6){

					stationUrl = (String) stationList.get((row * 2) + (StationArray[0] * 2) + (StationArray[1] * 2) + (StationArray[2] * 2) + (StationArray[3] * 2) + (StationArray[4] * 2) + (StationArray[5] * 2));
					textbottom.setText((String) stationList.get((row * 2) + 1 + (StationArray[0] * 2) + (StationArray[1] * 2) + (StationArray[2] * 2) + (StationArray[3] * 2) + (StationArray[4] * 2) + (StationArray[5] * 2)));
					textbottom2.setText(textbottom.getText());

}
   else  if (section == 7){

					stationUrl = (String) stationList.get((row * 2) + (StationArray[0] * 2) + (StationArray[1] * 2) + (StationArray[2] * 2) + (StationArray[3] * 2) + (StationArray[4] * 2) + (StationArray[5] * 2) + (StationArray[6] * 2));
					textbottom.setText((String) stationList.get((row * 2) + 1 + (StationArray[0] * 2) + (StationArray[1] * 2) + (StationArray[2] * 2) + (StationArray[3] * 2) + (StationArray[4] * 2) + (StationArray[5] * 2) + (StationArray[6] * 2)));
					textbottom2.setText(textbottom.getText());

}
   else  if (section == 8){

					stationUrl = (String) stationList.get((row * 2) + (StationArray[0] * 2) + (StationArray[1] * 2) + (StationArray[2] * 2) + (StationArray[3] * 2) + (StationArray[4] * 2) + (StationArray[5] * 2) + (StationArray[6] * 2) + (StationArray[7] * 2));
					textbottom.setText((String) stationList.get((row * 2) + 1 + (StationArray[0] * 2) + (StationArray[1] * 2) + (StationArray[2] * 2) + (StationArray[3] * 2) + (StationArray[4] * 2) + (StationArray[5] * 2) + (StationArray[6] * 2) + (StationArray[7] * 2)));
					textbottom2.setText(textbottom.getText());

}
   else  if (section == 9){

					stationUrl = (String) stationList.get((row * 2) + (StationArray[0] * 2) + (StationArray[1] * 2) + (StationArray[2] * 2) + (StationArray[3] * 2) + (StationArray[4] * 2) + (StationArray[5] * 2) + (StationArray[6] * 2) + (StationArray[7] * 2) + (StationArray[8] * 2));
					textbottom.setText((String) stationList.get((row * 2) + 1 + (StationArray[0] * 2) + (StationArray[1] * 2) + (StationArray[2] * 2) + (StationArray[3] * 2) + (StationArray[4] * 2) + (StationArray[5] * 2) + (StationArray[6] * 2) + (StationArray[7] * 2) + (StationArray[8] * 2)));
					textbottom2.setText(textbottom.getText());
}


		} catch (JSONException e) {

			e.printStackTrace();

		}

		// The manager is fetched lazily in case onCreate's lookup left it null.
		if(accessibilityManager == null){accessibilityManager = (AccessibilityManager) getSystemService(android.content.Context.ACCESSIBILITY_SERVICE); }
		isExploreByTouchEnabled = accessibilityManager.isTouchExplorationEnabled();

		// "sharedString" holds the URL saved by the last selection; "No Data" is the default when
		// nothing has been saved.
		String nowPlaying = someData.getString("sharedString", "No Data");
		// With touch exploration on, tapping the station that is already playing stops it, so the
		// row acts as a toggle; in every other case the choice is saved and playback starts.
		if(isExploreByTouchEnabled == true && stationUrl.equals(nowPlaying) && Config.isServiceRunning){exitNotification();} else {

		// URL and name are saved before showNotification so the service reads the new selection
		// when it starts.
		editor.putString("sharedString", stationUrl);
		editor.putString("songString", textbottom.getText().toString());
		editor.apply();
		showNotification(); }
	}

});

// After the adapter is set, the bottom labels show the last chosen station's name, or the first
// station when nothing is saved yet.
someData = getSharedPreferences("filename", MODE_PRIVATE);
String sharedPrefString = someData.getString("songString", "No Data");
	  	// No saved name: default to the pair at indices 0 and 1, and save its URL as the current
	  	// selection.
	  	if(sharedPrefString.equals("No Data")){

		SharedPreferences.Editor editor = someData.edit();

		try {
			String song = (String) stationList.get(1);
			textbottom.setText(song);
			textbottom2.setText(song);

			editor.putString("sharedString", (String) stationList.get(0));
			editor.apply();

		} catch (JSONException e) {
			e.printStackTrace();
		}

		} else {

			textbottom.setText(sharedPrefString);
			textbottom2.setText(textbottom.getText());

		}

	  }

	/**
	 * Countalt and LoadState are set to 1 and 2 on each row tap; downloadState is 1 after a
	 * download parses and 2 after it fails.
	 */
	int Countalt;
	int LoadState;
	int downloadState;

	/**
	 * Sets up views, section data, button handlers and the ad banner; the station list itself is
	 * loaded later by onResume through checkStations.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		list = findViewById(R.id.listview_header);
		// The inner list view gets a fixed resource id.
		list.getListView().setId(R.id.listMode);

		stationlistUpdated = false;

		accessibilityManager = (AccessibilityManager) getSystemService(android.content.Context.ACCESSIBILITY_SERVICE);

		// Ten sections are supported; each count comes from its own integer resource.
		StationArray = new int[10];
		StationHeaders = new String[12];

		TotalSections = getResources().getInteger(R.integer.StationArray);

		StationArray[0] = getResources().getInteger(R.integer.StationArray0);
		StationArray[1] = getResources().getInteger(R.integer.StationArray1);
		StationArray[2] = getResources().getInteger(R.integer.StationArray2);
		StationArray[3] = getResources().getInteger(R.integer.StationArray3);
		StationArray[4] = getResources().getInteger(R.integer.StationArray4);
		StationArray[5] = getResources().getInteger(R.integer.StationArray5);
		StationArray[6] = getResources().getInteger(R.integer.StationArray6);
		StationArray[7] = getResources().getInteger(R.integer.StationArray7);
		StationArray[8] = getResources().getInteger(R.integer.StationArray8);
		StationArray[9] = getResources().getInteger(R.integer.StationArray9);

		StationHeaders[0] = getString(R.string.StationHeaders0);
		StationHeaders[1] = getString(R.string.StationHeaders1);
		StationHeaders[2] = getString(R.string.StationHeaders2);
		StationHeaders[3] = getString(R.string.StationHeaders3);
		StationHeaders[4] = getString(R.string.StationHeaders4);
		StationHeaders[5] = getString(R.string.StationHeaders5);
		StationHeaders[6] = getString(R.string.StationHeaders6);
		StationHeaders[7] = getString(R.string.StationHeaders7);
		StationHeaders[8] = getString(R.string.StationHeaders8);
		StationHeaders[9] = getString(R.string.StationHeaders9);

			// The section data above has to be ready before onResume, because the adapter reads it
			// when the list first draws.
			textViewDefault = findViewById(R.id.textViewDefault);

		btnPlay = findViewById(R.id.view_main_button_play);
		btnStop  = findViewById(R.id.view_main_button_stop);
		text1 = findViewById(R.id.textView1);

		btnPlay.setVisibility(View.VISIBLE);
		btnStop.setVisibility(View.INVISIBLE);

		// Selected state is set on the title view.
		text1.setSelected(true);

				// Play: if no daily check has run yet, start one as a user action, make sure a
				// station URL is saved (falling back to the first station), then start playback.
				btnPlay.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {

						if(stationsUpdated == false && stationsUpdating == false){

						stationsPress = true;

						checkStations();
						}

						// someData is read here without being reassigned first; it holds the
						// handle that checkStations, which onResume always runs, stores.
						String nowPlaying = someData.getString("sharedString", "No Data");
						if(nowPlaying.equals("No Data")){
							someData = getSharedPreferences("filename", MODE_PRIVATE);

							SharedPreferences.Editor editor = someData.edit();

							try {

								// With no list loaded, the URL is left as "No Data" and that value
								// is saved.
								if(stationList != null){
								nowPlaying = (String) stationList.get(0);
								textbottom.setText((String) stationList.get(1));
								textbottom2.setText((String) stationList.get(1));
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}

							if(stationList != null){
								editor.putString("sharedString", nowPlaying);
								editor.apply();
							} else {
								editor.putString("sharedString", "No Data");
								editor.apply();
							}

						}

						// Playback starts even when the saved value is "No Data".
						showNotification();

					}
				});

				btnStop.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {

					exitNotification();

					}
				});

		// The Mobile Ads SDK is initialised with an empty completion callback; the banner is
		// requested right away rather than in that callback.
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});

		// The AdView is created in code, given the unit id from resources, and added to its
		// container before loadBanner sizes it.
		adContainerView = findViewById(R.id.ad_view_container);
		adView = new AdView(this);
		adView.setAdUnitId(getString(R.string.adUnitId));

		adContainerView.addView(adView);

		loadBanner();

	ImageView faqButton =  findViewById(R.id.imageView1);
	ImageView playStoreButton =  findViewById(R.id.imageView3);
	ImageView btnClose =  findViewById(R.id.imageView4);

	// The bottom labels are looked up only here, after the play handler is registered; they are
	// used only when a handler or the list code runs later.
	textbottom = findViewById(R.id.textView2);
	textbottom2 = findViewById(R.id.textView3);

	// The close button asks for confirmation before stopping playback and finishing the task.
	btnClose.setOnClickListener(new View.OnClickListener() {
		public void onClick(View view) {

    if(!isFinishing()){

			  AlertDialog.Builder builder = new AlertDialog.Builder(RadioActivity.this, R.style.Theme_AppCompat_Light_Dialog_Alert);
			  builder
			  .setTitle("Exit App")
			  .setIcon(R.drawable.icon)
			  .setMessage("Thanks for Listening!")
    		.setPositiveButton("Music Off", new DialogInterface.OnClickListener() {
    			// Stops the service first, then ends the task, using finishAndRemoveTask from
    			// Lollipop on and finishAffinity on older versions.
    			public void onClick(DialogInterface dialog, int id) {

    			   exitNotification();

    			   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			    finishAndRemoveTask();
    			   } else {
			    finishAffinity();
			   }

    			}
    		})
    		.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int id) {
			dialog.cancel();
			}
		});

			AlertDialog alertDialog = builder.create();

			  // Button colours are set in the show listener because the buttons exist only after
			  // the dialog is shown.
			  alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			    @Override
			    public void onShow(DialogInterface dialog) {
			      Button cancel = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
			      cancel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.highlight_color));
			      Button musicOff = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
			      musicOff.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.highlight_color));
			       // Before Lollipop, the dialog window gets a white background over a transparent
			       // decor view; both inner branches set the same colour.
			       if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			        // Pre-Lollipop: white dialog background over a transparent decor view
			        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));

			        } else {

			        	alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));

			        }

				    View view = alertDialog.getWindow().getDecorView();
				    view.setBackgroundColor(Color.TRANSPARENT);

			       }
			    }
			  });

			  alertDialog.show();

}

		}
	});

	  // The info button opens a dialog with three actions: open the FAQ page, open the app's store
	  // listing, or close.
	  faqButton.setOnClickListener(new View.OnClickListener() {
	    	  @Override
	    	  public void onClick(View arg0) {

        if(!isFinishing()){

			AlertDialog.Builder builder = new AlertDialog.Builder(RadioActivity.this, R.style.Theme_AppCompat_Light_Dialog_Alert);

    			builder.setTitle(R.string.app_name).setIcon(R.drawable.icon)
.setMessage("Thanks for downloading our app!  Enjoy Listening :)")
    			.setNegativeButton("FAQ's", new DialogInterface.OnClickListener() {
                               public void onClick(DialogInterface dialog, int id) {

					      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.stationapps.example/faq"));
                        startActivity(intent);

    			}
    		})
				.setNeutralButton("Review", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
					// The store link depends on Build.MANUFACTURER: the value "Amazon" opens that
					// store's page, and any other value opens the Google Play listing built from
					// the pack_name string.
					if(Build.MANUFACTURER.equals("Amazon")){

						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=" + getString(R.string.pack_name)));
						startActivity(intent);

						}  else {

						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getString(R.string.pack_name)));
						startActivity(intent);

					   }
			}
		})
		.setPositiveButton("Maybe Later", new DialogInterface.OnClickListener() {
        			public void onClick(DialogInterface dialog, int id) {

			dialog.cancel();

			}
		});

			AlertDialog alertDialog = builder.create();

			  alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			    @Override
			    public void onShow(DialogInterface dialog) {
			      Button faq = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
			      faq.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.highlight_color));
                            Button maybeLater = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
			      maybeLater.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.highlight_color));
			      Button review = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
			      review.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.highlight_color));
			       if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			        // Pre-Lollipop: white dialog background over a transparent decor view
			        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                         alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));

			        } else {

				        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));


			        }

				    View view = alertDialog.getWindow().getDecorView();
				    view.setBackgroundColor(Color.TRANSPARENT);
			       }
			    }
			  });

			  alertDialog.show();

		}
	    	  }
	      });

	  // Opens an activity by a custom action made of the pack_name string plus a suffix chosen by
	  // manufacturer; startActivity throws if no activity handles that action.
	  playStoreButton.setOnClickListener(new View.OnClickListener() {
		    	  @Override
		    	  public void onClick(View arg0) {

		    		if(Build.MANUFACTURER.equals("Amazon")){

		    			Intent moreAppsIntent = new Intent((getString(R.string.pack_name)+ ".VIEWA"));
		       	    	startActivity(moreAppsIntent);

		    			}  else {

		    	    		 Intent moreAppsIntent = new Intent((getString(R.string.pack_name)+ ".VIEWE"));
		    		       	 startActivity(moreAppsIntent);

		    			}

		  		}

	 });

}

		  /**
		   * Sizes the container to the adaptive banner's pixel height before loading, so the
		   * layout keeps room for the ad.
		   */
		  private void loadBanner() {

			    AdRequest adRequest = new AdRequest.Builder().build();

			    AdSize adSize = getAdSize();
			    adContainerView.getLayoutParams().height = adSize.getHeightInPixels(this);

			               adView.setAdSize(adSize);
			               adView.loadAd(adRequest);
			           }

			           /**
			            * Converts the screen width from pixels to dp for the adaptive anchored
			            * banner; e.g. 1080 px at density 2.625 gives 411 dp (the cast truncates
			            * 411.43).
			            */
			           private AdSize getAdSize() {

			               Display display = getWindowManager().getDefaultDisplay();
			               DisplayMetrics outMetrics = new DisplayMetrics();
			               display.getMetrics(outMetrics);

			               float widthPixels = outMetrics.widthPixels;
			               float density = outMetrics.density;

			               int adWidth = (int) (widthPixels / density);

			               return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
			           }

	/**
	 * Brings the screen in line with the service state, resets the per-visit flags, registers the
	 * broadcast receiver and runs the daily station check.
	 */
	@Override
	protected void onResume() {

		// Config.isServiceRunning picks the layout: playing shows the stop button and the saved
		// title, otherwise the idle view is restored.
		if(Config.isServiceRunning){

			btnPlay.setVisibility(View.INVISIBLE);
  		  btnStop.setVisibility(View.VISIBLE);

			textViewDefault.animate().alpha(0.0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {

					textViewDefault.setVisibility(View.INVISIBLE);

				}
			});

			// "nowplaying" holds the last stream title; "default" means none has been saved, and
			// then the title view is left unchanged.
			someData = getSharedPreferences("filename", MODE_PRIVATE);
String nowPlaying = someData.getString("nowplaying", "default");

if(!nowPlaying.equals("default")){
			text1.setText(nowPlaying); }

		} else {

		  btnPlay.setVisibility(View.VISIBLE);
		  btnStop.setVisibility(View.INVISIBLE);

			textViewDefault.setVisibility(View.VISIBLE);

			textViewDefault.animate().alpha(1.0f).setDuration(500).setListener(null);


		}

		   // Any loading dialog left from before the pause is dismissed on return.
		   delaydismiss();

		if (adView != null) {
			adView.resume();
		}

		// A new visit starts as a non-user check with connectivity assumed until isInternetOn says
		// otherwise.
		stationsPress = false;
		stationsConnection = true;

    isInternetOn();

		screenPaused = false;

		// Listens for "intentKey" broadcasts only while resumed; onPause unregisters this same
		// receiver.
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("intentKey"));

		// Runs on every resume, but the date check inside means the download happens at most once
		// per day.
		checkStations();

		super.onResume();

	}

	@Override
	protected void onPause() {

		// Marks the screen as paused before unregistering, so any broadcast that still arrives is
		// ignored.
		screenPaused = true;

		if (adView != null) {
			adView.pause();
		}

		if (mMessageReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
		}

		super.onPause();

	}

	@Override
	public void onDestroy() {

		screenPaused = true;

		// Clearing the flag lets setStations build the adapter again in a new instance.
		stationlistUpdated = false;

		if (adView != null) {
			adView.destroy();
		}

		super.onDestroy();

	}

	/**
	 * Handles "key" (a stream title) and "key2" (a play state) from the service; nothing is
	 * applied while finishing or paused.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {

	    	if(!isFinishing()){if(!screenPaused){

	    	 String text = intent.getStringExtra("key");
	    	 if(text != null){
	       		 // Titles with no ASCII letter are dropped, e.g. "123 - 456"; the return also
	       		 // skips any "key2" status in the same broadcast.
	       		 if (!text.matches(".*[a-zA-Z]+.*")) {
	                		return;
	                	}       	 
	   		  text1.setText(text);
	       	 }
	       	 String status = intent.getStringExtra("key2");
	       	 if(status != null){
      
	       		 // "playing" only dismisses the loading dialog; "notplaying" also restores the
	       		 // idle buttons and default text.
	       		 if(status.equals("playing")){

	       			delaydismiss();

	       		 }

	       		 if(status.equals("notplaying")){

	       			 	delaydismiss();

						btnPlay.setVisibility(View.VISIBLE);
	 					btnStop.setVisibility(View.INVISIBLE);

	 					textViewDefault.setVisibility(View.VISIBLE);

	 					textViewDefault.animate().alpha(1.0f).setDuration(500).setListener(null);


	       		 }

	       	 }
	}}

	    }};

/**
 * Downloads the station JSON in the background, records success or failure in downloadState, and
 * on the main thread saves and applies the result.
 */
private class MyAsyncTask extends AsyncTask<String, Integer, String>{

  	   protected void onPreExecute(){

       // A download started by the user shows no update dialog; one started from onResume does.
       if(stationsPress == false){ShowLoading();}

	    }

  	    /**
  	     * Returns the raw response text, or null if the URL or connection cannot be created; the
  	     * parsed object is left in stationsJson.
  	     */
  	    @Override
  	    protected String doInBackground(String... params) {

  	    String stationString = null;

URL website; BufferedReader in = null;

try {

	website = new URL("https://stationfeed.example/" + getString(R.string.blob_name));

} catch (MalformedURLException e2) {

	e2.printStackTrace();
	return null;

}

try {

connection = (HttpURLConnection) website.openConnection();
	// Connect and read each time out after 2000 ms, so a slow server fails the download rather
	// than leaving the update dialog up.
	connection.setConnectTimeout(2000);
	connection.setReadTimeout(2000);

} catch (IOException e1) {

	e1.printStackTrace();
	return null;

}

try{

	in = new BufferedReader(new InputStreamReader(connection.getInputStream()), 8);
	// Each line is read and joined with "\n"; the reader's buffer size is 8 characters.
	StringBuilder sb = new StringBuilder();

	String inputLine;

	while ((inputLine = in.readLine()) != null) {

	    sb.append(inputLine + "\n");

	}

	stationString = sb.toString();

} catch (Exception e){

	// Any read error clears both flags, so a later tap or resume can try again; stationString
	// stays null.
	stationsUpdated = false;
	stationsUpdating = false;

}

// downloadState 1 means the text parsed as JSON and stationsJson now holds it; 2 means no text or
// invalid JSON.
if (stationString != null) {

	try {

		stationsJson = new JSONObject(stationString);
		downloadState = 1;

	} catch (JSONException e) {

		e.printStackTrace();
		downloadState = 2;

	}

} else {

	downloadState = 2;

}

// The reader and connection are closed on every path that reaches here, including read failures.
if(in != null){

  try {

	    in.close();

	} catch (Exception e){

    }
}

if(connection != null){

	connection.disconnect();

}

  return stationString;

        }

/**
 * Dismisses the update dialog now and again one second later, covering a dialog that is still
 * showing at that point.
 */
@Override
        protected void onCancelled(){

  	      mdelaydismiss();

  	      new Handler().postDelayed(new Runnable() {
  	          @Override
  	          public void run() {
  	        	  	mdelaydismiss();
  	          }
  	      }, 1000);

        }

  	    /**
  	     * Runs on the main thread: dismisses the update dialog, then either saves and applies the
  	     * new list or falls back to the one already loaded.
  	     */
  	    @Override
  	    protected void onPostExecute(String result) {

  	    	 mdelaydismiss();
  	    	 new Handler().postDelayed(new Runnable() {
  	    	                @Override
  	    	                public void run() {
  	    	                	mdelaydismiss();
  	    	                }
  	    	            }, 1000);

  	    	      try {
					// On failure stationsJson still holds what checkStations parsed, so the array
					// read here is the previous list.
					stationList = stationsJson.getJSONArray("stationlist");
					// Kept in memory so checkStations can use it when no "appData" preference is
					// stored.
					stationsJsonText = stationsJson.toString();

					// Only a successful download shows the toast, saves the list, records today's
					// date and rebuilds the adapter.
					if(downloadState == 1){

						if(!isFinishing()){
							setStationsToast();
						}

	// Today's date is saved in the same dd/MM/yyyy Locale.US format that checkStations compares
	// against, which blocks further downloads until the date changes.
	long date = System.currentTimeMillis();
	SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
	String dateString = sdf.format(date);

	SharedPreferences someData = getSharedPreferences("appData", MODE_PRIVATE);

	SharedPreferences.Editor editor = someData.edit();
	editor.putString("appData", stationsJsonText);

	editor.apply();

	SharedPreferences someData2 = getSharedPreferences("Date1", MODE_PRIVATE);
	SharedPreferences.Editor editor2 = someData2.edit();

	editor2.putString("Date1", dateString);
	editor2.apply();

		stationsUpdated = true;
		stationsUpdating = false;

						// setStations2 is called rather than setStations so the new list replaces
						// an adapter that already exists.
						setStations2();

//New app stations

					} else {

						if(!isFinishing()){

						// The failure toast is limited to checks not started by the user, and
						// setStationsToastFail also requires a passed connectivity check.
						if(stationsPress == false){ setStationsToastFail();}

					}

						// Clearing both flags lets the next tap or resume retry the download,
						// since the stored date was not updated.
						stationsUpdated = false;
						stationsUpdating = false;

						// setStations builds the adapter only if none exists yet, so an adapter
						// already showing the old list stays in place.
						setStations();
//Old app stations

				}

	    	      } catch (JSONException e) {

					e.printStackTrace();
					
				}

  	    }
}

	}
