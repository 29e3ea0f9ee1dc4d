// Stand-in for ExoPlayer 2.9's DefaultExtractorsFactory: the stand-in player does not demux.
package com.google.android.exoplayer2.extractor;

public class DefaultExtractorsFactory {
}
