/*
 * Checks the server start, the config file and the saved world data over separate runs in one
 * TempDir. The first test catches the start log, the second shows broken JSON being left in place,
 * the third restarts to read back saved state, and the last writes a config mid-run through a
 * Callable before the console's reload.
 */
package com.zenlator;

import static com.zenlator.Server.config;
import static com.zenlator.Server.has;
import static com.zenlator.Server.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.GsonBuilder;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {
    @TempDir
    Path dir;

    @Test
    void startInitializesWritesEveryDefaultKeyAndAnswers() throws Exception {
        // System.err is swapped to capture the start log and restored in finally, even if run
        // throws.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        String out;
        System.setErr(new PrintStream(log, true));
        try {
            out = run(dir, "/leader");
        } finally {
            System.setErr(err);
        }
        assertTrue(log.toString().contains("Leader Mod initialized."), log::toString);
        has(out, "[console] Leader Mod commands:");
        // The written file must equal the pretty-printed defaults of a new LeaderConfig, so every
        // default key is present.
        assertEquals(new GsonBuilder().setPrettyPrinting().create().toJson(new LeaderConfig()),
                Files.readString(dir.resolve("config/zenlator.json")));
    }

    @Test
    void invalidConfigIsLeftAsItIsAndDefaultsApply() throws Exception {
        // The JSON is cut short, so defaults apply: three players need two votes and the file
        // stays as written.
        String broken = "{\"election\": {\"votes-required-percent\": 100";
        config(dir, broken).call();
        String out = run(dir, "join alice", "join bob", "join carol", "alice: leader vote bob");
        has(out, "[alice] [Leaders] Vote recorded for bob (1/2).");
        assertEquals(broken, Files.readString(dir.resolve("config/zenlator.json")));
    }

    @Test
    void worldDataIsSavedAndBackAfterRestart() throws Exception {
        // An empty script still starts and stops the server, which creates both data files.
        run(dir);
        assertTrue(Files.exists(dir.resolve("world/zenlator/leadership.json")));
        assertTrue(Files.exists(dir.resolve("world/zenlator/realm.json")));
        // bob is elected by two of three votes; alice's later vote for carol stays in the tally,
        // and the 10 tribute minus the 4 emerald bounty leaves 6.
        run(dir, "join alice op", "join bob", "join carol", "alice: leader vote bob", "carol: leader vote bob",
                "alice: leader vote carol", "give carol emerald 10", "carol: leader tribute 10", "bob: leader decree war",
                "carol: leader rebel", "bob: leader bounty carol 4");
        String out = run(dir, "/leader current", "/leader votes", "/leader realm", "/leader bounties", "/leader rebels");
        has(out, "[console] [Leaders] Current leader: bob", "[console] - carol: 1", "[console] - Decree: war",
                "[console] - Treasury: 6 emerald", "[console] - Rebels: 0 online, 1 total", "[console] - Bounties: 1",
                "[console] - carol: 4 emerald by bob", "[console] - carol offline");
    }

    @Test
    void reloadAppliesTheChangedConfigForOperatorsOnly() throws Exception {
        // The Callable writes the config between bob's refused reload and the console's, so a 2
        // second interval makes the aura pulse by tick 40.
        String out = run(dir, "join bob", "/leader force bob", "bob: leader reload",
                config(dir, "{\"leader\": {\"aura-interval-seconds\": 2}}"), "/leader reload", "tick 40", "status bob");
        has(out, "[bob] [Leaders] You need operator permission for this command.",
                "[console] [Leaders] Leader Mod reloaded.", "effects [regeneration 80 0]");
    }
}
