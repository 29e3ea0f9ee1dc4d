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
    static final String STATIONS = feed("http://a.example/1.mp3", "One", "http://a.example/2.mp3", "Two",
            "http://a.example/3.mp3", "Three", "http://a.example/4.mp3", "Four");

    private final String proxyPort = System.getProperty("https.proxyPort");
    private final SSLSocketFactory socketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();

    @After
    public void restoreProxy() {
        System.setProperty("https.proxyPort", proxyPort);
        HttpsURLConnection.setDefaultSSLSocketFactory(socketFactory);
    }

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
        System.out.println("RadioActivity shows: " + rows + ", bottom: " + text(activity, R.id.textView2));
        assertEquals(Arrays.asList("Top 40 Hits", "Top 40 Hits Live", "Chart Countdown", "Pop Hits", "Pop Now",
                "Dance Hits", "Dance Floor"), rows);
        assertEquals("Top 40 Hits Live", text(activity, R.id.textView2));
        assertEquals("Top 40 Hits Live", text(activity, R.id.textView3));
    }

    // serves the feed over HTTPS as stationfeed.example, reached through the https proxy setting
    static MockWebServer feedServer(MockResponse feed) throws Exception {
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("stationfeed.example").build();
        HandshakeCertificates server = new HandshakeCertificates.Builder().heldCertificate(certificate).build();
        HandshakeCertificates client = new HandshakeCertificates.Builder().addTrustedCertificate(certificate.certificate()).build();
        HttpsURLConnection.setDefaultSSLSocketFactory(client.sslSocketFactory());
        MockWebServer proxy = new MockWebServer();
        proxy.useHttps(server.sslSocketFactory(), true);
        proxy.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END));
        proxy.enqueue(feed);
        proxy.start(InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty("https.proxyPort", String.valueOf(proxy.getPort()));
        return proxy;
    }

    @Test
    public void dailyUpdateReplacesTheListOncePerDay() throws Exception {
        MockWebServer proxy = feedServer(new MockResponse().setBody(STATIONS));
        ActivityController<RadioActivity> screen = launch(null);
        waitFor(() -> "Stations Updated".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList("Top 40 Hits", "One", "Two", "Pop Hits", "Three", "Dance Hits", "Four"), shown(screen.get()));
        assertEquals("CONNECT", proxy.takeRequest().getMethod());
        assertEquals("/" + app().getString(R.string.blob_name), proxy.takeRequest().getPath());
        assertEquals(STATIONS.replace("/", "\\/"), app().getSharedPreferences("appData", 0).getString("appData", null));
        assertEquals(Radio.today(), app().getSharedPreferences("Date1", 0).getString("Date1", null));

        screen.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(2, proxy.getRequestCount());
        proxy.shutdown();
    }
}
