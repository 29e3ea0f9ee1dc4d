// Stand-in for ExoPlayer 2.9's DataSource: a readable source of bytes at an address.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;

public interface DataSource {
    /**
     * Takes a Uri rather than ExoPlayer's DataSpec and returns no length.
     */
    void open(Uri uri) throws IOException;

    // the bytes read into buffer, or -1 at the end of the source
    int read(byte[] buffer, int offset, int length) throws IOException;

    void close();

    interface Factory {
        DataSource createDataSource();
    }
}
