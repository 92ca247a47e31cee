// Stand-in for the AndroidVideoCache library (not served here): no local caching proxy; videos play
// straight from their own url, so nothing is ever cached.
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {

    public HttpProxyCacheServer(Context context) {
    }

    public String getProxyUrl(String url) {
        return url;
    }

    public boolean isCached(String url) {
        return false;
    }
}
