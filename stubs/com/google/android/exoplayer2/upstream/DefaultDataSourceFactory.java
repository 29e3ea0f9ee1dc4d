// Stand-in for ExoPlayer 2.9's DefaultDataSourceFactory: network addresses go to the base factory's data source.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public class DefaultDataSourceFactory implements DataSource.Factory {
    private final DataSource.Factory baseDataSourceFactory;

    public DefaultDataSourceFactory(Context context, Object transferListener, DataSource.Factory baseDataSourceFactory) {
        this.baseDataSourceFactory = baseDataSourceFactory;
    }

    @Override
    public DataSource createDataSource() {
        // Files, assets and content addresses also go here, unlike ExoPlayer.
        return baseDataSourceFactory.createDataSource();
    }
}
