/*
 * Checks the timed aura and the damage rules of the decrees, reading health and effects from
 * status lines after scripted ticks and hits.
 */
package com.zenlator;

import static com.zenlator.Server.config;
import static com.zenlator.Server.has;
import static com.zenlator.Server.run;
import static com.zenlator.Server.status;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TickDamageTest {
    @TempDir
    Path dir;

    @Test
    void auraPulsesEachIntervalAroundAnOnlineLeader() throws Exception {
        // No effect exists at tick 159; the pulse comes at tick 160, giving regeneration to bob
        // and resistance to carol nearby, while dave 100 blocks away gets none. With passive-aura
        // off, 400 ticks bring nothing.
        String out = run(dir, "join bob", "join carol", "join dave", "/leader force bob", "tp dave 100 64 0", "tick 159",
                "status bob", "tick 1", "status bob", "status carol", "status dave");
        has(out, "bob: minecraft:overworld at 0.50, 64.00, 0.50, health 20.0/20.0, food 20 saturation 5.0, xp 0, fire 0, "
                + "glowing false, survival, velocity 0.00, 0.00, 0.00, effects []");
        has(status(out, "bob"), "effects [regeneration 200 0]");
        has(status(out, "carol"), "effects [resistance 200 0]");
        has(status(out, "dave"), "effects []");
        config(dir, "{\"leader\": {\"passive-aura\": false}}").call();
        has(status(run(dir, "join bob", "tick 400", "status bob"), "bob"), "effects []");
    }

    @Test
    void damageRulesApplyThroughTheMixin() throws Exception {
        // A decree cooldown of 0 lets bob switch decrees three times in one script, and a spark
        // chance of 1.0 makes the storm bolt certain.
        config(dir, "{\"realm\": {\"decree\": {\"cooldown-seconds\": 0}}, \"decrees\": {\"storm\": {\"leader-spark-chance\": 1.0}}}")
                .call();
        String out = run(dir, "join bob", "join carol", "join dave", "join erin", "join frank", "/leader force bob",
                "hit carol dave 5", "hit bob carol 5", "bob: leader decree peace", "hit carol erin 5",
                "bob: leader decree war", "hit bob dave 4", "bob: leader decree storm", "hit bob frank 8",
                "status carol", "status dave", "status erin", "status frank");
        // carol loses 5.5 to bob's 5 damage hit, dave 10 to carol's 5 and bob's 4 under war, erin
        // 3 to a 5 under peace, and frank 10.8 to an 8 under storm.
        has(status(out, "carol"), "health 14.5/20.0");
        has(status(out, "dave"), "health 10.0/20.0");
        has(status(out, "erin"), "health 17.0/20.0");
        has(status(out, "frank"), "health 9.2/20.0");
        has(out, "[broadcast] [Leaders] bob decreed storm: The leader carries unstable lightning energy.\n"
                + "[world] lightning_bolt (cosmetic) at 0.50, 64.00, 0.50");
    }
}
