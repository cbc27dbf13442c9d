// Stand-in for Google Analytics' tracker (play-services-analytics is not served by any registry):
// records each hit it is sent, with the screen name set at that time.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final String mTrackingId;
    private String mScreenName;
    private final List<Map<String, String>> mSentHits = new ArrayList<>();

    Tracker(String trackingId) {
        mTrackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    public synchronized void send(Map<String, String> hit) {
        Map<String, String> recorded = new HashMap<>(hit);
        if (mScreenName != null) {
            recorded.put("screenName", mScreenName);
        }
        mSentHits.add(recorded);
    }

    public synchronized List<Map<String, String>> getSentHits() {
        return new ArrayList<>(mSentHits);
    }
}
