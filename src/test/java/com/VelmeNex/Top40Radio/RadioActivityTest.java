/*
 * Checks RadioActivity's screen: the bundled station list, the daily feed update fetched over
 * HTTPS, picking and playing stations, the network check, the exit, info and more-apps buttons,
 * and the ad banner. Most tests launch with STATIONS cached under today's date so no update runs.
 * The update tests launch with nothing cached and send HTTPS through a local MockWebServer acting
 * as a tunnelling proxy. A header precedes each section, so the stations sit at positions 1, 2, 4
 * and 6.
 */
package com.VelmeNex.Top40Radio;

import static com.VelmeNex.Top40Radio.Radio.app;
import static com.VelmeNex.Top40Radio.Radio.feed;
import static com.VelmeNex.Top40Radio.Radio.launch;
import static com.VelmeNex.Top40Radio.Radio.stoppedService;
import static com.VelmeNex.Top40Radio.Radio.tapRow;
import static com.VelmeNex.Top40Radio.Radio.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

@RunWith(RobolectricTestRunner.class)
public class RadioActivityTest {
    /**
     * Four stations, shown as One and Two under the first header, Three under the second and Four
     * under the third.
     */
    static final String STATIONS = feed("http://a.example/1.mp3", "One", "http://a.example/2.mp3", "Two",
            "http://a.example/3.mp3", "Three", "http://a.example/4.mp3", "Four");

    /**
     * Saved so restoreProxy can undo the JVM-wide proxy port and socket factory that feedServer
     * replaces.
     */
    private final String proxyPort = System.getProperty("https.proxyPort");
    private final SSLSocketFactory socketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();

    @After
    public void restoreProxy() {
        System.setProperty("https.proxyPort", proxyPort);
        HttpsURLConnection.setDefaultSSLSocketFactory(socketFactory);
    }

    /**
     * Renders every position, headers included, and reads its text, which requires every header
     * and row view to be a TextView.
     */
    static List<String> shown(RadioActivity activity) {
        ListView list = activity.findViewById(R.id.listMode);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString().trim());
        }
        return rows;
    }

    static String text(RadioActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void launchShowsTheBundledSectionsAndStations() {
        RadioActivity activity = launch(null).get();
        List<String> rows = shown(activity);
        // Printed for the test log only; the assertions below do the checking.
        System.out.println("RadioActivity shows: " + rows + ", bottom: " + text(activity, R.id.textView2));
        // Without a cached feed the bundled list shows three headers and four stations.
        assertEquals(Arrays.asList("Top 40 Hits", "Top 40 Hits Live", "Chart Countdown", "Pop Hits", "Pop Now",
                "Dance Hits", "Dance Floor"), rows);
        // The first station is shown as current before anything is picked.
        assertEquals("Top 40 Hits Live", text(activity, R.id.textView2));
        assertEquals("Top 40 Hits Live", text(activity, R.id.textView3));
    }

    // serves the feed over HTTPS as stationfeed.example, reached through the https proxy setting
    static MockWebServer feedServer(MockResponse feed) throws Exception {
        // A generated certificate for stationfeed.example, which the client trusts through the
        // default factory every HttpsURLConnection uses.
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("stationfeed.example").build();
        HandshakeCertificates server = new HandshakeCertificates.Builder().heldCertificate(certificate).build();
        HandshakeCertificates client = new HandshakeCertificates.Builder().addTrustedCertificate(certificate.certificate()).build();
        HttpsURLConnection.setDefaultSSLSocketFactory(client.sslSocketFactory());
        MockWebServer proxy = new MockWebServer();
        // true makes the server expect a CONNECT and speak TLS inside the tunnel afterwards.
        proxy.useHttps(server.sslSocketFactory(), true);
        // The first response answers the CONNECT and upgrades the socket to TLS; the second is
        // served through the tunnel as the feed.
        proxy.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END));
        proxy.enqueue(feed);
        proxy.start(InetAddress.getByName("127.0.0.1"), 0);
        // Sends HTTPS proxying to this server's port for the whole JVM until restoreProxy resets
        // it.
        System.setProperty("https.proxyPort", String.valueOf(proxy.getPort()));
        return proxy;
    }

    @Test
    public void dailyUpdateReplacesTheListOncePerDay() throws Exception {
        MockWebServer proxy = feedServer(new MockResponse().setBody(STATIONS));
        ActivityController<RadioActivity> screen = launch(null);
        waitFor(() -> "Stations Updated".equals(ShadowToast.getTextOfLatestToast()));
        // The fed stations take the bundled stations' places, while the headers stay as bundled.
        assertEquals(Arrays.asList("Top 40 Hits", "One", "Two", "Pop Hits", "Three", "Dance Hits", "Four"), shown(screen.get()));
        // The client opens the tunnel with CONNECT first, then asks for the path named by the
        // blob_name string.
        assertEquals("CONNECT", proxy.takeRequest().getMethod());
        assertEquals("/" + app().getString(R.string.blob_name), proxy.takeRequest().getPath());
        // The stored copy has every / written as \/, so it is compared with STATIONS after that
        // same replacement.
        assertEquals(STATIONS.replace("/", "\\/"), app().getSharedPreferences("appData", 0).getString("appData", null));
        assertEquals(Radio.today(), app().getSharedPreferences("Date1", 0).getString("Date1", null));

        // Resuming on the same day must not fetch again, so the count stays at the CONNECT plus
        // one feed request.
        screen.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(2, proxy.getRequestCount());
        proxy.shutdown();
    }

    @Test
    public void failedUpdateKeepsTheBundledList() throws Exception {
        // A 404 feed keeps the bundled list, toasts No Connection and leaves Date1 unset.
        MockWebServer proxy = feedServer(new MockResponse().setResponseCode(404));
        RadioActivity activity = launch(null).get();
        waitFor(() -> "No Connection".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Top 40 Hits Live", shown(activity).get(1));
        assertEquals(null, app().getSharedPreferences("Date1", 0).getString("Date1", null));
        proxy.shutdown();
    }

    @Test
    public void pickingAStationStoresItAndStartsTheService() {
        RadioActivity activity = launch(STATIONS).get();
        // Position 3 is a header, so it starts nothing; position 4 is the station Three.
        tapRow(activity, 3);
        assertEquals(null, shadowOf(app()).getNextStartedService());
        tapRow(activity, 4);
        SharedPreferences prefs = app().getSharedPreferences("filename", 0);
        // The picked station's URL and name are stored in filename preferences under sharedString
        // and songString.
        assertEquals("http://a.example/3.mp3", prefs.getString("sharedString", null));
        assertEquals("Three", prefs.getString("songString", null));
        assertEquals("Three", text(activity, R.id.textView2));
        assertEquals("Three", text(activity, R.id.textView3));
        assertTrue(activity.progressDialog.isShowing());
        // Fails unless a MyService start was requested, and builds it.
        Radio.startedService();
    }

    @Test
    public void playPlaysTheFirstStationAndStopStopsIt() {
        RadioActivity activity = launch(STATIONS).get();
        // Play with no station picked uses the first station of the list.
        activity.findViewById(R.id.view_main_button_play).performClick();
        assertEquals("http://a.example/1.mp3", app().getSharedPreferences("filename", 0).getString("sharedString", null));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_main_button_stop).getVisibility());
        Radio.startedService();

        activity.findViewById(R.id.view_main_button_stop).performClick();
        assertTrue(stoppedService());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_main_button_play).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.view_main_button_stop).getVisibility());
    }

    @Test
    public void noNetworkToastsNoConnection() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes launch report No Connection even with a fresh cached feed.
        shadowOf(cm).setActiveNetworkInfo(null);
        launch(STATIONS);
        ShadowLooper.idleMainLooper();
        assertEquals("No Connection", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Clicks a screen button and returns the dialog it opened.
     */
    static AlertDialog openDialog(RadioActivity activity, int button) {
        activity.findViewById(button).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Presses a dialog button, then runs the queued main-thread work so its effects can be
     * checked.
     */
    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void exitDialogCancelsOrTurnsTheMusicOff() {
        RadioActivity activity = launch(STATIONS).get();
        // imageView4 opens the exit dialog, whose negative button only closes it.
        AlertDialog exit = openDialog(activity, R.id.imageView4);
        assertEquals("Thanks for Listening!", shadowOf(exit).getMessage().toString());
        press(exit, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());

        // The positive button stops the service and finishes the activity.
        press(openDialog(activity, R.id.imageView4), AlertDialog.BUTTON_POSITIVE);
        assertTrue(stoppedService());
        assertTrue(activity.isFinishing());
    }

    static String viewed(RadioActivity activity) {
        // Takes the next started activity, requires a VIEW intent and returns its URI.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void infoDialogOpensFaqAndReviewPages() {
        RadioActivity activity = launch(STATIONS).get();
        // In the info dialog the negative button opens the FAQ and the neutral one a store page
        // chosen by the Build manufacturer.
        press(openDialog(activity, R.id.imageView1), AlertDialog.BUTTON_NEGATIVE);
        assertEquals("http://www.stationapps.example/faq", viewed(activity));
        press(openDialog(activity, R.id.imageView1), AlertDialog.BUTTON_NEUTRAL);
        assertEquals("https://play.google.com/store/apps/details?id=com.VelmeNex.Top40Radio", viewed(activity));
        // With Amazon as manufacturer the review link points at the Amazon store.
        ShadowBuild.setManufacturer("Amazon");
        press(openDialog(activity, R.id.imageView1), AlertDialog.BUTTON_NEUTRAL);
        assertEquals("http://www.amazon.com/gp/mas/dl/android?p=com.VelmeNex.Top40Radio", viewed(activity));

        AlertDialog info = openDialog(activity, R.id.imageView1);
        // Positive only closes the dialog and starts nothing.
        press(info, AlertDialog.BUTTON_POSITIVE);
        assertFalse(info.isShowing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void moreAppsStartsViewE() {
        RadioActivity activity = launch(STATIONS).get();
        // The buttons start an action, not a class; both actions must resolve through the manifest
        // to ViewE.
        activity.findViewById(R.id.imageView3).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.VelmeNex.Top40Radio.VIEWE", intent.getAction());
        assertEquals(ViewE.class.getName(), app().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        ShadowBuild.setManufacturer("Amazon");
        activity.findViewById(R.id.imageView3).performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.VelmeNex.Top40Radio.VIEWA", intent.getAction());
        assertEquals(ViewE.class.getName(), app().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
    }

    @Test
    public void bannerSitsInItsContainer() {
        RadioActivity activity = launch(STATIONS).get();
        FrameLayout container = activity.findViewById(R.id.ad_view_container);
        assertTrue(container.getChildAt(0) instanceof AdView);
        // The container is 50 dp tall in pixels at the screen density; at density 2.0 that is 100.
        assertEquals(Math.round(50 * activity.getResources().getDisplayMetrics().density), container.getLayoutParams().height);
    }
}
