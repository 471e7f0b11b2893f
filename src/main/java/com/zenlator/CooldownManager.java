/*
 * Keeps ability cooldowns in memory as wall-clock end times keyed by player and ability; start
 * stores an end time and getRemainingMillis counts down to it.
 */
package com.zenlator;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public final class CooldownManager {
    private final Map<String, Long> cooldownEnds = new HashMap<>();

    public long getRemainingMillis(UUID playerId, String ability) {
        long now = System.currentTimeMillis();
        long end = cooldownEnds.getOrDefault(key(playerId, ability), 0L);
        return Math.max(0L, end - now);
    }

    public void start(UUID playerId, String ability, int seconds) {
        // Zero or negative durations leave any existing entry untouched.
        if (seconds <= 0) {
            return;
        }
        cooldownEnds.put(key(playerId, ability), System.currentTimeMillis() + seconds * 1000L);
    }

    public void clear() {
        cooldownEnds.clear();
    }

    private String key(UUID playerId, String ability) {
        // Lowercasing with Locale.ROOT lets "Rally" and "rally" share one entry on any server
        // locale.
        return playerId + ":" + ability.toLowerCase(Locale.ROOT);
    }
}
