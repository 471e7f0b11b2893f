/*
 * Tracks who leads the server and how players vote for a leader: the leader's UUID and name, one
 * vote per voter, and a cache of last-seen player names. load must run before anything is written,
 * because save does nothing while no data file is set. After that, each call that changes state
 * (recordName, vote, setLeader, clearLeader) writes the whole state back to leadership.json
 * through the LeadershipData shape. Vote totals, the required threshold and the eligible voter
 * count are computed live from the votes map and from the players online on the server the mod
 * provides.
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
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class LeadershipManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final ZenlaTor mod;
    /**
     * Keyed by voter, so a player holds at most one vote and a new vote replaces the old one; the
     * value is the candidate's UUID.
     */
    private final Map<UUID, UUID> votes = new HashMap<>();
    /**
     * Last name seen per UUID, used to show offline players; filled by recordName and setLeader
     * and written to disk with the rest.
     */
    private final Map<UUID, String> knownNames = new HashMap<>();

    /**
     * Null until load sets it, and set back to null when loading fails, which turns save into a
     * no-op.
     */
    private Path dataFile;
    /**
     * Null means the throne is empty; leaderName beside it may be blank, which getLeaderName works
     * around.
     */
    private UUID leaderId;
    private String leaderName;

    public LeadershipManager(ZenlaTor mod) {
        this.mod = mod;
    }

    /**
     * State is cleared first so a reload never mixes old and new data. A missing file is created
     * empty. Malformed UUIDs and blank names are dropped one by one. A read or parse failure
     * leaves the state empty and the file unchanged: nothing is saved until a load succeeds.
     */
    public void load(Path dataDir) {
        votes.clear();
        knownNames.clear();
        leaderId = null;
        leaderName = null;
        dataFile = dataDir.resolve("leadership.json");
        // A first start writes a file holding the empty state, so later loads find one.
        if (Files.notExists(dataFile)) {
            save();
            return;
        }

        try {
            LeadershipData data = GSON.fromJson(Files.readString(dataFile, StandardCharsets.UTF_8), LeadershipData.class);
            // Gson yields null for an empty file; the state then stays empty, but dataFile stays
            // set, so later saves overwrite the file.
            if (data == null) {
                return;
            }

            // An unparsable or blank leader UUID is read as no leader.
            leaderId = parseUuid(data.leaderUuid);
            leaderName = data.leaderName;
            // Gson sets these maps to null when the JSON holds null for them, hence the checks.
            if (data.votes != null) {
                for (Map.Entry<String, String> entry : data.votes.entrySet()) {
                    UUID voter = parseUuid(entry.getKey());
                    UUID candidate = parseUuid(entry.getValue());
                    if (voter != null && candidate != null) {
                        votes.put(voter, candidate);
                    }
                }
            }
            if (data.knownNames != null) {
                for (Map.Entry<String, String> entry : data.knownNames.entrySet()) {
                    UUID playerId = parseUuid(entry.getKey());
                    if (playerId != null && entry.getValue() != null && !entry.getValue().isBlank()) {
                        knownNames.put(playerId, entry.getValue());
                    }
                }
            }
        } catch (IOException | JsonSyntaxException exception) {
            ZenlaTor.LOGGER.error("Could not load leadership data", exception);
            dataFile = null;
        }
    }

    public void save() {
        if (dataFile == null) {
            return;
        }

        // UUIDs become strings because a JSON object needs string keys; load parses them back with
        // parseUuid.
        LeadershipData data = new LeadershipData();
        data.leaderUuid = leaderId == null ? null : leaderId.toString();
        data.leaderName = leaderName;
        data.votes = new LinkedHashMap<>();
        for (Map.Entry<UUID, UUID> entry : votes.entrySet()) {
            data.votes.put(entry.getKey().toString(), entry.getValue().toString());
        }
        data.knownNames = new LinkedHashMap<>();
        for (Map.Entry<UUID, String> entry : knownNames.entrySet()) {
            data.knownNames.put(entry.getKey().toString(), entry.getValue());
        }

        try {
            // Creates the folder in case it is missing; a write failure is only logged and the
            // in-memory state is kept.
            Files.createDirectories(dataFile.getParent());
            Files.writeString(dataFile, GSON.toJson(data), StandardCharsets.UTF_8);
        } catch (IOException exception) {
            ZenlaTor.LOGGER.error("Could not save leadership data", exception);
        }
    }

    /**
     * Order of checks matters: a self-vote is rejected before anything is stored, then the vote is
     * stored, then the online minimum is checked before the threshold, so with too few players
     * online a vote is kept but cannot elect.
     */
    public VoteOutcome vote(class_3222 voter, class_3222 candidate, LeaderConfig config) {
        // Names are recorded, and saved, before any check, so even a denied vote refreshes the
        // name cache.
        recordName(voter);
        recordName(candidate);

        if (!config.election.allowSelfVote && voter.method_5667().equals(candidate.method_5667())) {
            return new VoteOutcome(VoteStatus.SELF_VOTE_DENIED, candidate.method_5820(), 0,
                    getRequiredVotes(config), getEligibleVoters());
        }

        votes.put(voter.method_5667(), candidate.method_5667());
        int candidateVotes = getVoteCount(candidate.method_5667());
        int requiredVotes = getRequiredVotes(config);
        int eligibleVoters = getEligibleVoters();
        // A minOnlineVoters below 1 is treated as 1.
        int minOnline = Math.max(1, config.election.minOnlineVoters);

        if (eligibleVoters < minOnline) {
            save();
            return new VoteOutcome(VoteStatus.NOT_ENOUGH_VOTERS, candidate.method_5820(), candidateVotes,
                    requiredVotes, eligibleVoters);
        }

        // Example: 4 eligible voters at 50% need 2, so the second vote for the same candidate
        // elects them. setLeader saves, so no separate save is needed here; with
        // clearVotesAfterElection every ballot, this one included, is dropped.
        if (candidateVotes >= requiredVotes) {
            setLeader(candidate.method_5667(), candidate.method_5820(), config.election.clearVotesAfterElection);
            return new VoteOutcome(VoteStatus.ELECTED, candidate.method_5820(), candidateVotes, requiredVotes,
                    eligibleVoters);
        }

        save();
        return new VoteOutcome(VoteStatus.RECORDED, candidate.method_5820(), candidateVotes, requiredVotes,
                eligibleVoters);
    }

    /**
     * Also refreshes the stored leader name when the leader is seen, so a rename shows up; writes
     * the file on every call, which includes each join and each vote.
     */
    public void recordName(class_3222 player) {
        knownNames.put(player.method_5667(), player.method_5820());
        if (player.method_5667().equals(leaderId)) {
            leaderName = player.method_5820();
        }
        save();
    }

    public void setLeader(class_3222 player, LeaderConfig config) {
        recordName(player);
        setLeader(player.method_5667(), player.method_5820(), config.election.clearVotesAfterElection);
    }

    /**
     * Installs the leader without looking at votes; the name also goes into knownNames so it
     * survives the leader going offline.
     */
    public void setLeader(UUID playerId, String name, boolean clearVotes) {
        leaderId = playerId;
        leaderName = name;
        knownNames.put(playerId, name);
        if (clearVotes) {
            votes.clear();
        }
        save();
    }

    /**
     * Votes are kept, so a later vote can elect at once if a candidate already holds enough.
     */
    public void clearLeader() {
        leaderId = null;
        leaderName = null;
        save();
    }

    /**
     * Returns false and changes nothing when the player is not the current leader.
     */
    public boolean abdicate(class_3222 player) {
        if (!isLeader(player)) {
            return false;
        }
        clearLeader();
        return true;
    }

    public boolean isLeader(class_3222 player) {
        return player != null && isLeader(player.method_5667());
    }

    public boolean isLeader(UUID playerId) {
        return playerId != null && leaderId != null && playerId.equals(leaderId);
    }

    /**
     * Null when the server is not running or no leader is set; otherwise the result of the player
     * list lookup by the leader's UUID.
     */
    public class_3222 getOnlineLeader() {
        MinecraftServer server = mod.server();
        if (server == null || leaderId == null) {
            return null;
        }
        return server.method_3760().method_14602(leaderId);
    }

    public UUID getLeaderId() {
        return leaderId;
    }

    /**
     * Falls back in order: stored name, online player's name, cached name, and finally the UUID
     * text; null only when there is no leader.
     */
    public String getLeaderName() {
        if (leaderName != null && !leaderName.isBlank()) {
            return leaderName;
        }
        if (leaderId == null) {
            return null;
        }
        class_3222 online = getOnlineLeader();
        if (online != null) {
            return online.method_5820();
        }
        return knownNames.getOrDefault(leaderId, leaderId.toString());
    }

    /**
     * Scans every ballot; a candidate with no votes gives 0.
     */
    public int getVoteCount(UUID candidateId) {
        int count = 0;
        for (UUID votedCandidate : votes.values()) {
            if (candidateId.equals(votedCandidate)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Counts online players who are not spectators. Returns 0 while no server is running.
     */
    public int getEligibleVoters() {
        MinecraftServer server = mod.server();
        if (server == null) {
            return 0;
        }

        int eligible = 0;
        for (class_3222 player : server.method_3760().method_14571()) {
            if (!player.method_7325()) {
                eligible++;
            }
        }
        return eligible;
    }

    /**
     * Example: 7 eligible and 50% gives ceil(3.5) = 4. The percent is clamped to 1..100 and zero
     * online players count as one, so at least one vote is always required.
     */
    public int getRequiredVotes(LeaderConfig config) {
        int eligibleVoters = Math.max(1, getEligibleVoters());
        double percent = Math.max(1.0, Math.min(100.0, config.election.votesRequiredPercent));
        return Math.max(1, (int) Math.ceil(eligibleVoters * (percent / 100.0)));
    }

    /**
     * Tallies ballots per candidate, then orders them by count, highest first, breaking ties by
     * display name; the LinkedHashMap keeps that order for callers.
     */
    public Map<String, Integer> getVoteSummary() {
        Map<UUID, Integer> counts = new HashMap<>();
        for (UUID candidateId : votes.values()) {
            counts.merge(candidateId, 1, Integer::sum);
        }

        List<Map.Entry<UUID, Integer>> sorted = new ArrayList<>(counts.entrySet());
        sorted.sort(Map.Entry.<UUID, Integer>comparingByValue(Comparator.reverseOrder())
                .thenComparing(entry -> displayName(entry.getKey())));

        Map<String, Integer> summary = new LinkedHashMap<>();
        for (Map.Entry<UUID, Integer> entry : sorted) {
            summary.put(displayName(entry.getKey()), entry.getValue());
        }
        return summary;
    }

    /**
     * Prefers the live name of an online player, then the cached name, then the raw UUID text.
     */
    private String displayName(UUID playerId) {
        MinecraftServer server = mod.server();
        if (server != null) {
            class_3222 online = server.method_3760().method_14602(playerId);
            if (online != null) {
                return online.method_5820();
            }
        }
        return knownNames.getOrDefault(playerId, playerId.toString());
    }

    /**
     * Returns null rather than throwing, so load can skip bad entries one at a time.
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

    /**
     * RECORDED means stored without reaching the threshold, ELECTED means the candidate became
     * leader, SELF_VOTE_DENIED means nothing was stored, and NOT_ENOUGH_VOTERS means stored while
     * fewer than minOnlineVoters were eligible.
     */
    public enum VoteStatus {
        RECORDED,
        ELECTED,
        SELF_VOTE_DENIED,
        NOT_ENOUGH_VOTERS
    }

    /**
     * candidateVotes is 0 for a denied self-vote; the other counts reflect the moment the vote was
     * handled.
     */
    public record VoteOutcome(VoteStatus status, String candidateName, int candidateVotes, int requiredVotes,
                              int eligibleVoters) {
    }

    /**
     * On-disk shape read and written by Gson, with every UUID kept as a string.
     */
    private static final class LeadershipData {
        private String leaderUuid;
        private String leaderName;
        private Map<String, String> votes = new LinkedHashMap<>();
        private Map<String, String> knownNames = new LinkedHashMap<>();
    }
}
