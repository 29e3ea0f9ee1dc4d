// Stand-in for saschpe's exoplayer2-ext-icy IcyHttpDataSourceFactory (not served by any registry here).
package saschpe.exoplayer2.ext.icy;

import com.google.android.exoplayer2.upstream.DataSource;

import okhttp3.OkHttpClient;

public class IcyHttpDataSourceFactory implements DataSource.Factory {
    private final Builder builder;

    private IcyHttpDataSourceFactory(Builder builder) {
        this.builder = builder;
    }

    @Override
    public DataSource createDataSource() {
        return new IcyHttpDataSource(builder.client, builder.userAgent, builder.headersListener, builder.metadataListener);
    }

    public static class Builder {
        private final OkHttpClient client;
        private String userAgent;
        private IcyHttpDataSource.IcyHeadersListener headersListener;
        private IcyHttpDataSource.IcyMetadataListener metadataListener;

        public Builder(OkHttpClient client) {
            this.client = client;
        }

        public Builder setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public Builder setIcyHeadersListener(IcyHttpDataSource.IcyHeadersListener headersListener) {
            this.headersListener = headersListener;
            return this;
        }

        public Builder setIcyMetadataChangeListener(IcyHttpDataSource.IcyMetadataListener metadataListener) {
            this.metadataListener = metadataListener;
            return this;
        }

        public IcyHttpDataSourceFactory build() {
            return new IcyHttpDataSourceFactory(this);
        }
    }
}
