// Stand-in for ExoPlayer 2.9's SimpleExoPlayer. It reads the prepared source on a background thread and tells
// its listeners on the main thread: STATE_READY once bytes arrive, onPlayerError when the source can't be opened
// or read. Decoding and audio output (a device) are not rebuilt: the bytes read are dropped.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private BaseMediaSource mediaSource;
    private volatile Thread playback;
    private volatile DataSource dataSource;

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(Player.EventListener listener) {
        listeners.remove(listener);
    }

    public void prepare(BaseMediaSource mediaSource) {
        stop();
        this.mediaSource = mediaSource;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        // Passing false returns at once and leaves a running read going, whereas the real player
        // pauses.
        if (!playWhenReady || mediaSource == null || playback != null) return;
        final BaseMediaSource source = mediaSource;
        playback = new Thread(new Runnable() {
            @Override
            public void run() {
                Thread self = Thread.currentThread();
                try {
                    DataSource opened = source.open();
                    dataSource = opened;
                    if (playback != self) opened.close();
                    byte[] buffer = new byte[4096];
                    boolean ready = false;
                    // End of stream ends the loop without a callback; the real player reports
                    // STATE_ENDED, and STATE_BUFFERING before ready, which this stub never sends.
                    while (playback == self && opened.read(buffer, 0, buffer.length) != -1) {
                        if (!ready) {
                            ready = true;
                            tell(self, null);
                        }
                    }
                } catch (IOException | RuntimeException e) {
                    tell(self, new ExoPlaybackException(e));
                }
            }
        });
        playback.start();
    }

    private void tell(final Thread from, final ExoPlaybackException error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (playback != from) return;
                for (Player.EventListener listener : listeners) {
                    if (error == null) listener.onPlayerStateChanged(true, Player.STATE_READY);
                    else listener.onPlayerError(error);
                }
            }
        });
    }

    public void stop() {
        playback = null;
        DataSource open = dataSource;
        dataSource = null;
        if (open != null) open.close();
    }

    public void release() {
        stop();
        listeners.clear();
    }
}
