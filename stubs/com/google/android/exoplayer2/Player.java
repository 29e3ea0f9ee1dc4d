// Stand-in for ExoPlayer 2.9's Player (not served by any registry here): the state and listeners MyService uses.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

public interface Player {
    int STATE_READY = 3;

    /**
     * ExoPlayer's listener also has timeline and loading callbacks.
     */
    interface EventListener {
        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }

        default void onPlayerError(ExoPlaybackException error) {
        }

        default void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }
    }

    abstract class DefaultEventListener implements EventListener {
    }
}
