// Stand-in for the ExoPlayer r1 class of the same name: an HLS playlist, known here by the url it
// was loaded from (android.media.MediaPlayer plays HLS from that url).
package com.google.android.exoplayer.hls;

public class HlsPlaylist {

    public final String baseUri;

    HlsPlaylist(String baseUri) {
        this.baseUri = baseUri;
    }
}
