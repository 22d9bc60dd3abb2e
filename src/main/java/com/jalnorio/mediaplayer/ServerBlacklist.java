/*
 * Keeps a set of blacklisted hosts, each with the time it was added, persisted as a JSON object in
 * SharedPreferences under "black_server_list". An entry expires 2 hours after it was added, with
 * the check run at most every 10 minutes during lookups. Every save first trims the map to 100
 * entries by removing the oldest.
 */
package com.jalnorio.mediaplayer;

import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

class ServerBlacklist {

    SharedPreferences prefs;
    long lastPruneTime = 0L;
    Map<String, Long> blacklist = new TreeMap<>();

    ServerBlacklist(SharedPreferences prefs) {
        this.prefs = prefs;
        try {
            JSONObject json = new JSONObject(
                    prefs.getString("black_server_list", "{}"));
            Iterator<String> it = json.keys();
            while (it.hasNext()) {
                String key = it.next();
                Long value = json.getLong(key);
                // A stored time later than now is clamped to now, so an entry cannot stay listed
                // for longer than 2 hours from this load.
                blacklist.put(key, Math.min(System.currentTimeMillis(), value));
            }
            // The map is written back straight away, so clamped or trimmed entries are persisted.
            save();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    synchronized void add(String host) {
        // Adding a host that is already listed refreshes its time.
        blacklist.put(host, System.currentTimeMillis());
        save();
    }

    synchronized void remove(String host) {
        // The check runs expiry first, so an entry that has just expired is removed there and not
        // here.
        if (isBlacklisted(host)) {
            blacklist.remove(host);
            save();
        }
    }

    synchronized void evictOldest() {
        Map.Entry<String, Long> oldest = null;
        for (Map.Entry<String, Long> e : blacklist.entrySet()) {
            // Using >= means that among equal times the last one in key order is removed. The
            // change is persisted only by a later save.
            if (oldest == null || oldest.getValue() >= e.getValue()) {
                oldest = e;
            }
        }
        if (oldest != null) {
            blacklist.remove(oldest.getKey());
        }
    }

    // checks at most every 10 minutes for entries older than 2 hours
    synchronized void expireEntries() {
        long now = System.currentTimeMillis();
        if (lastPruneTime + 600000L < now) {
            lastPruneTime = System.currentTimeMillis();
            boolean removed = false;
            Iterator<Map.Entry<String, Long>> it = blacklist.entrySet().iterator();
            while (it.hasNext()) {
                // An entry added at time t is removed by the first check after t + 7200000 ms.
                if (it.next().getValue()
                        + 7200000L <
                        System.currentTimeMillis()) {
                    it.remove();
                    removed = true;
                }
            }
            if (removed) {
                save();
            }
        }
    }

    synchronized boolean isBlacklisted(String host) {
        expireEntries();
        return blacklist.containsKey(host);
    }

    synchronized void save() {
        // Removes one oldest entry per pass until at most 100 remain.
        while (blacklist.size() > 100) {
            evictOldest();
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("black_server_list",
                new JSONObject(blacklist).toString());
        // apply() commits the edit in memory and writes to disk in the background.
        editor.apply();
    }

}
