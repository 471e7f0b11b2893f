/*
 * Runs a server-side set of leader abilities and the state some of them leave behind. Each public
 * ability method may check target protection and always charges a per-player cooldown through
 * tryConsumeCooldown before acting, returning false when refused and true once its effects,
 * particles, sounds and messages have been applied. Prisons, sanctuaries and judgement deadlines
 * persist between calls: tick must be called with the advancing server tick to release due prisons
 * and to pulse or expire sanctuaries. shouldCancelDamage and adjustIncomingDamage read that state
 * on hits, and cleanup tears it all down. Sacrifice and summon finish later through mod.schedule,
 * re-resolving players by UUID when they run.
 */
package com.zenlator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1538;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5321;
import net.minecraft.class_5903;
import net.minecraft.class_5904;
import net.minecraft.class_5905;
import net.minecraft.class_6880;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

public final class AbilityService {
    private final ZenlaTor mod;
    private final CooldownManager cooldowns;
    private final RealmManager realmManager;
    /**
     * Active sanctuary zones. Expired entries are removed by tick, but isInSanctuary also skips
     * expired ones, so an entry that tick has not yet reached gives no protection.
     */
    private final List<ActiveSanctuary> sanctuaries = new ArrayList<>();
    /**
     * At most one prison per target, because the map is keyed by the target's UUID. imprison
     * releases any existing cage before it stores a new one.
     */
    private final Map<UUID, ActivePrison> prisons = new HashMap<>();
    /**
     * Judgement deadlines in wall-clock milliseconds from System.currentTimeMillis, not server
     * ticks. Expired entries are only pruned when isJudged reads them.
     */
    private final Map<UUID, Long> judgedUntil = new HashMap<>();

    public AbilityService(ZenlaTor mod, CooldownManager cooldowns, RealmManager realmManager) {
        this.mod = mod;
        this.cooldowns = cooldowns;
        this.realmManager = realmManager;
    }

    /**
     * Expects a value that rises by one each server tick, because prison and sanctuary deadlines
     * are stored as absolute ticks computed from mod.serverTick().
     */
    public void tick(long serverTick) {
        Iterator<ActivePrison> prisonIterator = prisons.values().iterator();
        while (prisonIterator.hasNext()) {
            ActivePrison prison = prisonIterator.next();
            if (serverTick >= prison.releaseAtTick()) {
                // The entry is removed through the iterator before the blocks are cleared. Calling
                // releasePrison(UUID) here would remove from the map outside the iterator and
                // break the loop.
                prisonIterator.remove();
                releasePrison(prison, true);
            }
        }

        Iterator<ActiveSanctuary> sanctuaryIterator = sanctuaries.iterator();
        while (sanctuaryIterator.hasNext()) {
            ActiveSanctuary sanctuary = sanctuaryIterator.next();
            // Expiry is checked before the pulse, so a sanctuary never pulses on or after its end
            // tick.
            if (serverTick >= sanctuary.endsAtTick) {
                sanctuaryIterator.remove();
                continue;
            }
            // nextPulseTick starts at the creation tick, so the first pulse comes on the next tick
            // call and later ones every 30 ticks. For example, a sanctuary created at 1000 pulses
            // at 1000, 1030, 1060.
            if (serverTick >= sanctuary.nextPulseTick) {
                sanctuary.nextPulseTick = serverTick + 30L;
                pulseSanctuary(sanctuary);
            }
        }
    }

    public boolean lightning(class_3222 leader, class_3222 target) {
        // Protection is checked before the cooldown, so a refused protected target does not start
        // the leader's cooldown.
        if (isProtected(leader, target, "lightning")) {
            return false;
        }
        LeaderConfig.Lightning config = mod.config().abilities.lightning;
        if (!tryConsumeCooldown(leader, "lightning", config.cooldownSeconds)) {
            return false;
        }

        class_3218 level = target.method_51469();
        // The bolt is spawned with true for its visualOnly flag. The configured damage and fire
        // below are applied separately.
        spawnLightning(level, target.method_19538(), leader, true);
        level.method_14199(class_2398.field_29644, target.method_23317(), target.method_23318() + 1.0D,
                target.method_23321(), 90, 1.0D, 1.0D, 1.0D, 0.25D);
        level.method_14199(class_2398.field_17909, target.method_23317(), target.method_23318() + 1.0D,
                target.method_23321(), 1, 0.0D, 0.0D, 0.0D, 0.0D);
        level.method_8396(null, target.method_24515(), class_3417.field_14865,
                class_3419.field_15252, 1.0F, 1.0F);

        // A damageAmount of zero or less skips damage entirely; the amount is attributed to the
        // leader as the source.
        if (config.damageAmount > 0.0D) {
            target.method_5643(level.method_48963().method_48802(leader), (float) config.damageAmount);
        }
        if (config.igniteSeconds > 0) {
            // Seconds become ticks at 20 per second, so an igniteSeconds of 3 gives 60.
            target.method_56073(config.igniteSeconds * 20);
        }
        mod.broadcast(class_124.field_1054, leader.method_5820() + " called lightning down on "
                + target.method_5820() + ".");
        return true;
    }

    public boolean imprison(class_3222 leader, class_3222 target) {
        if (isProtected(leader, target, "imprison")) {
            return false;
        }
        LeaderConfig.Imprison config = mod.config().abilities.imprison;
        if (!tryConsumeCooldown(leader, "imprison", config.cooldownSeconds)) {
            return false;
        }

        // Any cage the target already has is cleared quietly first, restoring its blocks, so
        // repeated imprisonment never stacks cages or leaves orphaned blocks.
        releasePrison(target.method_5667(), false);
        class_2248 prisonBlock = mod.configuredBlock(config.material, class_2246.field_10576);
        // buildPrison also moves the target and returns only the positions it actually filled.
        // Those positions are all that release will later clear.
        List<class_2338> placed = buildPrison(target, prisonBlock);
        // Zero or negative durations become 1 second.
        int durationSeconds = Math.max(1, config.durationSeconds);
        // The 20L keeps the multiplication in long arithmetic. For example, 8 seconds at tick 5000
        // gives a release tick of 5160.
        long releaseTick = mod.serverTick() + durationSeconds * 20L;
        // The level key is stored with the record, so release can find the cage's level even if
        // the player has moved or logged off.
        prisons.put(target.method_5667(), new ActivePrison(target.method_5667(), target.method_37908().method_27983(),
                placed, prisonBlock, releaseTick));

        // These effects last exactly as long as the prison, in ticks, at amplifier 2.
        target.method_6092(new class_1293(class_1294.field_5909,
                durationSeconds * 20, 2, true, true, true));
        target.method_6092(new class_1293(class_1294.field_5901, durationSeconds * 20, 2,
                true, true, true));
        target.method_51469().method_14199(class_2398.field_11251, target.method_23317(), target.method_23318() + 1.0D,
                target.method_23321(), 45, 1.0D, 0.8D, 1.0D, 0.04D);
        target.method_51469().method_8396(null, target.method_24515(), class_3417.field_14819,
                class_3419.field_15245, 1.0F, 0.7F);
        mod.broadcast(class_124.field_1054, leader.method_5820() + " imprisoned "
                + target.method_5820() + " for " + durationSeconds + " seconds.");
        return true;
    }

    /**
     * No protection check here. nearbyPlayers is called with the leader included, so the affected
     * count always counts the leader.
     */
    public boolean rally(class_3222 leader) {
        LeaderConfig.Rally config = mod.config().abilities.rally;
        if (!tryConsumeCooldown(leader, "rally", config.cooldownSeconds)) {
            return false;
        }
        // A durationSeconds of 0 becomes 1, giving 20 ticks; the radius is never below 1.0.
        int durationTicks = Math.max(1, config.durationSeconds) * 20;
        int affected = 0;
        for (class_3222 player : nearbyPlayers(leader, Math.max(1.0D, config.radius), true)) {
            player.method_6092(new class_1293(class_1294.field_5904, durationTicks, 1, true, true, true));
            player.method_6092(new class_1293(class_1294.field_5910, durationTicks, 0, true, true, true));
            player.method_6092(new class_1293(class_1294.field_5907, durationTicks, 0, true, true, true));
            player.method_6092(new class_1293(class_1294.field_5898, durationTicks, 1, true, true, true));
            player.method_51469().method_14199(class_2398.field_11207, player.method_23317(),
                    player.method_23318() + 1.0D, player.method_23321(), 25, 0.8D, 0.8D, 0.8D, 0.05D);
            affected++;
        }
        leader.method_51469().method_8396(null, leader.method_24515(), class_3417.field_39025,
                class_3419.field_15248, 1.0F, 1.0F);
        mod.broadcast(class_124.field_1060, leader.method_5820() + " rallied " + affected
                + " nearby player(s).");
        return true;
    }

    /**
     * Unlike lightning or imprison, this has no protection check, so admin targets can be judged.
     */
    public boolean judgement(class_3222 leader, class_3222 target) {
        LeaderConfig.Judgement config = mod.config().abilities.judgement;
        if (!tryConsumeCooldown(leader, "judgement", config.cooldownSeconds)) {
            return false;
        }
        int durationSeconds = Math.max(1, config.durationSeconds);
        int durationTicks = durationSeconds * 20;
        // The deadline overwrites any earlier one for the same target, so a new, shorter judgement
        // can shorten an existing one. For example, 10 seconds gives now plus 10000 ms.
        judgedUntil.put(target.method_5667(),
                System.currentTimeMillis() + durationSeconds * 1000L);

        target.method_6092(new class_1293(class_1294.field_5912, durationTicks, 0, true, true, true));
        target.method_6092(new class_1293(class_1294.field_5909, durationTicks, 1, true, true, true));
        target.method_6092(new class_1293(class_1294.field_5911, durationTicks, 1, true, true, true));
        target.method_51469().method_14199(class_2398.field_11249, target.method_23317(), target.method_23318() + 1.0D,
                target.method_23321(), 70, 1.0D, 0.9D, 1.0D, 0.05D);
        target.method_51469().method_8396(null, target.method_24515(), class_3417.field_14545,
                class_3419.field_15248, 1.0F, 0.8F);
        mod.broadcast(class_124.field_1076, leader.method_5820() + " placed judgement on "
                + target.method_5820() + ".");
        return true;
    }

    public boolean pardon(class_3222 leader, class_3222 target) {
        LeaderConfig.Pardon config = mod.config().abilities.pardon;
        if (!tryConsumeCooldown(leader, "pardon", config.cooldownSeconds)) {
            return false;
        }
        target.method_5646();
        // The effects are copied first because removing entries from the collection being iterated
        // would change it mid-loop.
        for (class_1293 effect : new ArrayList<>(target.method_6026())) {
            // Only the ten handles listed in isNegativeEffect are removed; every other effect
            // stays.
            if (isNegativeEffect(effect.method_5579())) {
                target.method_6016(effect.method_5579());
            }
        }
        // Pardon also lifts judgement and rebel status, so the target can again harm the leader.
        judgedUntil.remove(target.method_5667());
        realmManager.removeRebel(target.method_5667());
        target.method_51469().method_14199(class_2398.field_11211, target.method_23317(), target.method_23318() + 1.0D,
                target.method_23321(), 45, 0.8D, 0.8D, 0.8D, 0.05D);
        target.method_51469().method_8396(null, target.method_24515(), class_3417.field_14709,
                class_3419.field_15248, 0.8F, 1.4F);
        mod.broadcast(class_124.field_1075, leader.method_5820() + " pardoned "
                + target.method_5820() + ".");
        return true;
    }

    public boolean sacrifice(class_3222 leader, class_3222 target) {
        LeaderConfig.Sacrifice config = mod.config().sacrifice;
        // Checks run in a fixed order: enabled, protection, self-target, then cooldown. The
        // cooldown starts only when every earlier check passes.
        if (!config.enabled) {
            mod.send(leader, class_124.field_1061, "Sacrifice is disabled in the config.");
            return false;
        }
        if (isProtected(leader, target, "sacrifice")) {
            return false;
        }
        // Self-sacrifice is refused only when allowTargetLeader is false.
        if (!config.allowTargetLeader && target.method_5667().equals(leader.method_5667())) {
            mod.send(leader, class_124.field_1061, "The leader cannot sacrifice themselves.");
            return false;
        }
        if (!tryConsumeCooldown(leader, "sacrifice", config.cooldownSeconds)) {
            return false;
        }

        // The warning delay may be 0, but the effects below use at least 1 second, so a 0-second
        // warning still applies 20 ticks of each.
        int warningSeconds = Math.max(0, config.warningSeconds);
        target.method_6092(new class_1293(class_1294.field_5912, Math.max(1, warningSeconds) * 20,
                0, true, true, true));
        target.method_6092(new class_1293(class_1294.field_5909, Math.max(1, warningSeconds) * 20,
                4, true, true, true));
        target.method_51469().method_8396(null, target.method_24515(), class_3417.field_14792,
                class_3419.field_15251, 0.8F, 0.8F);
        target.method_51469().method_14199(class_2398.field_11216, target.method_23317(), target.method_23318() + 1.0D,
                target.method_23321(), 100, 1.0D, 1.0D, 1.0D, 0.04D);
        mod.broadcast(class_124.field_1079, leader.method_5820() + " has chosen "
                + target.method_5820() + " as the sacrifice. The ritual completes in "
                + warningSeconds + " seconds.");
        // Only the leader's name and the target's UUID are captured. The target is looked up again
        // when the task runs, so a logout in between is detected there.
        mod.schedule(warningSeconds * 20, () -> completeSacrifice(leader.method_5820(), target.method_5667()));
        return true;
    }

    public boolean exile(class_3222 leader, class_3222 target) {
        if (isProtected(leader, target, "exile")) {
            return false;
        }
        LeaderConfig.Exile config = mod.config().abilities.exile;
        if (!tryConsumeCooldown(leader, "exile", config.cooldownSeconds)) {
            return false;
        }

        class_3218 level = leader.method_51469();
        // The destination is chosen around the leader's position and in the leader's level, not
        // the target's, and the target is moved into that level.
        class_243 destination = randomExileLocation(level, leader.method_19538());
        // This burst plays at the target's old spot before the move; the one after the teleport
        // plays at the destination.
        target.method_51469().method_14199(class_2398.field_11214, target.method_23317(), target.method_23318() + 1.0D,
                target.method_23321(), 90, 0.7D, 0.9D, 0.7D, 0.12D);
        target.method_51469().method_8396(null, target.method_24515(), class_3417.field_14879,
                class_3419.field_15248, 1.0F, 0.75F);
        target.method_14251(level, destination.field_1352, destination.field_1351, destination.field_1350,
                target.method_36454(), target.method_36455());
        // Fixed 160 ticks, which is 8 seconds, regardless of config.
        target.method_6092(new class_1293(class_1294.field_38092, 160, 0, true, true, true));
        target.method_6092(new class_1293(class_1294.field_5909, 160, 1, true, true, true));
        level.method_14199(class_2398.field_11214, target.method_23317(), target.method_23318() + 1.0D,
                target.method_23321(), 90, 0.7D, 0.9D, 0.7D, 0.12D);
        mod.broadcast(class_124.field_1062, leader.method_5820() + " exiled "
                + target.method_5820() + " into the wilderness.");
        return true;
    }

    public boolean sanctuary(class_3222 leader) {
        LeaderConfig.Sanctuary config = mod.config().abilities.sanctuary;
        if (!tryConsumeCooldown(leader, "sanctuary", config.cooldownSeconds)) {
            return false;
        }
        // The radius is raised to at least 2.0 and the duration to at least 5 seconds. A
        // configured 3 seconds therefore ends 100 ticks after creation.
        double radius = Math.max(2.0D, config.radius);
        int durationSeconds = Math.max(5, config.durationSeconds);
        // The centre is fixed at the leader's position when the sanctuary is cast; the zone does
        // not follow the leader.
        sanctuaries.add(new ActiveSanctuary(leader.method_37908().method_27983(), leader.method_19538(),
                radius, mod.serverTick() + durationSeconds * 20L, mod.serverTick()));
        mod.broadcast(class_124.field_1075, leader.method_5820() + " declared a sanctuary for "
                + durationSeconds + " seconds.");
        return true;
    }

    public boolean warcry(class_3222 leader) {
        LeaderConfig.Warcry config = mod.config().abilities.warcry;
        if (!tryConsumeCooldown(leader, "warcry", config.cooldownSeconds)) {
            return false;
        }
        // Radius, damage and knockback are clamped so negative config values cannot invert the
        // push or heal. nearbyPlayers excludes the leader here.
        double radius = Math.max(1.0D, config.radius);
        double damage = Math.max(0.0D, config.damageAmount);
        double knockback = Math.max(0.0D, config.knockback);
        int affected = 0;
        for (class_3222 target : nearbyPlayers(leader, radius, false)) {
            if (damage > 0.0D) {
                target.method_5643(leader.method_51469().method_48963().method_48802(leader), (float) damage);
            }
            // The offset from leader to target is taken in x and z only, so the push is always
            // horizontal before the lift is added.
            class_243 direction = new class_243(target.method_23317() - leader.method_23317(), 0.0D,
                    target.method_23321() - leader.method_23321());
            // A push is applied only when the two horizontal positions differ by more than a tiny
            // amount; a zero offset has no direction.
            if (direction.method_1027() > 0.01D) {
                // The offset is normalized, scaled by knockback and lifted by 0.45. For a target 3
                // blocks east with knockback 1.5: (3,0,0) becomes (1,0,0), then (1.5,0.45,0),
                // which is added to the current velocity.
                class_243 push = direction.method_1029().method_1021(knockback).method_1031(0.0D, 0.45D, 0.0D);
                target.method_18799(target.method_18798().method_1019(push));
                // Marks the velocity for sync, so the push reaches the client.
                target.field_6037 = true;
            }
            target.method_6092(new class_1293(class_1294.field_5911, 140, 0, true, true, true));
            target.method_51469().method_14199(class_2398.field_11205, target.method_23317(), target.method_23318() + 1.0D,
                    target.method_23321(), 24, 0.7D, 0.7D, 0.7D, 0.12D);
            affected++;
        }
        leader.method_51469().method_8396(null, leader.method_24515(), class_3417.field_39025,
                class_3419.field_15248, 1.4F, 0.8F);
        mod.broadcast(class_124.field_1061, leader.method_5820() + " unleashed a warcry on "
                + affected + " player(s).");
        return true;
    }

    public boolean beacon(class_3222 leader) {
        LeaderConfig.Beacon config = mod.config().abilities.beacon;
        if (!tryConsumeCooldown(leader, "beacon", config.cooldownSeconds)) {
            return false;
        }
        // Duration is at least 5 seconds and the radius at least 1.0. The leader is among the
        // players affected.
        int durationTicks = Math.max(5, config.durationSeconds) * 20;
        int affected = 0;
        for (class_3222 player : nearbyPlayers(leader, Math.max(1.0D, config.radius), true)) {
            player.method_6092(new class_1293(class_1294.field_5917, durationTicks, 1, true, true, true));
            player.method_6092(new class_1293(class_1294.field_5913, durationTicks, 1, true, true, true));
            player.method_6092(new class_1293(class_1294.field_5918, durationTicks, 0, true, true, true));
            player.method_51469().method_14199(class_2398.field_11215, player.method_23317(),
                    player.method_23318() + 1.0D, player.method_23321(), 40, 0.7D, 1.0D, 0.7D, 0.12D);
            affected++;
        }
        leader.method_51469().method_8396(null, leader.method_24515(), class_3417.field_14703,
                class_3419.field_15245, 1.2F, 1.0F);
        mod.broadcast(class_124.field_1076, leader.method_5820() + " raised a royal beacon for "
                + affected + " player(s).");
        return true;
    }

    public boolean feast(class_3222 leader) {
        // A cost of zero or less is treated as 0, which always passes the treasury check.
        int cost = Math.max(0, mod.config().realm.feast.treasuryCost);
        // The treasury is checked before the cooldown, so a short treasury does not start the
        // cooldown.
        if (realmManager.getTreasury() < cost) {
            mod.send(leader, class_124.field_1061, "The treasury has "
                    + realmManager.getTreasury() + "/" + cost + " tribute for a feast.");
            return false;
        }
        LeaderConfig.FeastAbility config = mod.config().abilities.feast;
        if (!tryConsumeCooldown(leader, "feast", config.cooldownSeconds)) {
            return false;
        }
        // The treasury is spent only after the cooldown has been charged, so a failure here
        // returns false with the cooldown already running.
        if (!realmManager.spendTreasury(cost)) {
            mod.send(leader, class_124.field_1061, "The treasury could not pay for the feast.");
            return false;
        }

        int affected = 0;
        for (class_3222 player : nearbyPlayers(leader, Math.max(1.0D, config.radius), true)) {
            player.method_7344().method_7580(20);
            // This value is raised to at least 8.0 and never lowered.
            player.method_7344().method_7581(Math.max(player.method_7344().method_7589(),
                    8.0F));
            if (config.healAmount > 0.0D) {
                // Healing is capped at the player's maximum health.
                player.method_6033(Math.min(player.method_6063(), player.method_6032()
                        + (float) config.healAmount));
            }
            player.method_6092(new class_1293(class_1294.field_5924, 160, 1, true, true, true));
            player.method_51469().method_14199(class_2398.field_11201, player.method_23317(),
                    player.method_23318() + 1.2D, player.method_23321(), 12, 0.6D, 0.6D, 0.6D, 0.03D);
            affected++;
        }
        leader.method_51469().method_8396(null, leader.method_24515(), class_3417.field_14709,
                class_3419.field_15248, 1.0F, 1.2F);
        mod.broadcast(class_124.field_1060, leader.method_5820() + " spent " + cost
                + " tribute on a feast for " + affected + " player(s).");
        return true;
    }

    public boolean summon(class_3222 leader, class_3222 target) {
        if (isProtected(leader, target, "summon")) {
            return false;
        }
        LeaderConfig.Summon config = mod.config().abilities.summon;
        if (!tryConsumeCooldown(leader, "summon", config.cooldownSeconds)) {
            return false;
        }
        // Negative delays become 0. The slowness below still lasts at least 20 ticks.
        int delaySeconds = Math.max(0, config.delaySeconds);
        mod.send(target, class_124.field_1076, leader.method_5820() + " is summoning you in "
                + delaySeconds + " seconds.");
        target.method_6092(new class_1293(class_1294.field_5912, Math.max(1, delaySeconds) * 20,
                0, true, true, true));
        target.method_51469().method_14199(class_2398.field_11214, target.method_23317(), target.method_23318() + 1.0D,
                target.method_23321(), 60, 0.8D, 0.8D, 0.8D, 0.12D);
        // UUIDs, not player objects, go into the task, so completeSummon works with whoever is
        // online when it runs.
        UUID leaderId = leader.method_5667();
        UUID targetId = target.method_5667();
        mod.schedule(delaySeconds * 20, () -> completeSummon(leaderId, targetId));
        return true;
    }

    public boolean loyalty(class_3222 leader, class_3222 target) {
        LeaderConfig.Loyalty config = mod.config().abilities.loyalty;
        if (!tryConsumeCooldown(leader, "loyalty", config.cooldownSeconds)) {
            return false;
        }
        // Duration is at least 5 seconds. Rebel status is cleared at once, not when the effects
        // end.
        int durationTicks = Math.max(5, config.durationSeconds) * 20;
        realmManager.removeRebel(target.method_5667());
        target.method_6092(new class_1293(class_1294.field_18980, durationTicks,
                0, true, true, true));
        target.method_6092(new class_1293(class_1294.field_5907, durationTicks,
                0, true, true, true));
        target.method_6092(new class_1293(class_1294.field_5924, durationTicks,
                0, true, true, true));
        target.method_51469().method_14199(class_2398.field_11211, target.method_23317(), target.method_23318() + 1.0D,
                target.method_23321(), 55, 0.8D, 0.8D, 0.8D, 0.05D);
        target.method_51469().method_8396(null, target.method_24515(), class_3417.field_15195,
                class_3419.field_15248, 0.8F, 1.2F);
        mod.broadcast(class_124.field_1060, leader.method_5820() + " granted royal favor to "
                + target.method_5820() + ".");
        return true;
    }

    public boolean crown(class_3222 leader) {
        LeaderConfig.Crown config = mod.config().abilities.crown;
        if (!tryConsumeCooldown(leader, "crown", config.cooldownSeconds)) {
            return false;
        }
        // The crown is built fresh on each use, with a gold-coloured name and two lore lines.
        class_1799 crown = new class_1799(class_1802.field_8862);
        crown.method_57379(class_9334.field_49631, class_2561.method_43470("Leader's Crown")
                .method_27692(class_124.field_1065));
        crown.method_57379(class_9334.field_49632, new class_9290(List.of(
                class_2561.method_43470("A symbol of elected authority.").method_27692(class_124.field_1080),
                class_2561.method_43470("Wear it loudly.").method_27692(class_124.field_1063))));
        // A crown that does not fit in the inventory is dropped instead.
        if (!leader.method_7270(crown)) {
            leader.method_7328(crown, false);
        }
        leader.method_51469().method_8396(null, leader.method_24515(), class_3417.field_14709,
                class_3419.field_15248, 1.0F, 1.0F);
        // Only the leader is told; unlike most abilities, this one sends no broadcast.
        mod.send(leader, class_124.field_1065, "A crown has been placed in your inventory.");
        return true;
    }

    public boolean proclaim(class_3222 leader, String message) {
        // A null or blank message is rejected before the cooldown, so a mistyped command costs
        // nothing.
        if (message == null || message.isBlank()) {
            mod.send(leader, class_124.field_1061, "Usage: /leader proclaim <message>");
            return false;
        }
        LeaderConfig.Proclaim config = mod.config().abilities.proclaim;
        if (!tryConsumeCooldown(leader, "proclaim", config.cooldownSeconds)) {
            return false;
        }
        // Surrounding whitespace is stripped once, and the same text is used for both the
        // broadcast and the per-player title.
        String cleanMessage = message.strip();
        mod.broadcast(class_124.field_1065, leader.method_5820() + " proclaims: " + cleanMessage);
        // Every player on the server receives the title packets and sound, not only nearby
        // players.
        for (class_3222 player : mod.server().method_3760().method_14571()) {
            player.field_13987.method_14364(new class_5905(10, 60, 15));
            player.field_13987.method_14364(new class_5904(class_2561.method_43470("Royal Proclamation")
                    .method_27692(class_124.field_1065)));
            player.field_13987.method_14364(new class_5903(class_2561.method_43470(cleanMessage)
                    .method_27692(class_124.field_1068)));
            player.method_51469().method_8396(null, player.method_24515(), class_3417.field_15195,
                    class_3419.field_15248, 0.5F, 1.4F);
        }
        return true;
    }

    public boolean tryConsumeCooldown(class_3222 player, String ability, int seconds) {
        // Admins skip the cooldown entirely when adminBypass is set, and no cooldown is started
        // for them.
        if (mod.config().cooldowns.adminBypass && mod.isAdmin(player)) {
            return true;
        }
        long remainingMillis = cooldowns.getRemainingMillis(player.method_5667(), ability);
        if (remainingMillis > 0L) {
            // Ceiling division to whole seconds: 1500 ms gives 2, 1000 ms gives 1, and 1 ms still
            // gives 1, so the message never says 0.
            long secondsLeft = (remainingMillis + 999L) / 1000L;
            mod.send(player, class_124.field_1061, "That ability is on cooldown for "
                    + secondsLeft + " more seconds.");
            return false;
        }
        // Negative configured seconds are started as 0.
        cooldowns.start(player.method_5667(), ability, Math.max(0, seconds));
        return true;
    }

    public boolean shouldCancelDamage(class_3222 attacker, class_3222 victim) {
        // Only the victim's position counts: a victim inside a sanctuary cannot be hit, whether or
        // not the attacker is outside it.
        if (isInSanctuary(victim.method_51469(), victim.method_19538())) {
            mod.send(attacker, class_124.field_1075, "Sanctuary prevents PvP here.");
            victim.method_51469().method_14199(class_2398.field_11207, victim.method_23317(),
                    victim.method_23318() + 1.0D, victim.method_23321(), 18, 0.5D, 0.5D, 0.5D, 0.04D);
            return true;
        }
        // Judgement blocks only hits on the leader. isJudged also prunes an expired entry as a
        // side effect.
        if (mod.leadership().isLeader(victim) && isJudged(attacker.method_5667())) {
            mod.send(attacker, class_124.field_1064, "Judgement prevents you from harming the leader.");
            attacker.method_51469().method_14199(class_2398.field_11249, attacker.method_23317(),
                    attacker.method_23318() + 1.0D, attacker.method_23321(), 20, 0.6D, 0.6D, 0.6D, 0.03D);
            attacker.method_51469().method_8396(null, attacker.method_24515(), class_3417.field_26980,
                    class_3419.field_15248, 0.7F, 0.7F);
            return true;
        }
        return false;
    }

    /**
     * Adjustments apply in this order: peace multiplier, leader percent bonus, storm spark flat
     * damage. The spark amount is added after the percent, so it is not scaled.
     */
    public float adjustIncomingDamage(class_3222 attacker, class_1309 damaged, float amount) {
        float adjusted = amount;
        // The peace multiplier applies only when the damaged entity is a player other than the
        // attacker, and it applies to the leader's hits too. For example, 10 damage with a
        // multiplier of 0.5 becomes 5.
        if (damaged instanceof class_3222 victim
                && !attacker.method_5667().equals(victim.method_5667())
                && realmManager.getDecree() == RealmManager.Decree.PEACE) {
            double multiplier = ZenlaTor.clamp(mod.config().decrees.peace.pvpDamageMultiplier, 0.0D, 1.0D);
            adjusted *= (float) multiplier;
            victim.method_51469().method_14199(class_2398.field_11211, victim.method_23317(), victim.method_23318() + 1.0D,
                    victim.method_23321(), 8, 0.4D, 0.4D, 0.4D, 0.03D);
        }

        // Non-leaders return here with at most the peace adjustment applied.
        if (!mod.leadership().isLeader(attacker)) {
            return adjusted;
        }

        double bonusPercent = Math.max(0.0D, mod.config().leader.attackDamageBonusPercent);
        // Under WAR, both percentages add together. Base 20 plus war 30 turns 10 damage into 10
        // times 1.5, which is 15.
        if (realmManager.getDecree() == RealmManager.Decree.WAR) {
            bonusPercent += Math.max(0.0D, mod.config().decrees.war.leaderExtraDamagePercent);
        }
        if (bonusPercent > 0.0D) {
            adjusted *= (float) (1.0D + bonusPercent / 100.0D);
        }

        if (realmManager.getDecree() == RealmManager.Decree.STORM
                && damaged.method_37908() instanceof class_3218 level) {
            double chance = ZenlaTor.clamp(mod.config().decrees.storm.leaderSparkChance, 0.0D, 1.0D);
            // The chance is clamped to 0..1, so a configured 2.0 sparks on every hit and a
            // negative value never does.
            if (level.field_9229.method_43058() < chance) {
                spawnLightning(level, damaged.method_19538(), attacker, true);
                adjusted += (float) Math.max(0.0D, mod.config().decrees.storm.sparkDamage);
            }
        }

        // Hit particles appear only for the leader's hits, because non-leaders returned earlier.
        if (damaged.method_37908() instanceof class_3218 level) {
            level.method_14199(class_2398.field_11205, damaged.method_23317(), damaged.method_23318() + 1.0D,
                    damaged.method_23321(), 12, 0.4D, 0.4D, 0.4D, 0.1D);
        }
        return adjusted;
    }

    public boolean isJudged(UUID playerId) {
        Long until = judgedUntil.get(playerId);
        if (until == null) {
            return false;
        }
        // A deadline equal to the current time already counts as expired.
        if (until <= System.currentTimeMillis()) {
            judgedUntil.remove(playerId);
            return false;
        }
        return true;
    }

    public boolean isInSanctuary(class_3218 level, class_243 position) {
        long now = mod.serverTick();
        for (ActiveSanctuary sanctuary : sanctuaries) {
            // Expired entries are skipped here because tick may not yet have removed them.
            if (sanctuary.endsAtTick <= now) {
                continue;
            }
            if (!sanctuary.levelKey.equals(level.method_27983())) {
                continue;
            }
            // The squared distance is compared against the squared radius, so the zone is a sphere
            // that includes height, and no square root is needed.
            if (position.method_1025(sanctuary.center) <= sanctuary.radius * sanctuary.radius) {
                return true;
            }
        }
        return false;
    }

    public void cleanup() {
        // A copy is iterated because the map is cleared afterwards. The two-argument releasePrison
        // never touches the map itself.
        for (ActivePrison prison : new ArrayList<>(prisons.values())) {
            releasePrison(prison, false);
        }
        prisons.clear();
        sanctuaries.clear();
        judgedUntil.clear();
    }

    private boolean isProtected(class_3222 leader, class_3222 target, String ability) {
        // A target is protected only when it is an admin and the caster is not, so admins can use
        // abilities on each other. Only lightning, imprison, sacrifice, exile and summon call
        // this.
        if (mod.isAdmin(target) && !mod.isAdmin(leader)) {
            mod.send(leader, class_124.field_1061, target.method_5820() + " is protected from " + ability + ".");
            return true;
        }
        return false;
    }

    private List<class_2338> buildPrison(class_3222 target, class_2248 block) {
        class_3218 level = target.method_51469();
        class_2338 center = target.method_24515();
        List<class_2338> placed = new ArrayList<>();
        // The target is first moved to the centre of its block, so the cage, built around that
        // block, surrounds it.
        target.method_48105(level, center.method_10263() + 0.5D, center.method_10264(), center.method_10260() + 0.5D,
                Set.of(), target.method_36454(), target.method_36455());

        // 5x5 cage: outer walls plus a roof, placed only into air
        for (int y = 0; y <= 3; y++) {
            for (int x = -2; x <= 2; x++) {
                for (int z = -2; z <= 2; z++) {
                    // Wall positions are the ring where x or z is at plus or minus 2. Layer y 3
                    // fills the whole 5x5 roof, and the 3x3 interior at layers 0 to 2 is left
                    // open. At most 16 times 3 plus 25, that is 73, blocks are placed.
                    boolean wall = Math.abs(x) == 2 || Math.abs(z) == 2;
                    boolean roof = y == 3;
                    if (!wall && !roof) {
                        continue;
                    }
                    class_2338 pos = center.method_34592(x, y, z);
                    // Only positions that pass this check are filled and recorded, so releasing
                    // the cage never touches blocks that stood there before.
                    if (level.method_8320(pos).method_26215()) {
                        level.method_8652(pos, block.method_9564(), 3);
                        placed.add(pos.method_10062());
                    }
                }
            }
        }
        return placed;
    }

    /**
     * Removes the entry from the map, then clears the blocks. Nothing happens if the player has no
     * prison.
     */
    private void releasePrison(UUID playerId, boolean announce) {
        ActivePrison prison = prisons.remove(playerId);
        if (prison != null) {
            releasePrison(prison, announce);
        }
    }

    /**
     * Does not touch the prisons map; callers remove the entry themselves.
     */
    private void releasePrison(ActivePrison prison, boolean announce) {
        class_3218 level = mod.server() == null ? null : mod.server().method_3847(prison.levelKey());
        // If the server or the stored level cannot be resolved, the method returns without
        // clearing anything, so the blocks stay in place.
        if (level == null) {
            return;
        }
        for (class_2338 pos : prison.blocks()) {
            // Only positions still holding the prison's block are replaced, so a block that has
            // since been changed or broken is left alone.
            if (level.method_8320(pos).method_27852(prison.block())) {
                level.method_8652(pos, class_2246.field_10124.method_9564(), 3);
            }
        }
        if (announce) {
            // The player is looked up by UUID; an offline player gets no message, but the blocks
            // are still cleared.
            class_3222 player = mod.server().method_3760().method_14602(prison.playerId());
            if (player != null) {
                mod.send(player, class_124.field_1080, "Your prison has faded.");
                player.method_51469().method_8396(null, player.method_24515(), class_3417.field_14567,
                        class_3419.field_15245, 0.8F, 1.1F);
            }
        }
    }

    private void completeSacrifice(String leaderName, UUID targetId) {
        class_3222 target = mod.server() == null ? null
                : mod.server().method_3760().method_14602(targetId);
        // A missing or offline target, or one failing this check, turns the ritual into a
        // broadcast failure, with no cooldown refund.
        if (target == null || !target.method_5805()) {
            mod.broadcast(class_124.field_1080, "The sacrifice failed because the victim is no longer present.");
            return;
        }
        if (mod.config().sacrifice.strikeLightning) {
            // The bolt has no cause player, because only the leader's name is kept for the delayed
            // step.
            spawnLightning(target.method_51469(), target.method_19538(), null, true);
        }
        target.method_51469().method_14199(class_2398.field_11240, target.method_23317(), target.method_23318() + 1.0D,
                target.method_23321(), 140, 1.0D, 1.0D, 1.0D, 0.08D);
        target.method_51469().method_8396(null, target.method_24515(), class_3417.field_14671,
                class_3419.field_15251, 1.0F, 0.7F);
        target.method_5768();
        mod.broadcast(class_124.field_1079, leaderName + " completed the sacrifice of "
                + target.method_5820() + ".");
    }

    private void completeSummon(UUID leaderId, UUID targetId) {
        // Unlike sacrifice, summon fails silently when either player is gone.
        if (mod.server() == null) {
            return;
        }
        class_3222 leader = mod.server().method_3760().method_14602(leaderId);
        class_3222 target = mod.server().method_3760().method_14602(targetId);
        if (leader == null || target == null || !target.method_5805()) {
            return;
        }

        // The target is moved to where the leader stands when the task runs, not where the leader
        // stood at cast time.
        target.method_14251(leader.method_51469(), leader.method_23317(), leader.method_23318(), leader.method_23321(),
                target.method_36454(), target.method_36455());
        target.method_51469().method_8396(null, target.method_24515(), class_3417.field_14879,
                class_3419.field_15248, 1.0F, 1.2F);
        target.method_51469().method_14199(class_2398.field_11214, target.method_23317(), target.method_23318() + 1.0D,
                target.method_23321(), 80, 0.8D, 0.8D, 0.8D, 0.12D);
        mod.broadcast(class_124.field_1076, target.method_5820() + " was summoned to "
                + leader.method_5820() + ".");
    }

    private class_243 randomExileLocation(class_3218 level, class_243 origin) {
        LeaderConfig.Exile config = mod.config().abilities.exile;
        // minRadius is at least 16 and maxRadius at least minRadius plus 1. With a minRadius of 16
        // and a maxRadius of 10, max becomes 17, and distances are 16 or 17.
        int minRadius = Math.max(16, config.minRadius);
        int maxRadius = Math.max(minRadius + 1, config.maxRadius);
        for (int attempt = 0; attempt < 24; attempt++) {
            double angle = level.field_9229.method_43058() * Math.PI * 2.0D;
            // nextInt over max minus min plus 1 makes the upper bound inclusive.
            int distance = minRadius + level.field_9229.method_43048(maxRadius - minRadius + 1);
            int x = (int) Math.round(origin.field_1352 + Math.cos(angle) * distance);
            int z = (int) Math.round(origin.field_1350 + Math.sin(angle) * distance);
            // Height is one above the heightmap value at that column, clamped to stay two blocks
            // inside the level's two bounds.
            int y = Math.max(level.method_31607() + 2, Math.min(level.method_31600() - 2,
                    level.method_8624(class_2902.class_2903.field_13203, x, z) + 1));
            class_2338 feet = new class_2338(x, y, z);
            class_2338 head = feet.method_10084();
            // A spot is accepted when both the feet block and the block above fail this test; the
            // position is centred on the block.
            if (!level.method_8320(feet).method_51366() && !level.method_8320(head).method_51366()) {
                return new class_243(x + 0.5D, y, z + 0.5D);
            }
        }
        // After 24 rejected tries, the fallback is the origin shifted maxRadius along x at the
        // same height, without checking its blocks.
        return origin.method_1031(maxRadius, 0.0D, 0.0D);
    }

    private void pulseSanctuary(ActiveSanctuary sanctuary) {
        class_3218 level = mod.server() == null ? null
                : mod.server().method_3847(sanctuary.levelKey);
        if (level == null) {
            return;
        }
        // Ring of 28 particles along the sanctuary border
        for (int point = 0; point < 28; point++) {
            // The angle step is 2π divided by 28. The particles sit on a horizontal circle a
            // quarter block above the centre.
            double angle = (Math.PI * 2.0D / 28.0D) * point;
            double x = sanctuary.center.field_1352 + Math.cos(angle) * sanctuary.radius;
            double z = sanctuary.center.field_1350 + Math.sin(angle) * sanctuary.radius;
            level.method_14199(class_2398.field_11207, x, sanctuary.center.field_1351 + 0.25D,
                    z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        }
        class_2338 soundPos = class_2338.method_49638(sanctuary.center);
        level.method_8396(null, soundPos, class_3417.field_14891,
                class_3419.field_15245, 0.2F, 1.8F);
    }

    private void spawnLightning(class_3218 level, class_243 position, class_3222 cause, boolean visualOnly) {
        class_1538 lightning = class_1299.field_6112.method_5883(level);
        // If the entity factory returns null, no bolt is spawned and the callers' other effects
        // still run.
        if (lightning == null) {
            return;
        }
        lightning.method_29495(position);
        lightning.method_29498(visualOnly);
        // A cause is attached only when one is given. completeSacrifice passes null.
        if (cause != null) {
            lightning.method_6961(cause);
        }
        level.method_8649(lightning);
    }

    private List<class_3222> nearbyPlayers(class_3222 center, double radius, boolean includeCenter) {
        double radiusSquared = radius * radius;
        List<class_3222> players = new ArrayList<>();
        // Only players in the centre player's own level are checked.
        for (class_3222 player : center.method_51469().method_18456()) {
            if (!includeCenter && player.method_5667().equals(center.method_5667())) {
                continue;
            }
            // Squared distances avoid a square root; a radius of 8 compares against 64, and the
            // edge is inclusive.
            if (player.method_5858(center) <= radiusSquared) {
                players.add(player);
            }
        }
        return players;
    }

    private boolean isNegativeEffect(class_6880<class_1291> effect) {
        // A fixed set of ten effect handles. Any effect not listed here counts as non-negative.
        return effect.equals(class_1294.field_5919)
                || effect.equals(class_1294.field_38092)
                || effect.equals(class_1294.field_5903)
                || effect.equals(class_1294.field_5901)
                || effect.equals(class_1294.field_5916)
                || effect.equals(class_1294.field_5899)
                || effect.equals(class_1294.field_5909)
                || effect.equals(class_1294.field_5908)
                || effect.equals(class_1294.field_5911)
                || effect.equals(class_1294.field_5920);
    }

    /**
     * Holds everything release needs without the player: the level key, the exact positions filled
     * and the block that was placed.
     */
    private record ActivePrison(UUID playerId, class_5321<class_1937> levelKey, List<class_2338> blocks,
            class_2248 block, long releaseAtTick) {
    }

    /**
     * Only nextPulseTick changes after creation; tick advances it on each pulse.
     */
    private static final class ActiveSanctuary {
        private final class_5321<class_1937> levelKey;
        private final class_243 center;
        private final double radius;
        private final long endsAtTick;
        private long nextPulseTick;

        private ActiveSanctuary(class_5321<class_1937> levelKey, class_243 center, double radius,
                long endsAtTick, long nextPulseTick) {
            this.levelKey = levelKey;
            this.center = center;
            this.radius = radius;
            this.endsAtTick = endsAtTick;
            this.nextPulseTick = nextPulseTick;
        }
    }
}
