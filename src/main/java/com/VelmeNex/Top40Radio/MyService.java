/*
 * Plays an internet radio station as a foreground service. Each start command reads the saved
 * station address, resolves playlist links to a stream address, and plays it through one ExoPlayer
 * whose HTTP requests pass through an ICY-aware data source. Status goes out as local broadcasts
 * with action "intentKey": "key2" carries playing/notplaying and "key" carries stream titles. The
 * latest title is also saved under "nowplaying". A phone-state listener stops playback during
 * calls and restarts it afterwards. onCreate takes a wake lock and a Wi-Fi lock and builds the
 * player, and onDestroy releases all of them.
 */
package com.VelmeNex.Top40Radio;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import okhttp3.OkHttpClient;

import saschpe.exoplayer2.ext.icy.IcyHttpDataSource;
import saschpe.exoplayer2.ext.icy.IcyHttpDataSourceFactory;

public class MyService extends Service {
    /**
     * Never assigned in this class, so it stays 0, which onStartCommand returns; 0 is the value of
     * START_STICKY_COMPATIBILITY.
     */
    int mStartMode;       // indicates how to behave if the service is killed
    /**
     * Never assigned, so onBind hands binding clients null.
     */
    IBinder mBinder;      // interface for clients that bind
    boolean mAllowRebind; // indicates whether onRebind should be used

    /**
     * Created in onCreate, recreated by stop() when null, and released and nulled in onDestroy.
     */
    public SimpleExoPlayer simpleExoPlayer;

    /**
     * Set true when the player reaches READY with playWhenReady; cleared only on player error and
     * in onDestroy, not by stop(). The call listener reads it to decide whether to resume.
     */
    private boolean playerStartedBool;

    /**
     * The telephony manager is kept so onDestroy can unregister the call listener; the partial
     * wake lock keeps the CPU running while the screen is off.
     */
    private TelephonyManager telephonyManager ; PowerManager pm; PowerManager.WakeLock wl;
    /**
     * The Wi-Fi lock keeps the Wi-Fi radio up while streaming.
     */
    WifiManager wm; WifiManager.WifiLock wifiLock;
    SharedPreferences someData;

    /**
     * Last stream title seen; "nowplaying" is written only when a new title differs from it.
     */
    String previousvaluestring = "";

    /**
     * Set only in onDestroy; start2 checks it so a start posted with a delay before destruction
     * does not prepare a released player.
     */
    boolean stopping = false;

    /**
     * Starts true, but onCreate sets it false. The first start command after creation therefore
     * skips rebuilding the notification that onCreate just posted, and later start commands
     * rebuild it with the current "songString".
     */
    boolean isMyServiceRunning = true;

    private boolean wasPlayingBeforePhoneCall = false;

    PhoneStateListener phoneStateListener = new PhoneStateListener() {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            // Ringing and off-hook both record whether playback was running, then stop. Example:
            // playing, then ringing, records true; off-hook records true again because stop()
            // leaves playerStartedBool set; idle then restarts.
            if(state == TelephonyManager.CALL_STATE_RINGING){
                wasPlayingBeforePhoneCall = playerStartedBool;
                stopOncall();
            }
            else if(state == TelephonyManager.CALL_STATE_IDLE){
                // Restarts with a full start(), since stop() dropped the media source; if nothing
                // was playing, idle does nothing.
                if(wasPlayingBeforePhoneCall)start();


            }
            else if(state == TelephonyManager.CALL_STATE_OFFHOOK){
                wasPlayingBeforePhoneCall = playerStartedBool;
                stopOncall();

            }
            super.onCallStateChanged(state, incomingNumber);
        }
    };

    /**
     * Stops the player but keeps it allocated and the service running, so a later start() can
     * reuse it.
     */
    public void stopOncall(){
        stop();
    }
    /**
     * Stopping the service leads to onDestroy, which releases the player and locks.
     */
    public void noStationFound(){
        stopSelf();
    }

    /**
     * The "playing" broadcast goes out 200 ms later on the main looper; the flag is set at once,
     * so a call arriving in between still counts as playing.
     */
    public void playerStarted(){
        playerStartedBool = true;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

            @Override
            public void run() {
                stationstarted();
            }
        }, 200);

    }

    /**
     * Local broadcasts only reach receivers in this app registered for "intentKey".
     */
    public void stationstarted(){
        Intent intent = new Intent("intentKey");
        intent.putExtra("key2", "playing");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    /////Stops*/*/*//////////////////////
    private void stop() {

        // stop() on an existing player drops its source but keeps the instance and listener.
        if(simpleExoPlayer != null){
            simpleExoPlayer.stop();
        }else {
            // If the player is null, a new one is built with the same selector setup as onCreate,
            // so a following start2 has a player to prepare.
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

            simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(getApplicationContext(), trackSelector);
            simpleExoPlayer.addListener(eventListener);

        }
    }
    /////Starts*/*/*//////////////////////

    private void start(){
        // Stopping first clears any current stream; start2 then runs 500 ms later on the main
        // looper.
        stop(); //run the stop method first

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

            @Override
            public void run() {
                start2();   //then run start2 inside a timer
            }
        }, 500);
    }
    private void start2() {
        someData = getSharedPreferences("filename", MODE_PRIVATE);
        // "No Data" is the default, meaning no station was ever saved; the user is prompted
        // instead of playing.
        String sharedString = someData.getString("sharedString","No Data");
        if (sharedString.equals("No Data")){
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), "Choose a Station", Toast.LENGTH_SHORT).show();
                }
            });

        }else {

            if (!stopping) {
                BaseMediaSource mediaSource;

                // Every data source goes through the ICY factory, so stream-title metadata reaches
                // the icy listener below.
                DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getApplicationContext(), null, icy);

                // ".m3u8" is tested first because any ".m3u8" link also contains ".m3u". Example:
                // "…/list.m3u8" goes to HLS, while "…/list.m3u" goes to the m3u parser.
                if (sharedString.contains(".m3u8")) {
                    mediaSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(sharedString));
                } else if (sharedString.contains(".m3u") || sharedString.contains("yp.shoutcast.com/sbin/tunein-station.m3u?id=")) {

                    // Downloads the playlist on this thread and replaces the address with its
                    // first line containing "http".
                    sharedString = ParserM3UToURL.parse(sharedString, "m3u");

                    mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory).setExtractorsFactory(new DefaultExtractorsFactory()).createMediaSource(Uri.parse(sharedString));

                } else if (sharedString.contains(".pls") || sharedString.contains("listen.pls?sid=") || sharedString.contains("yp.shoutcast.com/sbin/tunein-station.pls?id=")) {

                    // Same as m3u, but the pls parsing keeps the text from the first "http"
                    // onward, dropping a "FileN=" prefix.
                    sharedString = ParserM3UToURL.parse(sharedString, "pls");

                    mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory).setExtractorsFactory(new DefaultExtractorsFactory()).createMediaSource(Uri.parse(sharedString));

                } else {
                    // Anything else is played as a direct stream address.
                    mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory).setExtractorsFactory(new DefaultExtractorsFactory()).createMediaSource(Uri.parse(sharedString));
                }
                // Cleared so the first title of the new station is always saved under
                // "nowplaying".
                previousvaluestring = "";
                simpleExoPlayer.prepare(mediaSource);
                // playWhenReady true makes the player start as soon as it has buffered, which
                // triggers onPlayerStateChanged below.
                simpleExoPlayer.setPlayWhenReady(true);
            }
        }
    }

    /////EventListener*/*/*//////////////////////
    Player.EventListener eventListener = new Player.DefaultEventListener() {


        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Fires again after every rebuffer back to READY, so "playing" may be broadcast more
            // than once per station.
            if (playbackState == Player.STATE_READY && playWhenReady) {
                playerStarted();
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {

            // Listeners learn of the failure immediately; the teardown below runs on the main
            // looper.
            Intent intent = new Intent("intentKey");
            intent.putExtra("key2", "notplaying");
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                @Override
                public void run() {
                    playerStartedBool = false;
                    // The player is stopped and the notification removed before the toast; 300 ms
                    // later the whole service stops itself.
                    stop();
                    stopForeground(true);

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                                 @Override
                                                                 public void run() {
                                                                     Toast.makeText(getApplicationContext(), "Station Unavailable", Toast.LENGTH_SHORT).show();
                                                                 }
                                                             }
                    );

                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            noStationFound();
                        }
                    }, 300);
                }
            }, 0);

            super.onPlayerError(error);
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            super.onTracksChanged(trackGroups, trackSelections);
        }
    };
    /////EventListener*/*/*//////////////////////

    /////OnCreate*/*/*//////////////////////
    @Override
    public void onCreate() {
        // Posts the foreground notification before any other setup.
        MakeMyNotification();

        isMyServiceRunning = false;

        // The service is being created
        pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyApp:MyTag16");
        // Not reference counted, so the single release in onDestroy frees it however often it was
        // acquired.
        wl.setReferenceCounted(false);

        if (!wl.isHeld()) { wl.acquire(); }

        wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        // WIFI_MODE_FULL keeps Wi-Fi fully active rather than in a low-power scan-only mode.
        wifiLock =  wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "MyWifiLock16");

        if (!wifiLock.isHeld()) {
            wifiLock.acquire();
        }

        telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        // getSystemService can return null, for example without telephony; call handling is then
        // skipped.
        if(telephonyManager != null) {
            telephonyManager.listen(phoneStateListener,
                    PhoneStateListener.LISTEN_CALL_STATE);
        }

        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        // This initial player is the one start2 prepares unless stop() later had to rebuild it.
        simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(getApplicationContext(), trackSelector);
        simpleExoPlayer.addListener(eventListener);
    }


    /////Stop Player Inside Notification*/*/*//////////////////////
    private static final int NOTIFY_ME_ID = 12121;
    public Notification notification;
    /**
     * Builds the notification shown while the service is in the foreground. Its text uses
     * "songString" from preferences, falling back to the app name. Tapping it opens RadioActivity,
     * and its stop action broadcasts to NotificationReceiver. It then calls startForeground.
     */
    void MakeMyNotification(){
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        someData = getSharedPreferences("filename", MODE_PRIVATE);
        String stationName = someData.getString("songString",getString(R.string.app_name));

        Intent notificationIntent = new Intent(this, RadioActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        /////Stop Player Inside Notification*/*/*//////////////////////
        Intent notificationReceiver = new Intent(this, NotificationReceiver.class);
        // FLAG_CANCEL_CURRENT replaces any earlier broadcast PendingIntent for this receiver, so
        // only the newest one stays valid.
        PendingIntent receiverIntent = PendingIntent.getBroadcast(this,0, notificationReceiver,PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationCompat.Action closeAction = new NotificationCompat.Action.Builder(android.R.drawable.ic_menu_close_clear_cancel,"Stop "+ getString(R.string.app_name),receiverIntent).build();

        // From Android O a channel is required; recreating an existing channel with the same id
        // keeps it. Low importance posts the notification without sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            String channelId = "some_channel_id";
            String channelName = "Some Channel";
            NotificationChannel notificationChannel = new
                    NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setShowBadge(false);

            mNotificationManager.createNotificationChannel(notificationChannel);

            notification = new NotificationCompat.Builder(this,channelId)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.icon))
                    .setSmallIcon(R.drawable.playnotification)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText("Now Playing: "+stationName)
                    .addAction(closeAction)
                    .setContentIntent(pendingIntent)
                    .build();

        } else {

            // Below O, NotificationCompat ignores the channel id.
            notification = new NotificationCompat.Builder(this,"CHANNEL_DEFAULT_IMPORTANCE")
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.icon))
                    .setSmallIcon(R.drawable.playnotification)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText("Now Playing: "+stationName)
                    .addAction(closeAction)
                    .setContentIntent(pendingIntent)
                    .build();

        }
        // Reusing the same id replaces the notification already shown.
        startForeground(NOTIFY_ME_ID, notification);
    }
    /////Stop Player Inside Notification*/*/*//////////////////////

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (isMyServiceRunning){
            MakeMyNotification();
        }
        isMyServiceRunning = true;
        Config.isServiceRunning = true;

        someData = getSharedPreferences("filename", MODE_PRIVATE);

        SharedPreferences.Editor editor = someData.edit();
        // Clears the stored title to "default" before the new station starts, so an old title is
        // not shown for it.
        editor.putString("nowplaying", "default");
        editor.apply();

        // Each start command re-reads the saved station and restarts playback, even if the same
        // station is already playing.
        start();

        return mStartMode;
    }

    @Override
    public IBinder onBind(Intent intent) {

        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {

        return mAllowRebind;
    }

    @Override
    public void onRebind(Intent intent) {

    }

    @Override
    public void onDestroy() {

        // The call listener is unregistered first, so no call event can restart a stream during
        // teardown.
        if(telephonyManager != null) {
            telephonyManager.listen(phoneStateListener,
                    PhoneStateListener.LISTEN_NONE);
        }
        if (wl != null) {
            if (wl.isHeld()) {
                wl.release();
            }
        }
        if (wifiLock != null) {
            if (wifiLock.isHeld()) {
                wifiLock.release();
            }
        }

        // Set before the player is released, so any start2 still queued on the main looper skips
        // preparing.
        stopping = true;
        try {
            if (simpleExoPlayer != null) {
                simpleExoPlayer.stop();
                simpleExoPlayer.removeListener(eventListener);
                simpleExoPlayer.release();
                simpleExoPlayer = null;
            }
        }catch (Exception e){e.printStackTrace(); }

        playerStartedBool = false;
        // Cleared here to match the true set in onStartCommand.
        Config.isServiceRunning = false;
        stopForeground(true);
    }

    private String getUserAgent() {
        // Sent as the User-Agent of every stream request through the ICY factory.
        return "radio";
    }
    /////Icy for NowPlaying Metadata*/*/*//////////////////////
    OkHttpClient client = new OkHttpClient.Builder()
            .build();

    /**
     * Built as a field, before onCreate runs. ICY headers are ignored. Each metadata update is
     * posted to the main looper, and every non-empty title is broadcast under "key". "nowplaying"
     * is written only when the title changes. Example: titles A, A, B give three broadcasts but
     * two writes.
     */
    public IcyHttpDataSourceFactory icy =
            new IcyHttpDataSourceFactory.Builder(client)
                    .setUserAgent(getUserAgent())
                    .setIcyHeadersListener(new IcyHttpDataSource.IcyHeadersListener() {

                        @Override
                        public void onIcyHeaders(IcyHttpDataSource.IcyHeaders icyHeaders) {

                        }
                    })
                    .setIcyMetadataChangeListener(new IcyHttpDataSource.IcyMetadataListener() {

                        @Override
                        public void onIcyMetaData(final IcyHttpDataSource.IcyMetadata icyMetadata) {
                            try {
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                                    @Override
                                    public void run() {

                                        // Null and empty titles are dropped, so listeners only get
                                        // real titles.
                                        if (icyMetadata.getStreamTitle() != null && !String.valueOf(icyMetadata.getStreamTitle()).equals("")) {
                                            String valueString = String.valueOf(icyMetadata.getStreamTitle());

                                            Intent intent = new Intent("intentKey");
                                            intent.putExtra("key", valueString);
                                            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

                                            if (!previousvaluestring.equals(valueString)) {
                                                someData = getSharedPreferences("filename", MODE_PRIVATE);
                                                SharedPreferences.Editor editor = someData.edit();
                                                editor.putString("nowplaying", valueString);
                                                editor.apply();

                                            }
                                            previousvaluestring = valueString;
                                        }

                                    }
                                }, 0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).build();
    /////Icy for NowPlaying Metadata*/*/*//////////////////////

}
