// Stand-in for ExoPlayer's com.google.android.exoplayer2.MediaItem (ExoPlayer is not served here):
// the media id, the URI to play or download, a title, the app's own tag and, for DRM, the licence URI
// and the headers of the licence request.
package com.google.android.exoplayer2;

import java.util.Map;

public final class MediaItem {
    public final String mediaId;
    public final String uri;
    public final String title;
    public final Object tag;
    public final String drmLicenseUri;
    public final Map<String, String> drmLicenseRequestHeaders;

    public MediaItem(String mediaId, String uri, String title, Object tag, String drmLicenseUri, Map<String, String> drmLicenseRequestHeaders) {
        this.mediaId = mediaId;
        this.uri = uri;
        this.title = title;
        this.tag = tag;
        this.drmLicenseUri = drmLicenseUri;
        this.drmLicenseRequestHeaders = drmLicenseRequestHeaders;
    }
}
