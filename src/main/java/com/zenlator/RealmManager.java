/*
 * Keeps a realm's shared state in memory and mirrors it to realm.json through Gson: a non-negative
 * treasury, one active Decree, a set of rebel UUIDs and at most one Bounty per target UUID. load
 * must run first, because it sets the data file, and until then save does nothing. After a load,
 * each change that takes effect calls save, which rewrites the whole file from the current state.
 * Names and online checks use mod.server() when it is non-null, and otherwise fall back to stored
 * bounty names or the raw UUID string.
 */
package com.zenlator;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class RealmManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final ZenlaTor mod;
    private final Set<UUID> rebels = new HashSet<>();
    /**
     * Keyed by target UUID, so a second bounty on the same target replaces the first.
     */
    private final Map<UUID, Bounty> bounties = new HashMap<>();

    /**
     * Stays null until load runs, and is set back to null when a load fails; save checks it, so an
     * unreadable file is not overwritten with empty state.
     */
    private Path dataFile;
    private int treasury;
    private Decree decree = Decree.NONE;

    public RealmManager(ZenlaTor mod) {
        this.mod = mod;
    }

    /**
     * Clears all state first, so a missing, empty or unreadable file leaves a zero treasury, no
     * decree, no rebels and no bounties rather than leftovers from an earlier load. A file that
     * fails to read or parse stays unchanged: nothing is saved until a load succeeds.
     */
    public void load(Path dataDir) {
        rebels.clear();
        bounties.clear();
        treasury = 0;
        decree = Decree.NONE;
        dataFile = dataDir.resolve("realm.json");

        // A missing file is written at once with the cleared defaults, so the file exists after
        // the first load.
        if (Files.notExists(dataFile)) {
            save();
            return;
        }

        try {
            RealmData data = GSON.fromJson(Files.readString(dataFile, StandardCharsets.UTF_8), RealmData.class);
            // Gson yields null for empty input; the cleared state stays, and dataFile is kept, so
            // the next save writes the defaults.
            if (data == null) {
                return;
            }
            // Stored negatives clamp up, so a treasury of -20 loads as 0.
            treasury = Math.max(0, data.treasury);
            // An unknown or missing decree name loads as NONE instead of failing the load.
            decree = Decree.fromName(data.decree).orElse(Decree.NONE);
            if (data.rebels != null) {
                for (String rebelId : data.rebels) {
                    // Malformed UUID strings are dropped one by one; the other rebels still load.
                    UUID playerId = parseUuid(rebelId);
                    if (playerId != null) {
                        rebels.add(playerId);
                    }
                }
            }
            if (data.bounties != null) {
                for (Map.Entry<String, BountyData> entry : data.bounties.entrySet()) {
                    UUID targetId = parseUuid(entry.getKey());
                    BountyData bounty = entry.getValue();
                    if (targetId == null || bounty == null) {
                        continue;
                    }
                    // During load this target is not yet in bounties, so displayName can only give
                    // the online name or the UUID string.
                    String targetName = bounty.targetName == null || bounty.targetName.isBlank()
                        ? displayName(targetId)
                        : bounty.targetName;
                    String sponsorName = bounty.sponsorName == null || bounty.sponsorName.isBlank()
                        ? "Unknown"
                        : bounty.sponsorName;
                    // Rewards below 1 are raised, so 0 or -5 load as 1.
                    bounties.put(targetId, new Bounty(targetId, targetName, Math.max(1, bounty.reward), sponsorName));
                }
            }
        } catch (IOException | JsonSyntaxException exception) {
            ZenlaTor.LOGGER.error("Could not load realm data", exception);
            dataFile = null;
        }
    }

    public void save() {
        if (dataFile == null) {
            return;
        }

        RealmData data = new RealmData();
        data.treasury = treasury;
        // Stored as the lower-case key, such as "war", which Decree.fromName maps back on load.
        data.decree = decree.key();
        data.rebels = new ArrayList<>();
        // Iteration order of a HashSet, so rebels may appear in a different order from one save to
        // the next.
        for (UUID rebel : rebels) {
            data.rebels.add(rebel.toString());
        }
        data.bounties = new LinkedHashMap<>();
        for (Bounty bounty : bounties.values()) {
            BountyData bountyData = new BountyData();
            bountyData.targetName = bounty.targetName();
            bountyData.sponsorName = bounty.sponsorName();
            bountyData.reward = bounty.reward();
            data.bounties.put(bounty.targetId().toString(), bountyData);
        }

        try {
            // Creates the data directory if it is absent, so the first save can succeed.
            Files.createDirectories(dataFile.getParent());
            Files.writeString(dataFile, GSON.toJson(data), StandardCharsets.UTF_8);
        } catch (IOException exception) {
            ZenlaTor.LOGGER.error("Could not save realm data", exception);
        }
    }

    public int getTreasury() {
        return treasury;
    }

    public void addTreasury(int amount) {
        // A negative amount adds nothing but still saves; 100 plus -30 stays 100.
        treasury = Math.max(0, treasury + Math.max(0, amount));
        save();
    }

    public boolean spendTreasury(int amount) {
        // With a treasury of 30, spending 50 returns false and changes nothing, while spending 20
        // leaves 10; a negative amount costs 0 and returns true.
        int cost = Math.max(0, amount);
        if (treasury < cost) {
            return false;
        }
        treasury -= cost;
        save();
        return true;
    }

    public Decree getDecree() {
        return decree;
    }

    public void setDecree(Decree decree) {
        this.decree = decree == null ? Decree.NONE : decree;
        save();
    }

    /**
     * Returns the new state, true when the player has just become a rebel.
     */
    public boolean toggleRebel(class_3222 player) {
        UUID playerId = player.method_5667();
        if (rebels.contains(playerId)) {
            rebels.remove(playerId);
            save();
            return false;
        }

        rebels.add(playerId);
        save();
        return true;
    }

    public void removeRebel(UUID playerId) {
        if (rebels.remove(playerId)) {
            save();
        }
    }

    public void clearRebels() {
        rebels.clear();
        save();
    }

    /**
     * Counts the online players whose method_5667 value is in rebels, so offline rebels are not
     * counted; with no server the count is 0.
     */
    public int countOnlineRebels() {
        MinecraftServer server = mod.server();
        if (server == null) {
            return 0;
        }

        int online = 0;
        for (class_3222 player : server.method_3760().method_14571()) {
            if (rebels.contains(player.method_5667())) {
                online++;
            }
        }
        return online;
    }

    public int getTotalRebels() {
        return rebels.size();
    }

    public void addBounty(class_3222 target, int reward, String sponsorName) {
        // Replaces any existing bounty on this target, stores the name from method_5820 at the
        // moment it is placed, and raises the reward to at least 1.
        bounties.put(target.method_5667(), new Bounty(
            target.method_5667(),
            target.method_5820(),
            Math.max(1, reward),
            sponsorName
        ));
        save();
    }

    /**
     * Returns null when there is no bounty, and saves only when one was removed.
     */
    public Bounty removeBounty(UUID targetId) {
        Bounty bounty = bounties.remove(targetId);
        if (bounty != null) {
            save();
        }
        return bounty;
    }

    public Bounty getBounty(UUID targetId) {
        return bounties.get(targetId);
    }

    public Collection<Bounty> getBounties() {
        List<Bounty> sorted = new ArrayList<>(bounties.values());
        // Highest reward first, with ties in name order: rewards Bo 5, Al 10 and Ax 5 come out as
        // Al, Ax, Bo. Each call returns a fresh list.
        sorted.sort(Comparator.comparing(Bounty::reward).reversed().thenComparing(Bounty::targetName));
        return sorted;
    }

    public Map<String, Integer> getRebelSummary() {
        // LinkedHashMap keeps the sorted order; each value is 1 for online and 0 for offline.
        Map<String, Integer> summary = new LinkedHashMap<>();
        List<UUID> sorted = new ArrayList<>(rebels);
        // The display name is looked up again on each comparison, so an online player's current
        // name drives the order.
        sorted.sort(Comparator.comparing(this::displayName));
        for (UUID rebel : sorted) {
            summary.put(displayName(rebel), isOnline(rebel) ? 1 : 0);
        }
        return summary;
    }

    private boolean isOnline(UUID playerId) {
        MinecraftServer server = mod.server();
        return server != null && server.method_3760().method_14602(playerId) != null;
    }

    /**
     * Tries the online player's name, then the name stored in that player's bounty, and last the
     * UUID string.
     */
    private String displayName(UUID playerId) {
        MinecraftServer server = mod.server();
        if (server != null) {
            class_3222 online = server.method_3760().method_14602(playerId);
            if (online != null) {
                return online.method_5820();
            }
        }

        Bounty bounty = bounties.get(playerId);
        return bounty == null ? playerId.toString() : bounty.targetName();
    }

    /**
     * Returns null for null, blank or malformed input, so callers skip the entry rather than abort
     * the load.
     */
    private UUID parseUuid(String value) {
        if (value == null || value.isBlank()) {
            return null;
        }
        try {
            return UUID.fromString(value);
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    public enum Decree {
        NONE("none", "No active decree"),
        WAR("war", "Leader attacks hit harder and may call storm sparks"),
        PEACE("peace", "Player-versus-player damage is softened"),
        PROSPERITY("prosperity", "Ore mining can produce treasury-rich bonus drops"),
        STORM("storm", "The leader carries unstable lightning energy");

        private final String key;
        private final String description;

        Decree(String key, String description) {
            this.key = key;
            this.description = description;
        }

        public String key() {
            return key;
        }

        public String description() {
            return description;
        }

        public static Optional<Decree> fromName(String value) {
            if (value == null || value.isBlank()) {
                return Optional.empty();
            }
            // Accepts either the constant name in any case or the key, so "WAR", "war" and "War"
            // all give WAR.
            String normalized = value.toLowerCase(Locale.ROOT);
            for (Decree decree : values()) {
                if (decree.name().equalsIgnoreCase(value) || decree.key.equals(normalized)) {
                    return Optional.of(decree);
                }
            }
            return Optional.empty();
        }
    }

    public record Bounty(UUID targetId, String targetName, int reward, String sponsorName) {
    }

    private static final class RealmData {
        private int treasury;
        /**
         * These initial values stand when a field is absent from the JSON.
         */
        private String decree = "none";
        private List<String> rebels = new ArrayList<>();
        private Map<String, BountyData> bounties = new LinkedHashMap<>();
    }

    private static final class BountyData {
        private String targetName;
        /**
         * A bounty entry without a reward reads as 1, and one without a sponsor reads as
         * "Unknown".
         */
        private int reward = 1;
        private String sponsorName = "Unknown";
    }
}
