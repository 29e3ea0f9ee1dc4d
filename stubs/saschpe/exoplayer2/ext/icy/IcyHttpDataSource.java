// Stand-in for saschpe's exoplayer2-ext-icy IcyHttpDataSource (not served by any registry here). Over OkHttp it
// asks for "Icy-MetaData: 1", passes the audio bytes on, and reads the metadata block that follows every
// icy-metaint bytes of audio, handing its StreamTitle to the metadata listener.
package saschpe.exoplayer2.ext.icy;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class IcyHttpDataSource implements DataSource {
    private static final Pattern STREAM_TITLE = Pattern.compile("StreamTitle='(.*?)';", Pattern.DOTALL);

    private final OkHttpClient client;
    private final String userAgent;
    private final IcyHeadersListener headersListener;
    private final IcyMetadataListener metadataListener;
    private Response response;
    private InputStream stream;
    private int metaInterval;
    private int untilMetadata;

    IcyHttpDataSource(OkHttpClient client, String userAgent, IcyHeadersListener headersListener, IcyMetadataListener metadataListener) {
        this.client = client;
        this.userAgent = userAgent;
        this.headersListener = headersListener;
        this.metadataListener = metadataListener;
    }

    @Override
    public void open(Uri uri) throws IOException {
        Request.Builder request = new Request.Builder().url(uri.toString()).header("Icy-MetaData", "1");
        if (userAgent != null) request.header("User-Agent", userAgent);
        response = client.newCall(request.build()).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("HTTP " + response.code() + " for " + uri);
        }
        stream = response.body().byteStream();
        String metaint = response.header("icy-metaint");
        metaInterval = metaint == null ? 0 : Integer.parseInt(metaint.trim());
        untilMetadata = metaInterval;
        // The headers object passed here is empty in this stub, unlike the library, whose
        // IcyHeaders carry the stream's icy- header values such as its name and bitrate.
        if (headersListener != null) headersListener.onIcyHeaders(new IcyHeaders());
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (metaInterval > 0 && untilMetadata == 0) {
            readMetadata();
            untilMetadata = metaInterval;
        }
        int read = stream.read(buffer, offset, metaInterval > 0 ? Math.min(length, untilMetadata) : length);
        if (read > 0 && metaInterval > 0) untilMetadata -= read;
        return read;
    }

    private void readMetadata() throws IOException {
        int size = stream.read() * 16;
        if (size < 0) return;
        byte[] block = new byte[size];
        for (int at = 0, read; at < size; at += read) {
            read = stream.read(block, at, size - at);
            if (read == -1) throw new IOException("Stream ended inside a metadata block");
        }
        Matcher title = STREAM_TITLE.matcher(new String(block, StandardCharsets.UTF_8));
        if (size > 0 && title.find() && metadataListener != null) {
            // Only StreamTitle is taken from the block in this stub, unlike the library, whose
            // IcyMetadata also carries StreamUrl and the block's other key-value fields.
            metadataListener.onIcyMetaData(new IcyMetadata(title.group(1)));
        }
    }

    @Override
    public void close() {
        if (response != null) response.close();
    }

    public interface IcyHeadersListener {
        void onIcyHeaders(IcyHeaders icyHeaders);
    }

    public interface IcyMetadataListener {
        void onIcyMetaData(IcyMetadata icyMetadata);
    }

    public static class IcyHeaders {
    }

    public static class IcyMetadata {
        private final String streamTitle;

        IcyMetadata(String streamTitle) {
            this.streamTitle = streamTitle;
        }

        public String getStreamTitle() {
            return streamTitle;
        }
    }
}
