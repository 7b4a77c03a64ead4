// Stand-in for Google Analytics' Tracker: keeps the current screen name and every hit sent, in
// memory, so the app's tracking calls have an effect that can be inspected. Nothing leaves the
// device.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final int configResId;
    private final List<Map<String, String>> hits = new ArrayList<>();
    private String screenName;

    Tracker(int configResId) {
        this.configResId = configResId;
    }

    public synchronized void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /** Stores a copy of the hit; the current screen name is added under "screen". */
    public synchronized void send(Map<String, String> hit) {
        Map<String, String> copy = new HashMap<>(hit);
        if (screenName != null) copy.put("screen", screenName);
        hits.add(copy);
    }

    public synchronized List<Map<String, String>> getHits() {
        return Collections.unmodifiableList(new ArrayList<>(hits));
    }

    public int getConfigResId() {
        return configResId;
    }
}
