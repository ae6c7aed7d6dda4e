// Stand-in for AndroidVideoCache: gives the URL a video is played from; with no local cache proxy here, that is the video's own URL.
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {
    public HttpProxyCacheServer(Context context) {
    }

    public String getProxyUrl(String url) {
        return url;
    }
}
