// Stand-in for ExoPlayer's com.google.android.exoplayer2.MediaItem (ExoPlayer is not served here):
// the media id, the URI to play or download, a title and the app's own tag.
package com.google.android.exoplayer2;

public final class MediaItem {
    public final String mediaId;
    public final String uri;
    public final String title;
    public final Object tag;

    public MediaItem(String mediaId, String uri, String title, Object tag) {
        this.mediaId = mediaId;
        this.uri = uri;
        this.title = title;
        this.tag = tag;
    }
}
