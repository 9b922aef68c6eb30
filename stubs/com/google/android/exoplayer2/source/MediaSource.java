// Stand-in for the ExoPlayer 2.9 API (not served by the registry): `com.google.android.exoplayer2.source.MediaSource`, media to play; the stand-in gives its Uri.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public interface MediaSource {
    Uri getUri();
}
