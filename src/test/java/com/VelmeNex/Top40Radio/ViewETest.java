/*
 * Opens ViewE by its action and checks its list of other apps: 32 rows, position 1 showing Country
 * Radio with the icona drawable, a tap there asking in a dialog about that app's Play Store page,
 * and the negative button opening that page. A tap at position 29 finishes the screen instead of
 * asking.
 */
package com.VelmeNex.Top40Radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ViewETest {
    @Test
    public void listsAppsAndOpensTheChosenOnesPage() {
        ViewE screen = Robolectric.buildActivity(ViewE.class, new Intent("com.VelmeNex.Top40Radio.VIEWE")).setup().get();
        ListView list = screen.findViewById(R.id.list);
        assertEquals(32, list.getAdapter().getCount());
        android.view.View row = list.getAdapter().getView(1, null, list);
        assertEquals("Country Radio", ((TextView) row.findViewById(R.id.txt)).getText().toString());
        // getCreatedFromResId proves the icon was set from R.drawable.icona and not another
        // drawable.
        assertEquals(R.drawable.icona, shadowOf(((ImageView) row.findViewById(R.id.img)).getDrawable()).getCreatedFromResId());

        list.performItemClick(row, 1, 1);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Want to see Country Radio on the Google Play Store?", shadowOf(ask).getMessage().toString());
        // Here the negative button is the one that opens the store, with a VIEW intent for the
        // app's Play Store URL.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.VelmeNex.FreeCountryRadio", page.getDataString());

        // Clicked with no view; position 29 closes ViewE rather than opening a dialog.
        list.performItemClick(null, 29, 29);
        assertTrue(screen.isFinishing());
    }
}
