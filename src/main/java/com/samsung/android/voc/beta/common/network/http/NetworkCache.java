/*
 * Static helpers that store, read and delete cached response strings in the app's network cache
 * database, fetching the database singleton from the application context on each call. Entries are
 * keyed by the key's String hashCode, so two keys with equal hashes share one entry. The cache
 * interceptors call openDB before they query.
 */
package com.samsung.android.voc.beta.common.network.http;

import com.samsung.android.voc.beta.common.database.NetworkCacheDatabase;
import com.samsung.android.voc.beta.common.util.CommonData;

public class NetworkCache {

    public static void openDB() {
        NetworkCacheDatabase database = NetworkCacheDatabase.getInstance(CommonData.getInstance().getAppContext());
        database.open();

    }

    public static void update(String key, String value) {
        NetworkCacheDatabase database = NetworkCacheDatabase.getInstance(CommonData.getInstance().getAppContext());
        // A null key throws NullPointerException at hashCode.
        database.updateNetworkCache(key.hashCode(), value);
    }

    public static String query(String key) {
        NetworkCacheDatabase database = NetworkCacheDatabase.getInstance(CommonData.getInstance().getAppContext());
        return database.queryNetworkCache(key.hashCode());
    }

    public static void delete(String key) {
        NetworkCacheDatabase database = NetworkCacheDatabase.getInstance(CommonData.getInstance().getAppContext());
        database.deleteNetworkCache(key.hashCode());
    }
}
