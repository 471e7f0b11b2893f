/*
 * Checks the election side of the leader command by playing console scripts through run and
 * searching the printed output. A line such as "bob: leader vote x" runs as that player and is
 * answered under his bracketed name, a bare "/leader" line is answered under [console], and words
 * like join, gamemode and kill set up the world. A second run in the same test reuses the TempDir,
 * so it starts from the leader and config the first run saved.
 */
package com.zenlator;

import static com.zenlator.Server.config;
import static com.zenlator.Server.has;
import static com.zenlator.Server.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LeadershipTest {
    /**
     * JUnit injects a new empty directory for each test method, so no saved leader or config
     * carries over from another test.
     */
    @TempDir
    Path dir;

    @Test
    void helpShowsTheAdminLineToOperatorsOnly() throws Exception {
        String out = run(dir, "join alice op", "join bob", "alice: leader", "bob: leader help");
        has(out, "[alice] /leader force <player>|clear|reload - admin controls.", "[bob] Leader Mod commands:",
                "[bob] /leader proclaim <message> - broadcast a royal message.");
        // has can only prove presence, so the operator-only admin line is checked separately as
        // missing from bob's reply; alice joined with op and does see it.
        assertFalse(out.contains("[bob] /leader force"), out);
    }

    @Test
    void currentNamesTheLeader() throws Exception {
        String out = run(dir, "join bob", "bob: leader current", "/leader force bob", "bob: leader current");
        has(out, "[bob] [Leaders] There is no elected leader.", "[bob] [Leaders] Current leader: bob");
    }

    @Test
    void voteRecordsThenElectsAndRefusesMistakes() throws Exception {
        // Trace with three online players and two votes needed: bob's vote for himself and carol's
        // vote as a spectator are refused, and alice's vote for an unknown name fails at argument
        // parsing. alice's vote for bob then counts 1/2, and carol's, once she is back in
        // survival, reaches 2/2 and elects him.
        String out = run(dir, "join alice", "join bob", "join carol", "bob: leader vote bob", "gamemode carol spectator",
                "carol: leader vote bob", "gamemode carol survival", "alice: leader vote nobody", "alice: leader vote bob",
                "carol: leader vote bob", "bob: leader current");
        has(out, "[bob] [Leaders] You cannot vote for yourself.", "[carol] [Leaders] Spectators cannot vote.",
                "[alice] No player was found", "[alice] [Leaders] Vote recorded for bob (1/2).",
                "[broadcast] [Leaders] bob has been elected leader with 2/2 required votes.",
                "[bob] [Leaders] Current leader: bob");
    }

    @Test
    void voteWaitsForTheMinimumOfOnlineVoters() throws Exception {
        // bob as a spectator is not counted, so one online voter stays below the configured
        // minimum of two and the vote is only recorded.
        config(dir, "{\"election\": {\"min-online-voters\": 2}}").call();
        String out = run(dir, "join alice", "join bob", "gamemode bob spectator", "alice: leader vote bob");
        has(out, "[alice] [Leaders] Vote recorded for bob. Online voters: 1. Required minimum not met yet.");
    }

    @Test
    void votesListsTheTally() throws Exception {
        String out = run(dir, "join alice", "join bob", "join carol", "alice: leader votes", "alice: leader vote bob",
                "alice: leader votes");
        has(out, "[alice] [Leaders] No votes have been cast.",
                "[alice] [Leaders] Votes needed: 2 of 3 eligible online voter(s).", "[alice] - bob: 1");
    }

    @Test
    void abdicateEmptiesTheThroneAndResetsTheDecree() throws Exception {
        // The decree bob set must read none again after he abdicates, and carol's attempt fails
        // because she is not the leader.
        String out = run(dir, "join bob", "join carol", "/leader force bob", "bob: leader decree war",
                "carol: leader abdicate", "bob: leader abdicate", "/leader realm");
        has(out, "[carol] [Leaders] Only the current leader can abdicate.",
                "[broadcast] [Leaders] bob abdicated. The throne is empty.", "[console] - Leader: None",
                "[console] - Decree: none");
    }

    @Test
    void forceAndClearAreForOperators() throws Exception {
        String out = run(dir, "join alice op", "join bob", "bob: leader force bob", "bob: leader clear",
                "alice: leader force alice", "/leader current", "/leader clear", "/leader current");
        // Both of bob's tries, force and clear, are refused, while alice, an operator, appoints
        // herself from her own chat and the console clears her.
        assertEquals(2, Server.count(out, "[bob] [Leaders] You need operator permission for this command."), out);
        has(out, "[broadcast] [Leaders] alice has been appointed leader.", "[console] [Leaders] Current leader: alice",
                "[broadcast] [Leaders] The leader has been cleared.", "[console] [Leaders] There is no elected leader.");
    }

    @Test
    void realmAndStatusShowTheRealm() throws Exception {
        String out = run(dir, "join bob", "join carol", "join dave", "join erin", "/leader force bob",
                "give carol emerald 5", "carol: leader tribute 5", "carol: leader rebel", "carol: leader realm",
                "carol: leader status");
        // realm and status print the same report, hence two headers for carol's two requests; the
        // treasury comes from her 5 emerald tribute and the rebel count from her one rebel
        // command.
        assertEquals(2, Server.count(out, "[carol] [Leaders] Realm status:"), out);
        has(out, "[carol] - Leader: bob", "[carol] - Decree: none (No active decree)", "[carol] - Treasury: 5 emerald",
                "[carol] - Rebels: 1 online, 1 total", "[carol] - Bounties: 0");
    }

    @Test
    void joinRecordsTheNameGreetsAndMarksBountyTargets() throws Exception {
        String out = run(dir, "join alice", "join bob", "join carol", "/leader force bob", "bob: leader decree war",
                "give alice emerald 5", "alice: leader tribute 5", "bob: leader bounty carol 5", "leave carol",
                "join carol", "status carol");
        // alice joined with no leader and gets the hint; carol's rejoin after bob's bounty on her
        // greets her with leader and decree and leaves her glowing, and her name is in the saved
        // data.
        has(out, "[alice] [Leaders] There is no elected leader. Use /leader vote <player>.",
                "[carol] [Leaders] Current leader: bob | Decree: war", "glowing true");
        assertTrue(Files.readString(dir.resolve("world/zenlator/leadership.json")).contains("\"carol\""));
    }

    @Test
    void leaderDeathIsAnnouncedAndClearsTheThroneWhenConfigured() throws Exception {
        // With the default config bob stays leader after dying; the second run has no force line
        // and relies on the saved leader, and clear-on-death then empties the throne.
        String out = run(dir, "join bob", "/leader force bob", "kill bob", "/leader current");
        has(out, "[broadcast] [Leaders] Leader bob has fallen.", "[console] [Leaders] Current leader: bob");
        config(dir, "{\"leader\": {\"clear-on-death\": true}}").call();
        out = run(dir, "join bob", "kill bob", "/leader current");
        has(out, "[broadcast] [Leaders] Leader bob has fallen.",
                "[broadcast] [Leaders] The throne is empty. Start a new vote with /leader vote <player>.",
                "[console] [Leaders] There is no elected leader.");
    }
}
