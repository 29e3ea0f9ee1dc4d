// Stand-in for ExoPlayer 2.9's HlsMediaSource: reads the playlist at its address and opens the first media it
// lists (a variant playlist is followed the same way). Only the first segment is played.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;

import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;

public class HlsMediaSource extends BaseMediaSource {
    HlsMediaSource(DataSource.Factory dataSourceFactory, Uri uri) {
        super(dataSourceFactory, uri);
    }

    @Override
    public DataSource open() throws IOException {
        Uri address = uri;
        // This stub reads each playlist once and opens its first entry, unlike ExoPlayer, which
        // picks a variant by measured bandwidth and reloads live playlists.
        while (address.getPath() != null && address.getPath().endsWith(".m3u8")) {
            DataSource playlist = dataSourceFactory.createDataSource();
            playlist.open(address);
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int read; (read = playlist.read(buffer, 0, buffer.length)) != -1; ) text.write(buffer, 0, read);
            playlist.close();
            String next = null;
            for (String line : text.toString("UTF-8").split("\r?\n")) {
                if (!line.trim().isEmpty() && !line.startsWith("#")) {
                    next = line.trim();
                    break;
                }
            }
            if (next == null) throw new IOException("No media in playlist " + address);
            address = Uri.parse(URI.create(address.toString()).resolve(next).toString());
        }
        DataSource media = dataSourceFactory.createDataSource();
        media.open(address);
        return media;
    }

    public static class Factory {
        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public HlsMediaSource createMediaSource(Uri uri) {
            return new HlsMediaSource(dataSourceFactory, uri);
        }
    }
}
