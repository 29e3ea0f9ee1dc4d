/*
 * Plays stations end to end against a local MockWebServer. Each test launches RadioActivity with a
 * cached four-station feed whose URLs point at that server, taps a row, builds the MyService the
 * tap asked for, and checks the server's requests, the service's notification and the screen's
 * buttons. The list puts a header before each section, so the stations sit at positions 1, 2, 4
 * and 6. Responses are queued in the order requests are expected, and takeRequest checks each path
 * in that order.
 */
package com.VelmeNex.Top40Radio;

import static com.VelmeNex.Top40Radio.Radio.app;
import static com.VelmeNex.Top40Radio.Radio.feed;
import static com.VelmeNex.Top40Radio.Radio.launch;
import static com.VelmeNex.Top40Radio.Radio.startedService;
import static com.VelmeNex.Top40Radio.Radio.stoppedService;
import static com.VelmeNex.Top40Radio.Radio.tapRow;
import static com.VelmeNex.Top40Radio.Radio.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    private final MockWebServer server = new MockWebServer();
    private ActivityController<RadioActivity> screen;
    private RadioActivity activity;

    @Before
    public void serveStations() throws Exception {
        // Port 0 lets the system pick a free port, and url reads it, so the server must start
        // before the feed is built.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        screen = launch(feed(url("/live.mp3"), "Live", url("/chart.m3u"), "Chart",
                url("/pop.pls"), "Pop", url("/dance/index.m3u8"), "Dance"));
        activity = screen.get();
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getPort() + path;
    }

    private static MockResponse stream() {
        // 8192 zero bytes of body; the tests check only that it is requested and that playback
        // reports ready.
        return new MockResponse().setBody(new Buffer().write(new byte[8192]));
    }

    private MyService play(int row) {
        tapRow(activity, row);
        // A tap only records a start request; startedService creates the service and runs its
        // start command.
        return startedService();
    }

    private void waitUntilPlaying() {
        // Playback counts as started once the progress dialog has closed and the stop button is
        // visible.
        waitFor(() -> !activity.progressDialog.isShowing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_main_button_stop).getVisibility());
    }

    @Test
    public void directStreamPlaysInTheForeground() throws Exception {
        server.enqueue(stream());
        MyService service = play(1);
        waitUntilPlaying();
        // Exactly one request to the mp3 itself, since a direct stream needs no playlist step.
        assertEquals("/live.mp3", server.takeRequest().getPath());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Now Playing: Live", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The static flag in Config is set while the service plays.
        assertTrue(Config.isServiceRunning);
    }

    // the station at row is served as this playlist, and playing it must reach the stream it names
    private void playsThrough(int row, String playlist, String playlistPath, String streamPath) throws Exception {
        // Two responses in order, the playlist body and then the stream it names, matching the two
        // takeRequest checks below.
        server.enqueue(new MockResponse().setBody(playlist));
        server.enqueue(stream());
        play(row);
        waitUntilPlaying();
        assertEquals(playlistPath, server.takeRequest().getPath());
        assertEquals(streamPath, server.takeRequest().getPath());
    }

    @Test
    public void playlistsResolveToTheStreamTheyName() throws Exception {
        // Row 4 is Pop, a .pls whose File1 entry holds an absolute stream URL; row 2 is Chart, an
        // extended M3U whose only non-comment line is the stream.
        playsThrough(4, "[playlist]\nFile1=" + url("/pop-stream") + "\nTitle1=Pop\n", "/pop.pls", "/pop-stream");
        playsThrough(2, "#EXTM3U\n#EXTINF:-1,Chart\n" + url("/chart-stream") + "\n", "/chart.m3u", "/chart-stream");
    }

    @Test
    public void hlsPlaysTheFirstSegmentOfItsPlaylist() throws Exception {
        // seg0.aac is relative, so it is resolved against the playlist's folder, giving
        // /dance/seg0.aac.
        playsThrough(6, "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\nseg0.aac\n", "/dance/index.m3u8", "/dance/seg0.aac");
        server.enqueue(new MockResponse().setBody("#EXTM3U\n#EXTINF:10,\nseg0.aac\n#EXTINF:10,\nseg1.aac\n"));
        // Called directly on a two-segment playlist, parse returns the first segment's name as
        // written, not resolved.
        assertEquals("seg0.aac", ParserM3UToURL.parse(url("/dance/index.m3u8"), "m3u8"));
    }

    @Test
    public void unreachableStationStopsTheService() {
        // The 404 makes the service stop itself, toast Station Unavailable, close the dialog and
        // show play again.
        server.enqueue(new MockResponse().setResponseCode(404));
        MyService service = play(1);
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        assertEquals("Station Unavailable", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.progressDialog.isShowing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_main_button_play).getVisibility());
    }

    @Test
    public void streamTitleIsShownAndKeptForResume() throws Exception {
        byte[] title = "StreamTitle='Artist - Title';".getBytes("UTF-8");
        // An ICY body with icy-metaint 16: 16 audio bytes, a length byte of 2 meaning 2 × 16 = 32
        // metadata bytes, the title padded with zeros to 32, then more audio.
        Buffer body = new Buffer().write(new byte[16]).writeByte(2).write(title).write(new byte[32 - title.length]);
        server.enqueue(new MockResponse().addHeader("icy-metaint", "16").setBody(body.write(new byte[8192])));
        play(1);
        waitFor(() -> "Artist - Title".equals(((TextView) activity.findViewById(R.id.textView1)).getText().toString()));
        // The request must carry Icy-MetaData: 1, since servers interleave titles only when asked.
        assertEquals("1", server.takeRequest().getHeader("Icy-MetaData"));
        assertEquals("Artist - Title", app().getSharedPreferences("filename", 0).getString("nowplaying", null));

        TextView nowPlaying = activity.findViewById(R.id.textView1);
        // Clearing the text while paused shows that resume restores it from the stored nowplaying
        // value.
        screen.pause();
        nowPlaying.setText("");
        screen.resume();
        assertEquals("Artist - Title", nowPlaying.getText().toString());
    }

    @Test
    public void notificationStopEndsPlayback() throws Exception {
        server.enqueue(stream());
        MyService service = play(1);
        waitUntilPlaying();
        // The notification's first action is sent and the looper run so its broadcast or service
        // call is delivered.
        shadowOf(service).getLastForegroundNotification().actions[0].actionIntent.send();
        ShadowLooper.idleMainLooper();
        assertTrue(stoppedService());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_main_button_play).getVisibility());
    }

    /**
     * Sets the shadow phone's call state and runs the main looper one second forward, so listeners
     * and delayed work react.
     */
    private static void call(int state) {
        TelephonyManager phone = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(state);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void callsPauseAndResumePlayback() throws Exception {
        server.enqueue(stream());
        server.enqueue(stream());
        play(1);
        waitUntilPlaying();
        call(TelephonyManager.CALL_STATE_RINGING);
        // Ringing must not start a new request, so the count stays at the first stream's one.
        assertEquals(1, server.getRequestCount());
        call(TelephonyManager.CALL_STATE_IDLE);
        // Discards the first request so the next take waits up to five seconds for the one made
        // when the call ends.
        server.takeRequest();
        assertEquals("/live.mp3", server.takeRequest(5, TimeUnit.SECONDS).getPath());
    }

    @Test
    public void callBeforePlaybackResumesNothing() throws Exception {
        server.enqueue(stream());
        server.enqueue(stream());
        tapRow(activity, 1);
        startedService();
        // The call comes before playback is ready, so ending it must not play again and the second
        // queued stream stays unused.
        call(TelephonyManager.CALL_STATE_RINGING);
        call(TelephonyManager.CALL_STATE_IDLE);
        waitUntilPlaying();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void touchExplorationTapOnThePlayingStationStopsIt() {
        server.enqueue(stream());
        play(1);
        waitUntilPlaying();
        AccessibilityManager accessibility = (AccessibilityManager) app().getSystemService(Context.ACCESSIBILITY_SERVICE);
        // With touch exploration on, tapping the row that is already playing stops the station
        // instead of restarting it.
        shadowOf(accessibility).setTouchExplorationEnabled(true);
        tapRow(activity, 1);
        assertTrue(stoppedService());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_main_button_play).getVisibility());
    }
}
