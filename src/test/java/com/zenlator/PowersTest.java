/*
 * Checks each leader ability in turn, with bob made leader by the console through SETUP, reading
 * results from broadcast lines, [world] and [block] reports and players' [status] lines. status
 * picks only the last status line printed for a name, so asserts through it see the state at the
 * end of the script, while plain has calls may match any earlier status line. tick N advances the
 * game N ticks, which the timed abilities rely on: at 20 ticks a second, 45 seconds are 900 ticks,
 * 8 seconds are 160 and 5 seconds 100.
 */
package com.zenlator;

import static com.zenlator.Server.config;
import static com.zenlator.Server.count;
import static com.zenlator.Server.has;
import static com.zenlator.Server.run;
import static com.zenlator.Server.status;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PowersTest {
    /**
     * Run from the console, so it needs no operator player and leaves bob as the only leader.
     */
    private static final String SETUP = "/leader force bob";

    @TempDir
    Path dir;

    @Test
    void cooldownsHoldExceptForOperatorsWhileBypassIsOn() throws Exception {
        // bob's second rally falls inside the 180 second cooldown, while operator alice rallies
        // twice; with admin-bypass off, the next run's second rally by alice is refused too.
        String out = run(dir, "join alice op", "join bob", SETUP, "bob: leader rally", "bob: leader rally",
                "alice: leader rally", "alice: leader rally");
        has(out, "[bob] [Leaders] That ability is on cooldown for 180 more seconds.");
        assertEquals(2, count(out, "alice rallied"), out);
        config(dir, "{\"cooldowns\": {\"admin-bypass\": false}}").call();
        out = run(dir, "join alice op", "alice: leader rally", "alice: leader rally");
        has(out, "[alice] [Leaders] That ability is on cooldown for 180 more seconds.");
    }

    @Test
    void lightningStrikesBurnsAndSparesProtectedOperators() throws Exception {
        // Lightning on the operator alice is refused; carol, moved to 10, 64, -3, gets a cosmetic
        // bolt at her exact position, ends at 11.2 of 20 health and burns for 80 ticks.
        String out = run(dir, "join alice op", "join bob", "join carol", SETUP, "bob: leader lightning alice",
                "tp carol 10 64 -3", "bob: leader lightning carol", "status carol");
        has(out, "[bob] [Leaders] alice is protected from lightning.", "[world] lightning_bolt (cosmetic) at 10.00, 64.00, -3.00",
                "[broadcast] [Leaders] bob called lightning down on carol.", "health 11.2/20.0", "fire 80");
    }

    @Test
    void imprisonBuildsACageThatFades() throws Exception {
        // Blocks beside carol at spawn are iron bars while the 900 tick effects run, so three bar
        // reports appear up to tick 899; one more tick frees her and turns the first block back to
        // air.
        String out = run(dir, "join bob", "join carol", SETUP, "bob: leader imprison carol", "status carol",
                "block 2 64 0", "block 0 67 0", "tick 899", "block 2 67 2", "tick 1", "block 2 64 0");
        has(out, "[broadcast] [Leaders] bob imprisoned carol for 45 seconds.", "slowness 900 2, mining_fatigue 900 2",
                "[carol] [Leaders] Your prison has faded.\n[block] minecraft:air");
        assertEquals(3, count(out, "[block] minecraft:iron_bars"), out);
    }

    @Test
    void rallyEmpowersPlayersInTheRadius() throws Exception {
        // carol is not leader and is refused; dave, moved 100 blocks away, is outside the radius,
        // so bob's rally counts only himself and carol, and dave's last status shows no effects.
        String out = run(dir, "join bob", "join carol", "join dave", SETUP, "tp dave 100 64 0", "carol: leader rally",
                "bob: leader rally", "status bob", "status dave");
        has(out, "[carol] [Leaders] Only the elected leader can use that ability.",
                "[broadcast] [Leaders] bob rallied 2 nearby player(s).",
                "effects [speed 600 1, strength 600 0, resistance 600 0, absorption 600 1]");
        has(status(out, "dave"), "effects []");
    }

    @Test
    void judgementMarksTheTargetAndStopsItsHitsOnTheLeader() throws Exception {
        // carol's 5 damage hit on bob is blocked, so bob's last status still shows full health.
        String out = run(dir, "join bob", "join carol", SETUP, "bob: leader judgement carol", "status carol",
                "hit carol bob 5", "status bob");
        has(out, "[broadcast] [Leaders] bob placed judgement on carol.", "glowing 400 0, slowness 400 1, weakness 400 1",
                "[carol] [Leaders] Judgement prevents you from harming the leader.");
        has(status(out, "bob"), "health 20.0/20.0");
    }

    @Test
    void pardonLiftsFireNegativeEffectsJudgementAndRebellion() throws Exception {
        // After the pardon carol no longer burns, only glowing is left of judgement's effects, and
        // her 5 damage hit now lands on bob, taking him to 15. Her rebellion is gone too: 0 of the
        // 2 rebels needed with four online.
        String out = run(dir, "join bob", "join carol", "join dave", "join erin", SETUP, "carol: leader rebel",
                "bob: leader judgement carol", "bob: leader lightning carol", "bob: leader pardon carol", "status carol",
                "hit carol bob 5", "status bob", "bob: leader rebels");
        has(out, "[broadcast] [Leaders] bob pardoned carol.", "fire 0", "effects [glowing 400 0]",
                "[bob] [Leaders] Rebellion support: 0/2 online rebels, 0 total.");
        has(status(out, "bob"), "health 15.0/20.0");
    }

    @Test
    void sacrificeCompletesAfterTheWarning() throws Exception {
        // bob cannot sacrifice himself; carol is still whole after 159 ticks and dies at tick 160.
        // alice's ritual on dave fails because dave left before it completed, and a later run with
        // sacrifice disabled refuses at once.
        String out = run(dir, "join alice op", "join bob", "join carol", "join dave", SETUP, "bob: leader sacrifice bob",
                "bob: leader sacrifice carol", "tick 159", "status carol", "tick 1", "status carol",
                "alice: leader sacrifice dave", "leave dave", "tick 160");
        has(out, "[bob] [Leaders] The current leader cannot be sacrificed.",
                "[broadcast] [Leaders] bob has chosen carol as the sacrifice. The ritual completes in 8 seconds.",
                "health 20.0/20.0", "[broadcast] [Leaders] bob completed the sacrifice of carol.",
                "[broadcast] [Leaders] The sacrifice failed because the victim is no longer present.");
        has(status(out, "carol"), "health 0.0/20.0");
        config(dir, "{\"sacrifice\": {\"enabled\": false}}").call();
        has(run(dir, "join bob", "join carol", "bob: leader sacrifice carol"), "[bob] [Leaders] Sacrifice is disabled in the config.");
    }

    @Test
    void exileSendsTheTargetFarAwayOntoTheSurface() throws Exception {
        // Only the ranges are checked: carol lands between 249 and 902 blocks horizontally from
        // spawn at 0.5, 0.5, at height 65.
        String out = run(dir, "join bob", "join carol", SETUP, "bob: leader exile carol", "status carol");
        has(out, "[broadcast] [Leaders] bob exiled carol into the wilderness.", "darkness 160 0, slowness 160 1");
        Matcher at = Pattern.compile("at (-?[\\d.]+), (-?[\\d.]+), (-?[\\d.]+)").matcher(status(out, "carol"));
        assertTrue(at.find(), out);
        double distance = Math.hypot(Double.parseDouble(at.group(1)) - 0.5, Double.parseDouble(at.group(3)) - 0.5);
        assertTrue(distance >= 249 && distance <= 902, out);
        assertEquals("65.00", at.group(2));
    }

    @Test
    void sanctuaryStopsPvpInsideItWhileItLasts() throws Exception {
        // dave's hit inside the sanctuary leaves carol at 20; moved to x 30 she takes 3, down to
        // 17, and back at the center after 900 ticks the sanctuary has ended, so she takes 3 more,
        // down to 14.
        String out = run(dir, "join bob", "join carol", "join dave", SETUP, "bob: leader sanctuary", "hit dave carol 3",
                "status carol", "tp carol 30 64 0", "hit dave carol 3", "status carol", "tp carol 0.5 64 0.5", "tick 900",
                "hit dave carol 3", "status carol");
        has(out, "[broadcast] [Leaders] bob declared a sanctuary for 45 seconds.", "[dave] [Leaders] Sanctuary prevents PvP here.",
                "health 20.0/20.0", "health 17.0/20.0", "health 14.0/20.0");
    }

    @Test
    void warcryHurtsPushesAwayAndWeakensOthers() throws Exception {
        // carol, 3 blocks from bob along z and 4 below him, is the only player hit, losing 3.3
        // health and getting a push of 1.20 along z with 0.45 upward; dave 50 blocks away is
        // missed and bob is unhurt.
        String out = run(dir, "join bob", "join carol", "join dave", SETUP, "tp carol 0.5 60 3", "tp dave 50 64 0",
                "bob: leader warcry", "status carol", "status bob");
        has(out, "[broadcast] [Leaders] bob unleashed a warcry on 1 player(s).");
        has(status(out, "carol"), "health 16.7/20.0", "velocity 0.00, 0.45, 1.20", "weakness 140 0");
        has(status(out, "bob"), "health 20.0/20.0");
    }

    @Test
    void beaconBlessesPlayersInTheRadius() throws Exception {
        // The count of two includes bob himself along with carol.
        String out = run(dir, "join bob", "join carol", SETUP, "bob: leader beacon", "status carol");
        has(out, "[broadcast] [Leaders] bob raised a royal beacon for 2 player(s).",
                "effects [haste 700 1, jump_boost 700 1, fire_resistance 700 0]");
    }

    @Test
    void feastIsPaidFromTheTreasuryAndFeedsAndHeals() throws Exception {
        // A feast costs 12 tribute, so 3 is refused; after 9 more it runs and empties the
        // treasury. bob's 10 damage hit takes carol to 10, and the feast lifts her to 15 at once,
        // before any regeneration tick.
        String out = run(dir, "join bob", "join carol", SETUP, "give carol emerald 12", "carol: leader tribute 3",
                "bob: leader feast", "carol: leader tribute 9", "hit bob carol 10", "bob: leader feast", "status carol",
                "status bob");
        has(out, "[bob] [Leaders] The treasury has 3/12 tribute for a feast.",
                "[broadcast] [Leaders] bob spent 12 tribute on a feast for 2 player(s).");
        has(status(out, "carol"), "health 15.0/20.0", "food 20 saturation 8.0", "regeneration 160 1");
        has(status(out, "bob"), "health 20.0/20.0");
    }

    @Test
    void summonBringsTheTargetAfterTheDelay() throws Exception {
        // carol stays at 50, 64, 0 through tick 99 and is moved to bob's position at 0.5, 64, 0.5
        // on tick 100.
        String out = run(dir, "join bob", "join carol", SETUP, "tp carol 50 64 0", "bob: leader summon carol", "tick 99",
                "status carol", "tick 1", "status carol");
        has(out, "[carol] [Leaders] bob is summoning you in 5 seconds.", "carol: minecraft:overworld at 50.00, 64.00, 0.00",
                "[broadcast] [Leaders] carol was summoned to bob.");
        has(status(out, "carol"), "at 0.50, 64.00, 0.50");
    }

    @Test
    void loyaltyFavoursTheTargetAndEndsItsRebellion() throws Exception {
        // The "0 total." line shows that the favor removed carol from the rebels.
        String out = run(dir, "join bob", "join carol", "join dave", "join erin", SETUP, "carol: leader rebel",
                "bob: leader loyalty carol", "status carol", "bob: leader rebels");
        has(out, "[broadcast] [Leaders] bob granted royal favor to carol.",
                "effects [hero_of_the_village 1200 0, resistance 1200 0, regeneration 1200 0]", "0 total.");
    }

    @Test
    void crownIsPlacedInTheInventory() throws Exception {
        String out = run(dir, "join bob", SETUP, "bob: leader crown", "status bob");
        has(out, "[bob] [Leaders] A crown has been placed in your inventory.", "inventory [golden_helmet x1 {custom_name=Leader's "
                + "Crown, lore=[A symbol of elected authority., Wear it loudly.]}]");
    }

    @Test
    void proclaimBroadcastsAndShowsATitle() throws Exception {
        // A message of only spaces gets the usage reply, and the real proclamation shows its title
        // to every online player, bob included.
        String out = run(dir, "join bob", "join carol", SETUP, "bob: leader proclaim    ", "bob: leader proclaim Hear ye");
        has(out, "[bob] [Leaders] Usage: /leader proclaim <message>", "[broadcast] [Leaders] bob proclaims: Hear ye",
                "[carol] title: Royal Proclamation\n[carol] subtitle: Hear ye", "[bob] subtitle: Hear ye");
    }

    @Test
    void locateTellsWhereTheTargetIs() throws Exception {
        // The position is reported as whole block coordinates.
        String out = run(dir, "join bob", "join carol", SETUP, "tp carol 10 64 -3", "bob: leader locate carol");
        has(out, "[bob] [Leaders] carol is in minecraft:overworld at 10, 64, -3.");
    }
}
