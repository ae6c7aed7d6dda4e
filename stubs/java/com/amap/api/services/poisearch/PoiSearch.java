// Stand-in for AMap's POI search, a server that can't be had: every search answers later on the main thread,
// as the real one calls back, with code 1000 and nothing found.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PoiItem;

public class PoiSearch {
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        main.post(() -> {
            if (listener != null) listener.onPoiSearched(new PoiResult(), 1000);
        });
    }

    public static class Query {
        public int pageSize = 20;
        public int pageNum;

        /**
         * The arguments are ignored here; AMap's Query keeps them for the search.
         */
        public Query(String keyword, String type, String city) {
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }
}
