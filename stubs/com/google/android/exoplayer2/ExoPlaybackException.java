// Stand-in for ExoPlayer 2.9's ExoPlaybackException: why a source could not be played.
package com.google.android.exoplayer2;

public class ExoPlaybackException extends Exception {
    public ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
