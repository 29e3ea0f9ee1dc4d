/*
 * Shows a list of radio and game apps and, when a row is tapped, offers to open that app's Google
 * Play Store page in a confirmation dialog. onCreate hands the name and image arrays to
 * Customlistadapter and installs a click listener that maps each row index to a store URL and a
 * display name. The listener writes the row, URL and name into three fields and then calls
 * showAppAlert, which reads them back for the dialog's title, icon, message and link. Rows 29 and
 * 31 close the activity instead, and rows with no branch, such as 28 and 30, do nothing.
 */
package com.VelmeNex.Top40Radio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

/**
 * Plain Activity rather than an AppCompat one, so the dialog theme below is passed in explicitly
 * instead of coming from the activity.
 */
public class ViewE extends Activity {
    /**
     * Assigned in onCreate after setContentView; it is null before then.
     */
    ListView list;

    /**
     * Row labels indexed by list position, 32 entries: indices 0 to 27 are apps, 29 is the HOME
     * row, and 28, 30 and 31 are empty spacer rows.
     */
    String[] appNames = {
            "Radio Favorites - All-In-One Radio App",
            "Country Radio",
            "RnB Radio",
            "Oldies Radio",
            "Rap Radio",
            "Classical Radio",
            "70s Radio",
            "80s Radio",
            "90s Radio",
            "Christian Radio",
            "Rock Radio",
            "Sports Radio",
            "Beat1es Radio",
            "Techno Radio",
            "Metal Radio",
            "Anime Radio",
            "Relax Radio",
            "Talk Radio",
            "Dance Radio",
            "Jazz Radio",
            "Soul Radio",
            "Christmas Radio",
            "Hit Radio",
            "College Radio",
            "Pop Radio",
            "Bumpin' Dungeon",
            "Synthwave Escape",
            "Blast Beats",
            "",
            "HOME",
            "",
            ""
    };
    /**
     * Drawables indexed the same way as appNames; showAppAlert uses imageId[AppRow] as the dialog
     * icon, so the entry at a row's index must match that row's app.
     */
    Integer[] imageId = {

            R.drawable.icona2,
            R.drawable.icona,
            R.drawable.iconb,
            R.drawable.iconc,
            R.drawable.icond,
            R.drawable.icone,
            R.drawable.iconaf,
            R.drawable.icong,
            R.drawable.iconh,
            R.drawable.iconi,
            R.drawable.iconj,
            R.drawable.iconk,
            R.drawable.iconl,
            R.drawable.iconm,
            R.drawable.iconn,
            R.drawable.icono,
            R.drawable.iconp,
            R.drawable.iconq,
            R.drawable.iconr,
            R.drawable.icons,
            R.drawable.icont,
            R.drawable.iconu,
            R.drawable.iconv,
            R.drawable.iconw,
            R.drawable.iconx,
            R.drawable.icony,
            R.drawable.iconz,
            R.drawable.iconzz,
            R.drawable.blank,
            R.drawable.backbut,
            R.drawable.blank,
            R.drawable.blank,
            R.drawable.blank,
            R.drawable.blank,
    };

    /**
     * Shared state set by the click listener just before showAppAlert runs; the dialog reads these
     * fields rather than taking parameters.
     */
    int AppRow;
    String AppURL;
    String AppName;

    /**
     * Builds and shows the store prompt from AppRow, AppName and AppURL, so callers must set all
     * three first.
     */
    void showAppAlert() {
        // Skips the dialog while the activity is shutting down, because a dialog cannot be
        // attached to a window that is going away.
        if (!isFinishing()){
        AlertDialog.Builder builder = new AlertDialog.Builder(ViewE.this, R.style.Theme_AppCompat_Light_Dialog_Alert);
        // The button roles are swapped against their labels: the negative slot holds "YES" and
        // opens the store, and the positive slot holds "Maybe Later" and just dismisses.
        builder.setTitle(AppName).setIcon(imageId[AppRow]).setMessage("Want to see " + AppName + " on the Google Play Store?").setNegativeButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //Redirect User to URL
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(AppURL));
                // AppURL is read when the button is pressed, not when the dialog is built, so it
                // uses whatever value the field holds at that moment.
                startActivity(i);
            }
        }).setPositiveButton("Maybe Later", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling closes the dialog without any further action.
                dialog.cancel();
            }
        });

        // The dialog is created here rather than through builder.show() so that a show listener
        // can be attached before it appears.
        AlertDialog alertDialog = builder.create();
        // Button colours are applied in onShow because the dialog's buttons exist only once the
        // dialog has been laid out.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                // Both buttons get the same highlight colour from resources; getApplicationContext
                // is enough for this resource lookup.
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.highlight_color));
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.highlight_color));
                // Only releases before Lollipop get a white window background with a transparent
                // decor view; on those releases both inner branches set the same white drawable.
                if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)) {
                    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)) {
                        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                    } else {
                        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                    }
                    alertDialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
                }
            }
        });
        alertDialog.show();}
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain a ListView with id list, or findViewById returns null and
        // setAdapter fails.
        setContentView(R.layout.activity_main);
        // The adapter receives both arrays as they are; it decides which rows get drawn.
        Customlistadapter adapter = new Customlistadapter(this, appNames, imageId);
        list=findViewById(R.id.list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {

                AppRow = position;
                // Row 0 uses a shorter hard-coded name, so its dialog title reads "Radio
                // Favorites" rather than the full label in appNames[0].
                if (position == 0) {
                    AppURL = "https://play.google.com/store/apps/details?id=com.VelmeNex.RadioFavorites";
                    AppName = "Radio Favorites";
                    showAppAlert();

                    //Common Indie Apps
                } else if (position == 1) {
                    AppURL = "https://play.google.com/store/apps/details?id=com.VelmeNex.FreeCountryRadio";
                    // From row 1 on, the dialog title is the row's own label, taken straight from
                    // appNames by position.
                    AppName = appNames[position];
                    showAppAlert();

                } else if (position == 2) {
                    AppURL = "https://play.google.com/store/apps/details?id=com.VelmeNex.FreeRnBRadio";
                    AppName = appNames[position];
                    showAppAlert();

                } else if (position == 3) {
                    AppURL = "https://play.google.com/store/apps/details?id=com.VelmeNex.FreeOldiesRadio";
                    AppName = appNames[position];
                    showAppAlert();

                } else if (position == 4) {
                    AppURL = "https://play.google.com/store/apps/details?id=com.VelmeNex.FreeRapRadio";
                    AppName = appNames[position];
                    showAppAlert();

                } else if (position == 5) {
                    AppURL = "https://play.google.com/store/apps/details?id=com.VelmeNex.FreeClassicalRadio";
                    AppName = appNames[position];
                    showAppAlert();

                } else if (position == 6) {
                    AppURL = "https://play.google.com/store/apps/details?id=com.VelmeNex.Free70sRadio";
                    AppName = appNames[position];
                    showAppAlert();

                } else if (position == 7) {
                    AppURL = "https://play.google.com/store/apps/details?id=com.VelmeNex.Free80sRadio";
                    AppName = appNames[position];
                    showAppAlert();

                } else if (position == 8) {
                    AppURL = "https://play.google.com/store/apps/details?id=com.VelmeNex.Free90sRadio";
                    AppName = appNames[position];
                    showAppAlert();

                } else if (position == 9) {
                    AppURL = "https://play.google.com/store/apps/details?id=com.VelmeNex.FreeChristianRadio";
                    AppName = appNames[position];
                    showAppAlert();

                } else if (position == 10) {
                    AppURL = "https://play.google.com/store/apps/details?id=com.VelmeNex.FreeRockRadio";
                    AppName = appNames[position];
                    showAppAlert();

                } else if (position == 11) {
                    AppURL = "https://play.google.com/store/apps/details?id=com.VelmeNex.FreeSportsRadio";
                    AppName = appNames[position];
                    showAppAlert();

                } else if (position == 12) {
                    // The label at this index is spelled "Beat1es Radio", and that spelling
                    // appears in the dialog title; the store link is the one that decides which
                    // page opens.
                    AppURL = "https://play.google.com/store/apps/details?id=com.VelmeNex.BeatlesRadio";
                    AppName = appNames[position];
                    showAppAlert();

                } else if (position == 13) {
                    AppURL = "https://play.google.com/store/apps/details?id=com.VelmeNex.FreeTechnoRadio";
                    AppName = appNames[position];
                    showAppAlert();

                } else if (position == 14) {
                    AppURL = "https://play.google.com/store/apps/details?id=com.VelmeNex.FreeMetalRadio";
                    AppName = appNames[position];
                    showAppAlert();

                } else if (position == 15) {
                    AppURL = "https://play.google.com/store/apps/details?id=com.VelmeNex.FreeAnimeRadio";
                    AppName = appNames[position];
                    showAppAlert();

                } else if (position == 16) {
                    AppURL = "https://play.google.com/store/apps/details?id=com.VelmeNex.FreeRelaxRadio";
                    AppName = appNames[position];
                    showAppAlert();

                } else if (position == 17) {
                    AppURL = "https://play.google.com/store/apps/details?id=com.VelmeNex.FreeTalkRadio";
                    AppName = appNames[position];
                    showAppAlert();

                } else if (position == 18) {
                    AppURL = "https://play.google.com/store/apps/details?id=com.VelmeNex.FreeDanceRadio";
                    AppName = appNames[position];
                    showAppAlert();

                } else if (position == 19) {
                    AppURL = "https://play.google.com/store/apps/details?id=com.VelmeNex.FreeJazzRadio";
                    AppName = appNames[position];
                    showAppAlert();

                } else if (position == 20) {
                    AppURL = "https://play.google.com/store/apps/details?id=com.VelmeNex.FreeSoulRadio";
                    AppName = appNames[position];
                    showAppAlert();

                } else if (position == 21) {
                    AppURL = "https://play.google.com/store/apps/details?id=com.VelmeNex.ChristmasRadio";
                    AppName = appNames[position];
                    showAppAlert();

                } else if (position == 22) {
                    AppURL = "https://play.google.com/store/apps/details?id=com.VelmeNex.Top40Radio";
                    AppName = appNames[position];
                    showAppAlert();

                } else if (position == 23) {
                    AppURL = "https://play.google.com/store/apps/details?id=com.VelmeNex.FreeCollegeRadio";
                    AppName = appNames[position];
                    showAppAlert();

                } else if (position == 24) {
                    AppURL = "https://play.google.com/store/apps/details?id=com.VelmeNex.FreePopRadio";
                    AppName = appNames[position];
                    showAppAlert();

                } else if (position == 25) {
                    // Rows 25 to 27 point to game listings rather than radio apps but go through
                    // the same dialog.
                    AppURL = "https://play.google.com/store/apps/details?id=com.mobypixel.bumpindungeon";
                    AppName = appNames[position];
                    showAppAlert();
                } else if (position == 26) {
                    AppURL = "https://play.google.com/store/apps/details?id=com.mobypixel.synthwaveescape";
                    AppName = appNames[position];
                    showAppAlert();

                } else if (position == 27) {
                    AppURL = "https://play.google.com/store/apps/details?id=com.mobypixel.blastbeats";
                    AppName = appNames[position];
                    showAppAlert();
                } else if (position == 29) {
                    // HOME row: on Lollipop and later finishAndRemoveTask also drops the task from
                    // the recents list; older releases lack that call and only finish.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        finishAndRemoveTask();
                    } else {
                        finish();
                    }
                } else if (position == 31) {
                    // Row 31 is an empty spacer label but closes the activity the same way as the
                    // HOME row; row 30 and row 28 have no branch and ignore taps.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        finishAndRemoveTask();
                    } else {
                        finish();
                    }
                }
            }
        });
    }
}
