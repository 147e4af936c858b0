// Stand-in for the Google Analytics Tracker: each hit sent is kept in memory, with the screen
// name set before it under "&cd"; nothing leaves the device.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private String screenName;
    private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<String, String>(hit);
        sent.put("&cd", screenName);
        hits.add(sent);
    }

    public List<Map<String, String>> getHits() {
        return hits;
    }
}
