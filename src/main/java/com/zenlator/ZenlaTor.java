/*
 * Acts as the mod's Fabric entry point: onInitialize loads the config, builds the ability service
 * and registers command, lifecycle, tick, join, block-break and death hooks. Server start sets the
 * shared server reference and loads leadership and realm data from a per-world folder. Server stop
 * cleans up, saves both and clears that reference, so anything reading server() sees null outside
 * a running server. Each server tick advances a counter that drives scheduled tasks, ability ticks
 * and the periodic leader aura. The remaining methods are shared helpers for attacker lookup, item
 * rewards, config id lookup and prefixed chat messages.
 */
package com.zenlator;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_124;
import net.minecraft.class_1264;
import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1676;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2168;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3481;
import net.minecraft.class_5218;
import net.minecraft.class_5250;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ZenlaTor implements ModInitializer {
    public static final String MOD_ID = "zenlator";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Set in onInitialize; get returns null before that.
     */
    private static ZenlaTor instance;

    private final LeadershipManager leadershipManager = new LeadershipManager(this);
    private final RealmManager realmManager = new RealmManager(this);
    private final CooldownManager cooldownManager = new CooldownManager();
    /**
     * Pending callbacks, each with the tick it is due at, drained from onServerTick.
     */
    private final List<ScheduledTask> scheduledTasks = new ArrayList<>();

    private LeaderConfig config;
    private AbilityService abilityService;
    private MinecraftServer server;
    /**
     * Never reset, even across a server stop and restart in the same process, so due ticks keep
     * increasing.
     */
    private long serverTick;
    /**
     * Countdown in ticks to the next aura pulse.
     */
    private int auraTicker;

    public static ZenlaTor get() {
        return instance;
    }

    @Override
    public void onInitialize() {
        instance = this;
        config = LeaderConfig.load();
        // Built after the config load and given the shared cooldown and realm managers, so it
        // works on the same state as this class.
        abilityService = new AbilityService(this, cooldownManager, realmManager);

        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
                LeaderCommands.register(dispatcher, this));

        ServerLifecycleEvents.SERVER_STARTED.register(this::onServerStarted);
        ServerLifecycleEvents.SERVER_STOPPING.register(this::onServerStopping);
        ServerTickEvents.END_SERVER_TICK.register(this::onServerTick);
        // handler.field_14140 is handed on as the joining class_3222.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, joinedServer) ->
                onPlayerJoin(handler.field_14140));
        PlayerBlockBreakEvents.AFTER.register((world, player, pos, state, blockEntity) -> {
            // Only class_3222 players breaking blocks in a class_3218 level reach onBlockBreak;
            // other events are ignored.
            if (player instanceof class_3222 serverPlayer
                    && world instanceof class_3218 serverLevel) {
                onBlockBreak(serverLevel, serverPlayer, pos, state);
            }
        });
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, damageSource) -> {
            if (entity instanceof class_3222 player) {
                onPlayerDeath(player, damageSource);
            }
        });

        LOGGER.info("Leader Mod initialized.");
    }

    private void onServerStarted(MinecraftServer startedServer) {
        server = startedServer;
        // Data lives in a folder named after MOD_ID under the world path returned for
        // class_5218.field_24188.
        Path dataDir = startedServer.method_27050(class_5218.field_24188).resolve(MOD_ID);
        try {
            Files.createDirectories(dataDir);
        } catch (IOException exception) {
            // Loading goes ahead anyway; LeadershipManager.save tries to create the folder again
            // and logs if that fails.
            LOGGER.error("Could not create Leader Mod data directory", exception);
        }
        leadershipManager.load(dataDir);
        realmManager.load(dataDir);
        // Resets the countdown, so the first pulse comes one full interval after start.
        auraTicker = auraIntervalTicks();
        LOGGER.info("Leader Mod loaded world data.");
    }

    private void onServerStopping(MinecraftServer stoppingServer) {
        // Cleanup runs while server is still set, and data is saved before the reference is
        // cleared.
        abilityService.cleanup();
        cooldownManager.clear();
        // Pending tasks are dropped without running.
        scheduledTasks.clear();
        leadershipManager.save();
        realmManager.save();
        server = null;
        LOGGER.info("Leader Mod saved world data.");
    }

    private void onServerTick(MinecraftServer tickingServer) {
        serverTick++;
        // Scheduled tasks run before abilities tick, so a task due now acts before this tick's
        // ability update.
        runScheduledTasks();
        abilityService.tick(serverTick);

        // While the aura is off the countdown is frozen; reloadConfig restarts it.
        if (!config.leader.passiveAura) {
            return;
        }

        auraTicker--;
        if (auraTicker > 0) {
            return;
        }

        // Example: auraIntervalSeconds 5 gives 100 ticks between pulses.
        auraTicker = auraIntervalTicks();
        runLeaderAura();
    }

    private void runScheduledTasks() {
        // Due tasks are removed first and run afterwards, so a task that calls schedule does not
        // change the list mid-iteration; such a new task waits for a later pass even with delay 0.
        List<Runnable> dueTasks = new ArrayList<>();
        Iterator<ScheduledTask> iterator = scheduledTasks.iterator();
        while (iterator.hasNext()) {
            ScheduledTask task = iterator.next();
            if (task.runAtTick <= serverTick) {
                dueTasks.add(task.runnable);
                iterator.remove();
            }
        }
        for (Runnable runnable : dueTasks) {
            runnable.run();
        }
    }

    /**
     * Negative delays count as 0. Example: delay 20 scheduled at tick 100 runs in the pass of tick
     * 120.
     */
    public void schedule(int delayTicks, Runnable runnable) {
        scheduledTasks.add(new ScheduledTask(serverTick + Math.max(0, delayTicks), runnable));
    }

    public long serverTick() {
        return serverTick;
    }

    public MinecraftServer server() {
        return server;
    }

    public LeaderConfig config() {
        return config;
    }

    public LeadershipManager leadership() {
        return leadershipManager;
    }

    public RealmManager realm() {
        return realmManager;
    }

    public AbilityService abilities() {
        return abilityService;
    }

    public void reloadConfig() {
        config = LeaderConfig.load();
        // Restarts the countdown, so a shorter interval takes effect without waiting out the old
        // one.
        auraTicker = auraIntervalTicks();
    }

    private int auraIntervalTicks() {
        // Intervals below 2 seconds are raised to 2, at 20 ticks per second, so a setting of 1
        // gives 40 ticks.
        return Math.max(2, config.leader.auraIntervalSeconds) * 20;
    }

    private void onPlayerJoin(class_3222 player) {
        // Updates the name cache and, if this player is the leader, the stored leader name.
        leadershipManager.recordName(player);
        // method_5834 gets true only while a bounty is recorded for this player; claiming a bounty
        // passes false.
        player.method_5834(realmManager.getBounty(player.method_5667()) != null);
        if (!config.leader.announceOnJoin) {
            return;
        }
        String leaderName = leadershipManager.getLeaderName();
        if (leaderName == null) {
            send(player, class_124.field_1080, "There is no elected leader. Use /leader vote <player>.");
        } else {
            send(player, class_124.field_1054,
                    "Current leader: " + leaderName + " | Decree: " + realmManager.getDecree().key());
        }
    }

    private void onPlayerDeath(class_3222 target, class_1282 source) {
        // Bounties are settled for every player death, before and regardless of the leader check.
        completeBountyIfNeeded(target, source);

        if (!leadershipManager.isLeader(target)) {
            return;
        }

        broadcast(class_124.field_1061, "Leader " + target.method_5820() + " has fallen.");
        // Without clearOnDeath the leader keeps the title after dying, and only the broadcast
        // happens.
        if (config.leader.clearOnDeath) {
            leadershipManager.clearLeader();
            realmManager.clearRebels();
            realmManager.setDecree(RealmManager.Decree.NONE);
            broadcast(class_124.field_1080, "The throne is empty. Start a new vote with /leader vote <player>.");
        }
    }

    private void completeBountyIfNeeded(class_3222 target, class_1282 source) {
        RealmManager.Bounty bounty = realmManager.getBounty(target.method_5667());
        class_3222 killer = attackingPlayer(source);
        // Self-kills and deaths without a player killer leave the bounty in place.
        if (bounty == null || killer == null || killer.method_5667().equals(target.method_5667())) {
            return;
        }

        realmManager.removeBounty(target.method_5667());
        target.method_5834(false);

        class_1792 rewardMaterial = configuredItem(config.realm.bounty.rewardMaterial, class_1802.field_8687);
        // At least one item is given even if the recorded reward is lower.
        giveItems(killer, rewardMaterial, Math.max(1, bounty.reward()));
        if (config.realm.bounty.rewardExperience > 0) {
            killer.method_7255(config.realm.bounty.rewardExperience);
        }
        killer.method_51469().method_8396(null, killer.method_24515(), class_3417.field_15195, class_3419.field_15248,
                1.0F, 1.1F);
        broadcast(class_124.field_1065, killer.method_5820() + " claimed the bounty on "
                + target.method_5820() + " for " + bounty.reward() + " " + itemName(rewardMaterial) + ".");
    }

    private void onBlockBreak(class_3218 level, class_3222 player, class_2338 pos, class_2680 state) {
        if (realmManager.getDecree() != RealmManager.Decree.PROSPERITY || !isOre(state)) {
            return;
        }
        // The roll from method_43058 must fall below the chance clamped to 0..1; with 0.25, a roll
        // of 0.1 passes and 0.3 stops here.
        if (level.field_9229.method_43058() >= clamp(config.decrees.prosperity.bonusDropChance, 0.0, 1.0)) {
            return;
        }

        class_1792 material = configuredItem(config.decrees.prosperity.bonusMaterial, class_1802.field_8687);
        int amount = Math.max(1, config.decrees.prosperity.bonusAmount);
        // Dropped at the block's centre, 0.5 in from the position on each axis.
        class_1264.method_5449(level, pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5,
                new class_1799(material, amount));
        if (config.decrees.prosperity.bonusExperience > 0) {
            player.method_7255(config.decrees.prosperity.bonusExperience);
        }
        if (config.decrees.prosperity.treasuryOnBonus > 0) {
            realmManager.addTreasury(config.decrees.prosperity.treasuryOnBonus);
        }
        send(player, class_124.field_1060, "Prosperity blessed your mining with " + amount + " " + itemName(material) + ".");
    }

    /**
     * True for a state in any of the listed tags or equal to one of the three listed blocks.
     */
    private boolean isOre(class_2680 state) {
        return state.method_26164(class_3481.field_29193)
                || state.method_26164(class_3481.field_29195)
                || state.method_26164(class_3481.field_28989)
                || state.method_26164(class_3481.field_29194)
                || state.method_26164(class_3481.field_23062)
                || state.method_26164(class_3481.field_28988)
                || state.method_26164(class_3481.field_28991)
                || state.method_26164(class_3481.field_28990)
                || state.method_27852(class_2246.field_23077)
                || state.method_27852(class_2246.field_10213)
                || state.method_27852(class_2246.field_22109);
    }

    /**
     * A pulse goes out only while the leader is online, alive and not a spectator.
     */
    private void runLeaderAura() {
        class_3222 leader = leadershipManager.getOnlineLeader();
        if (leader == null || !leader.method_5805() || leader.method_7325()) {
            return;
        }

        double radius = Math.max(1.0, config.leader.auraRadius);
        // Effects last two seconds past the interval, at least three seconds, so they don't lapse
        // between pulses: an interval of 5 gives 140 ticks against a 100-tick gap.
        int durationTicks = Math.max(3, config.leader.auraIntervalSeconds + 2) * 20;
        leader.method_6092(new class_1293(class_1294.field_5924, durationTicks, 0, true, false, true));
        leader.method_51469().method_14199(class_2398.field_11211, leader.method_23317(), leader.method_23318() + 1.2,
                leader.method_23321(), 18, 0.7, 0.5, 0.7, 0.03);

        // Only players in the leader's own level are checked, and the leader is skipped.
        for (class_3222 player : leader.method_51469().method_18456()) {
            if (Objects.equals(player.method_5667(), leader.method_5667())) {
                continue;
            }
            // The squared distance is compared with the squared radius, so radius 8 accepts up to
            // 64.
            if (player.method_5858(leader) <= radius * radius) {
                player.method_6092(new class_1293(class_1294.field_5907, durationTicks, 0, true, false, true));
            }
        }
    }

    /**
     * Only player-versus-player hits reach the ability service; self-inflicted damage and damage
     * from non-players are never cancelled here.
     */
    public boolean shouldCancelDamage(class_1309 damaged, class_1282 source) {
        if (!(damaged instanceof class_3222 victim)) {
            return false;
        }
        class_3222 attacker = attackingPlayer(source);
        if (attacker == null || attacker.method_5667().equals(victim.method_5667())) {
            return false;
        }
        return abilityService.shouldCancelDamage(attacker, victim);
    }

    /**
     * Unlike shouldCancelDamage, any living target qualifies and self-inflicted damage is passed
     * on too.
     */
    public float adjustIncomingDamage(class_1309 damaged, class_1282 source, float amount) {
        class_3222 attacker = attackingPlayer(source);
        if (attacker == null) {
            return amount;
        }
        return abilityService.adjustIncomingDamage(attacker, damaged, amount);
    }

    /**
     * Checks method_5529 first, then a class_1676 from method_5526 whose owner is a player, so a
     * projectile's player owner counts as the attacker.
     */
    public class_3222 attackingPlayer(class_1282 source) {
        class_1297 attacker = source.method_5529();
        if (attacker instanceof class_3222 player) {
            return player;
        }
        class_1297 direct = source.method_5526();
        if (direct instanceof class_1676 projectile
                && projectile.method_24921() instanceof class_3222 projectileOwner) {
            return projectileOwner;
        }
        return null;
    }

    /**
     * Hands out the amount in stacks capped by the item's maximum stack size. With a cap of 64, an
     * amount of 150 becomes 64, 64 and 22. A stack that doesn't fit in the inventory is dropped.
     * Amounts of 0 or less give nothing.
     */
    public void giveItems(class_3222 player, class_1792 item, int amount) {
        int remaining = Math.max(0, amount);
        while (remaining > 0) {
            int stackAmount = Math.min(remaining, item.method_7882());
            class_1799 stack = new class_1799(item, stackAmount);
            if (!player.method_7270(stack)) {
                player.method_7328(stack, false);
            }
            remaining -= stackAmount;
        }
    }

    /**
     * An unknown or malformed id yields the fallback rather than an error.
     */
    public class_1792 configuredItem(String value, class_1792 fallback) {
        class_2960 key = minecraftKey(value);
        if (key == null) {
            return fallback;
        }
        return class_7923.field_41178.method_17966(key).orElse(fallback);
    }

    public class_2248 configuredBlock(String value, class_2248 fallback) {
        class_2960 key = minecraftKey(value);
        if (key == null) {
            return fallback;
        }
        return class_7923.field_41175.method_17966(key).orElse(fallback);
    }

    public String itemName(class_1792 item) {
        class_2960 key = class_7923.field_41178.method_10221(item);
        return key == null ? item.toString() : key.method_12832();
    }

    // Falls back to the minecraft namespace; returns null for blank or unparsable ids.
    private class_2960 minecraftKey(String value) {
        if (value == null || value.isBlank()) {
            return null;
        }
        // Example: " Diamond " becomes minecraft:diamond, while an id with its own namespace keeps
        // it.
        String normalized = value.trim().toLowerCase(Locale.ROOT);
        if (!normalized.contains(":")) {
            normalized = "minecraft:" + normalized;
        }
        return class_2960.method_12829(normalized);
    }

    public void broadcast(class_124 color, String text) {
        if (server != null) {
            // Does nothing while no server is running, such as before start or after stop.
            server.method_3760().method_43514(prefixed(class_2561.method_43470(text).method_27692(color)), false);
        }
    }

    public void send(class_3222 player, class_124 color, String text) {
        player.method_43496(prefixed(class_2561.method_43470(text).method_27692(color)));
    }

    public void send(class_2168 source, class_124 color, String text) {
        source.method_9226(() -> prefixed(class_2561.method_43470(text).method_27692(color)), false);
    }

    public void fail(class_2168 source, String text) {
        source.method_9213(prefixed(class_2561.method_43470(text).method_27692(class_124.field_1061)));
    }

    /**
     * Every message helper goes through this, so each chat line starts with the same coloured tag.
     */
    public class_5250 prefixed(class_2561 body) {
        return class_2561.method_43470("[Leaders] ")
                .method_27692(class_124.field_1065)
                .method_10852(body);
    }

    public boolean isAdmin(class_2168 source) {
        return source.method_9259(2);
    }

    public boolean isAdmin(class_3222 player) {
        // False whenever the server is not running.
        return server != null && (server.method_3760().method_14569(player.method_7334())
                || server.method_19466(player.method_7334()));
    }

    /**
     * When min exceeds max the result is min.
     */
    public static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    private record ScheduledTask(long runAtTick, Runnable runnable) {
    }
}
