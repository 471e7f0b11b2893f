/*
 * Checks the realm economy: tribute into a shared treasury, taxes, decrees, rebellion, bounties
 * and the prosperity mining bonus. Each script puts emeralds in inventories with give, moves them
 * with tribute, and reads the balance from the "- Treasury" line of a realm report. Bounty rewards
 * come out of that treasury and return to it on clearbounty, so several tests check the balance
 * after each step.
 */
package com.zenlator;

import static com.zenlator.Server.config;
import static com.zenlator.Server.count;
import static com.zenlator.Server.has;
import static com.zenlator.Server.run;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RealmTest {
    @TempDir
    Path dir;

    @Test
    void tributeMovesEmeraldsIntoTheTreasury() throws Exception {
        // Trace from 20 emeralds: 4 goes in with a private reply, 16 is broadcast as a major
        // tribute, 1 is refused with none left, and 0 fails argument parsing before the command
        // runs. The treasury ends at 20, the inventory empty, and only the 16 counts as major.
        String out = run(dir, "join alice", "give alice emerald 20", "alice: leader tribute 4", "alice: leader tribute 16",
                "alice: leader tribute 1", "alice: leader tribute 0", "alice: leader realm", "status alice");
        has(out, "[alice] [Leaders] You contributed 4 emerald to the treasury.",
                "[broadcast] [Leaders] alice made a major tribute of 16 emerald.", "[alice] [Leaders] You only have 0 emerald.",
                "[alice] Integer must not be less than 1, found 0", "[alice] - Treasury: 20 emerald", "inventory []");
        assertEquals(1, count(out, "major tribute"), out);
    }

    @Test
    void taxTakesFromEachNonLeaderNonOperatorHolder() throws Exception {
        // The operator alice keeps all 5 and leader bob pays nothing; carol drops from 3 to 2 and
        // dave from 1 to 0, while erin, holding none, is not counted, so 2 emerald come from 2
        // players.
        String out = run(dir, "join alice op", "join bob", "join carol", "join dave", "join erin", "/leader force bob",
                "give alice emerald 5", "give carol emerald 3", "give dave emerald 1", "bob: leader tax", "status alice",
                "status carol", "bob: leader realm");
        has(out, "[carol] [Leaders] The leader collected 1 emerald in taxes.",
                "[dave] [Leaders] The leader collected 1 emerald in taxes.",
                "[broadcast] [Leaders] bob collected 2 emerald in taxes from 2 player(s).", "inventory [emerald x5]",
                "inventory [emerald x2]", "[bob] - Treasury: 2 emerald");
    }

    @Test
    void decreeIsSetByTheLeaderAndCompleted() throws Exception {
        // carol is not leader, chaos is not a decree, and completing "p" after "decree" offers
        // only the two names that start with it.
        String out = run(dir, "join bob", "join carol", "/leader force bob", "carol: leader decree war",
                "bob: leader decree chaos", "bob: leader decree war", "suggest bob: leader decree p");
        has(out, "[carol] [Leaders] Only the elected leader can use that ability.",
                "[bob] [Leaders] Unknown decree. Use none, war, peace, prosperity, or storm.",
                "[broadcast] [Leaders] bob decreed war: Leader attacks hit harder and may call storm sparks.",
                "[bob] suggestions: peace, prosperity");
    }

    @Test
    void rebelTogglesAndEnoughRebelsOverthrowTheLeader() throws Exception {
        // With four online, two rebels are needed. carol's first call fails with no leader; then
        // her calls toggle her in, out and in again, and dave's joining makes 2/2, which
        // overthrows bob.
        String out = run(dir, "join bob", "join carol", "join dave", "join erin", "carol: leader rebel",
                "/leader force bob", "carol: leader rebel", "carol: leader rebel", "carol: leader rebel", "dave: leader rebel",
                "/leader current");
        has(out, "[carol] [Leaders] There is no leader to rebel against.",
                "[broadcast] [Leaders] carol joined the rebellion (1/2).", "[broadcast] [Leaders] carol left the rebellion (0/2).",
                "[broadcast] [Leaders] dave joined the rebellion (2/2).",
                "[broadcast] [Leaders] The rebellion overthrew bob. The throne is empty.",
                "[console] [Leaders] There is no elected leader.");
    }

    @Test
    void rebelsShowsSupportAndEachRebel() throws Exception {
        // Five online players still need two rebels; dave left, so carol is the 1 online out of 2
        // rebels and dave's line reads offline.
        String out = run(dir, "join bob", "join carol", "join dave", "join erin", "join frank", "/leader force bob",
                "carol: leader rebel", "dave: leader rebel", "leave dave", "bob: leader rebels");
        has(out, "[bob] [Leaders] Rebellion support: 1/2 online rebels, 2 total.", "[bob] - carol online", " offline");
    }

    @Test
    void bountyIsPaidFromTheTreasuryAndMarksTheTarget() throws Exception {
        // Trace: 3 in the treasury is too little for 5; after 7 more, 200 is outside 1 to 128 and
        // bob cannot target himself; the 5 emerald bounty then leaves 5 of the 10.
        String out = run(dir, "join bob", "join carol", "/leader force bob", "give carol emerald 10",
                "carol: leader tribute 3", "bob: leader bounty carol 5", "carol: leader tribute 7",
                "bob: leader bounty carol 200", "bob: leader bounty bob 5", "bob: leader bounty carol 5", "status carol",
                "bob: leader realm");
        has(out, "[bob] [Leaders] The treasury only has 3 tribute.", "[bob] [Leaders] Bounty rewards must be between 1 and 128.",
                "[bob] [Leaders] You cannot place a bounty on the current leader.",
                "[broadcast] [Leaders] bob placed a bounty of 5 emerald on carol.", "glowing true",
                "[bob] - Treasury: 5 emerald");
    }

    @Test
    void bountiesAreListedHighestFirst() throws Exception {
        // alice places bounties as an operator with no leader forced; dave's 5 is listed before
        // carol's 2.
        String out = run(dir, "join alice op", "join carol", "join dave", "alice: leader bounties",
                "give alice emerald 7", "alice: leader tribute 7", "alice: leader bounty carol 2",
                "alice: leader bounty dave 5", "alice: leader bounties");
        has(out, "[alice] [Leaders] There are no active bounties.",
                "[alice] - dave: 5 emerald by alice\n[alice] - carol: 2 emerald by alice");
    }

    @Test
    void clearbountyRefundsTheTreasury() throws Exception {
        // Clearing moves the 5 emerald back, so the treasury reads 5 again and carol stops
        // glowing; clearing with no bounty and dave's attempt are both refused.
        String out = run(dir, "join bob", "join carol", "join dave", "/leader force bob", "give carol emerald 5",
                "carol: leader tribute 5", "bob: leader clearbounty carol", "bob: leader bounty carol 5",
                "dave: leader clearbounty carol", "bob: leader clearbounty carol", "status carol", "bob: leader realm");
        has(out, "[bob] [Leaders] That player has no bounty.", "[dave] [Leaders] Only the leader or an admin can clear bounties.",
                "[broadcast] [Leaders] The bounty on carol was cleared and refunded to the treasury.", "glowing false",
                "[bob] - Treasury: 5 emerald");
    }

    @Test
    void killingTheTargetPaysTheBounty() throws Exception {
        // dave's 30 damage hit kills carol; the 5 emerald reward goes into his inventory, he has
        // 50 xp, and the bounty list is empty.
        String out = run(dir, "join bob", "join carol", "join dave", "/leader force bob", "give carol emerald 5",
                "carol: leader tribute 5", "bob: leader bounty carol 5", "hit dave carol 30", "status dave", "status carol",
                "bob: leader bounties");
        has(out, "[broadcast] [Leaders] dave claimed the bounty on carol for 5 emerald.", "xp 50",
                "inventory [emerald x5]", "[bob] [Leaders] There are no active bounties.");
        has(Server.status(out, "carol"), "health 0.0/20.0", "glowing false");
    }

    @Test
    void prosperityBlessesOreMining() throws Exception {
        // A chance of 1.0 makes the bonus certain, so the single "Prosperity blessed" line also
        // shows that mining stone gave none.
        config(dir, "{\"decrees\": {\"prosperity\": {\"bonus-drop-chance\": 1.0}}}").call();
        String out = run(dir, "join bob", "join carol", "/leader force bob", "bob: leader decree prosperity",
                "mine carol stone", "mine carol diamond_ore", "status carol", "bob: leader realm");
        has(out, "[world] item emerald x1 at 1.50, 64.50, 0.50", "[carol] [Leaders] Prosperity blessed your mining with 1 emerald.",
                "xp 3", "[bob] - Treasury: 1 emerald");
        assertEquals(1, count(out, "Prosperity blessed"), out);
    }
}
