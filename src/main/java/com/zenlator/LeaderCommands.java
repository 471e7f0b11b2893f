/*
 * Registers a Brigadier "/leader" command tree and implements each subcommand as a static handler
 * that reads and changes mod state through the ZenlaTor instance captured at registration. Most
 * handlers follow one path: resolve the calling player and arguments, gate on leader or admin
 * rights through requireLeader or requireAdmin, check config limits and per-ability cooldowns,
 * then change state and announce the result with send or broadcast. Handlers return 1 when the
 * command took effect and 0 when it was refused or had nothing to do. State is shared through
 * mod.leadership() for the leader and votes, mod.realm() for decree, treasury, rebels and
 * bounties, and mod.abilities() for cooldowns and powers. Election, forced appointment,
 * abdication, overthrow and admin clear all empty the rebel set, and the last three also reset the
 * decree to NONE.
 */
package com.zenlator;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_124;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2186;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Stateless holder of static handlers; the only field is the constant suggestion list, so the
 * handlers can be called from any command execution without setup beyond register.
 */
public final class LeaderCommands {
    /**
     * Feeds only the tab suggestions for "/leader decree" and matches the wording of the
     * unknown-decree message; parsing is done by RealmManager.Decree.fromName, so a decree added
     * there must also be added here to be suggested.
     */
    private static final List<String> DECREES = List.of("none", "war", "peace", "prosperity", "storm");

    /**
     * Private so the class is never instantiated; everything is reached through register and the
     * static handlers.
     */
    private LeaderCommands() {
    }

    /**
     * Must be called once with the dispatcher before any "/leader" command can run; every lambda
     * captures the same mod instance, and handlers call mod.config() on each run instead of
     * caching it, so a reload takes effect without registering again.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher, ZenlaTor mod) {
        // No requires() clause is attached to any node, so every subcommand is visible and
        // parseable by everyone; permission checks happen inside the handlers. Bare "/leader" and
        // "help" both show help, "status" is an alias of "realm", and "judgment" routes to the
        // same "judgement" ability. IntegerArgumentType.integer(1) makes Brigadier reject amounts
        // and rewards below 1 before any handler runs.
        dispatcher.register(class_2170.method_9247("leader")
            .executes(context -> help(context, mod))
            .then(class_2170.method_9247("help")
                .executes(context -> help(context, mod)))
            .then(class_2170.method_9247("current")
                .executes(context -> current(context, mod)))
            .then(class_2170.method_9247("realm")
                .executes(context -> realm(context, mod)))
            .then(class_2170.method_9247("status")
                .executes(context -> realm(context, mod)))
            .then(class_2170.method_9247("votes")
                .executes(context -> votes(context, mod)))
            .then(class_2170.method_9247("vote")
                .then(class_2170.method_9244("player", class_2186.method_9305())
                    .executes(context -> vote(context, mod))))
            .then(class_2170.method_9247("abdicate")
                .executes(context -> abdicate(context, mod)))
            .then(class_2170.method_9247("tribute")
                .then(class_2170.method_9244("amount", IntegerArgumentType.integer(1))
                    .executes(context -> tribute(context, mod))))
            .then(class_2170.method_9247("tax")
                .executes(context -> tax(context, mod)))
            .then(class_2170.method_9247("decree")
                .then(class_2170.method_9244("type", StringArgumentType.word())
                    .suggests((context, builder) -> class_2172.method_9265(DECREES, builder))
                    .executes(context -> decree(context, mod))))
            .then(class_2170.method_9247("rebel")
                .executes(context -> rebel(context, mod)))
            .then(class_2170.method_9247("rebels")
                .executes(context -> rebels(context, mod)))
            .then(class_2170.method_9247("bounty")
                .then(class_2170.method_9244("player", class_2186.method_9305())
                    .then(class_2170.method_9244("reward", IntegerArgumentType.integer(1))
                        .executes(context -> bounty(context, mod)))))
            .then(class_2170.method_9247("bounties")
                .executes(context -> bounties(context, mod)))
            .then(class_2170.method_9247("clearbounty")
                .then(class_2170.method_9244("player", class_2186.method_9305())
                    .executes(context -> clearBounty(context, mod))))
            .then(class_2170.method_9247("lightning")
                .then(class_2170.method_9244("player", class_2186.method_9305())
                    .executes(context -> targetAbility(context, mod, "lightning"))))
            .then(class_2170.method_9247("imprison")
                .then(class_2170.method_9244("player", class_2186.method_9305())
                    .executes(context -> targetAbility(context, mod, "imprison"))))
            .then(class_2170.method_9247("rally")
                .executes(context -> selfAbility(context, mod, "rally")))
            .then(class_2170.method_9247("judgement")
                .then(class_2170.method_9244("player", class_2186.method_9305())
                    .executes(context -> targetAbility(context, mod, "judgement"))))
            .then(class_2170.method_9247("judgment")
                .then(class_2170.method_9244("player", class_2186.method_9305())
                    .executes(context -> targetAbility(context, mod, "judgement"))))
            .then(class_2170.method_9247("pardon")
                .then(class_2170.method_9244("player", class_2186.method_9305())
                    .executes(context -> targetAbility(context, mod, "pardon"))))
            .then(class_2170.method_9247("sacrifice")
                .then(class_2170.method_9244("player", class_2186.method_9305())
                    .executes(context -> sacrifice(context, mod))))
            .then(class_2170.method_9247("exile")
                .then(class_2170.method_9244("player", class_2186.method_9305())
                    .executes(context -> targetAbility(context, mod, "exile"))))
            .then(class_2170.method_9247("sanctuary")
                .executes(context -> selfAbility(context, mod, "sanctuary")))
            .then(class_2170.method_9247("warcry")
                .executes(context -> selfAbility(context, mod, "warcry")))
            .then(class_2170.method_9247("beacon")
                .executes(context -> selfAbility(context, mod, "beacon")))
            .then(class_2170.method_9247("feast")
                .executes(context -> selfAbility(context, mod, "feast")))
            .then(class_2170.method_9247("summon")
                .then(class_2170.method_9244("player", class_2186.method_9305())
                    .executes(context -> targetAbility(context, mod, "summon"))))
            .then(class_2170.method_9247("loyalty")
                .then(class_2170.method_9244("player", class_2186.method_9305())
                    .executes(context -> targetAbility(context, mod, "loyalty"))))
            .then(class_2170.method_9247("crown")
                .executes(context -> selfAbility(context, mod, "crown")))
            .then(class_2170.method_9247("proclaim")
                .then(class_2170.method_9244("message", StringArgumentType.greedyString())
                    .executes(context -> proclaim(context, mod))))
            .then(class_2170.method_9247("locate")
                .then(class_2170.method_9244("player", class_2186.method_9305())
                    .executes(context -> locate(context, mod))))
            .then(class_2170.method_9247("force")
                .then(class_2170.method_9244("player", class_2186.method_9305())
                    .executes(context -> force(context, mod))))
            .then(class_2170.method_9247("clear")
                .executes(context -> clear(context, mod)))
            .then(class_2170.method_9247("reload")
                .executes(context -> reload(context, mod))));
    }

    /**
     * Each line is sent as a supplier with false as the second argument, the same form used by
     * every multi-line listing in this class; always returns 1.
     */
    private static int help(CommandContext<class_2168> context, ZenlaTor mod) {
        class_2168 source = context.getSource();
        source.method_9226(() -> class_2561.method_43470("Leader Mod commands:").method_27692(class_124.field_1065), false);
        source.method_9226(() -> class_2561.method_43470("/leader realm").method_27692(class_124.field_1054).method_10852(class_2561.method_43470(" - show leader, decree, treasury, rebels, and bounties.").method_27692(class_124.field_1080)), false);
        source.method_9226(() -> class_2561.method_43470("/leader vote <player>").method_27692(class_124.field_1054).method_10852(class_2561.method_43470(" - vote for a leader.").method_27692(class_124.field_1080)), false);
        source.method_9226(() -> class_2561.method_43470("/leader tribute <amount>").method_27692(class_124.field_1054).method_10852(class_2561.method_43470(" - contribute treasury material.").method_27692(class_124.field_1080)), false);
        source.method_9226(() -> class_2561.method_43470("/leader rebel").method_27692(class_124.field_1054).method_10852(class_2561.method_43470(" - join or leave a rebellion.").method_27692(class_124.field_1080)), false);
        source.method_9226(() -> class_2561.method_43470("/leader bounties").method_27692(class_124.field_1054).method_10852(class_2561.method_43470(" - list active bounties.").method_27692(class_124.field_1080)), false);
        source.method_9226(() -> class_2561.method_43470("/leader lightning|imprison|judgement|pardon <player>").method_27692(class_124.field_1054).method_10852(class_2561.method_43470(" - use target powers.").method_27692(class_124.field_1080)), false);
        source.method_9226(() -> class_2561.method_43470("/leader rally|sanctuary|warcry|beacon|feast|crown").method_27692(class_124.field_1054).method_10852(class_2561.method_43470(" - use area or self powers.").method_27692(class_124.field_1080)), false);
        source.method_9226(() -> class_2561.method_43470("/leader exile|summon|loyalty|bounty|locate <player>").method_27692(class_124.field_1054).method_10852(class_2561.method_43470(" - use realm powers.").method_27692(class_124.field_1080)), false);
        source.method_9226(() -> class_2561.method_43470("/leader decree <none|war|peace|prosperity|storm>").method_27692(class_124.field_1054), false);
        source.method_9226(() -> class_2561.method_43470("/leader proclaim <message>").method_27692(class_124.field_1054).method_10852(class_2561.method_43470(" - broadcast a royal message.").method_27692(class_124.field_1080)), false);
        // The admin line is appended only when mod.isAdmin accepts the source, which is the same
        // test requireAdmin applies to force, clear and reload.
        if (mod.isAdmin(source)) {
            source.method_9226(() -> class_2561.method_43470("/leader force <player>|clear|reload").method_27692(class_124.field_1054).method_10852(class_2561.method_43470(" - admin controls.").method_27692(class_124.field_1080)), false);
        }
        return 1;
    }

    /**
     * Returns 0 when getLeaderName yields null, which this class treats as an empty throne
     * throughout.
     */
    private static int current(CommandContext<class_2168> context, ZenlaTor mod) {
        String leaderName = mod.leadership().getLeaderName();
        if (leaderName == null) {
            mod.send(context.getSource(), class_124.field_1080, "There is no elected leader.");
            return 0;
        }
        mod.send(context.getSource(), class_124.field_1054, "Current leader: " + leaderName);
        return 1;
    }

    /**
     * Reads every value live and sends five fixed lines, substituting "None" for a null leader
     * name; always returns 1, even with an empty throne.
     */
    private static int realm(CommandContext<class_2168> context, ZenlaTor mod) {
        String leaderName = mod.leadership().getLeaderName();
        class_1792 material = treasuryMaterial(mod);
        mod.send(context.getSource(), class_124.field_1065, "Realm status:");
        // leaderName is captured once before the lines are built, while the later lines call
        // mod.realm() inside their suppliers, so they read the realm state at the moment each
        // supplier is evaluated.
        context.getSource().method_9226(() -> class_2561.method_43470("- Leader: ").method_27692(class_124.field_1080).method_10852(class_2561.method_43470(leaderName == null ? "None" : leaderName).method_27692(class_124.field_1068)), false);
        context.getSource().method_9226(() -> class_2561.method_43470("- Decree: ").method_27692(class_124.field_1080).method_10852(class_2561.method_43470(mod.realm().getDecree().key()).method_27692(class_124.field_1068)).method_10852(class_2561.method_43470(" (" + mod.realm().getDecree().description() + ")").method_27692(class_124.field_1080)), false);
        context.getSource().method_9226(() -> class_2561.method_43470("- Treasury: ").method_27692(class_124.field_1080).method_10852(class_2561.method_43470(mod.realm().getTreasury() + " " + mod.itemName(material)).method_27692(class_124.field_1054)), false);
        context.getSource().method_9226(() -> class_2561.method_43470("- Rebels: ").method_27692(class_124.field_1080).method_10852(class_2561.method_43470(mod.realm().countOnlineRebels() + " online, " + mod.realm().getTotalRebels() + " total").method_27692(class_124.field_1061)), false);
        context.getSource().method_9226(() -> class_2561.method_43470("- Bounties: ").method_27692(class_124.field_1080).method_10852(class_2561.method_43470(String.valueOf(mod.realm().getBounties().size())).method_27692(class_124.field_1054)), false);
        return 1;
    }

    /**
     * Prints the required vote count followed by one line per entry of getVoteSummary, in the
     * map's own iteration order.
     */
    private static int votes(CommandContext<class_2168> context, ZenlaTor mod) {
        Map<String, Integer> summary = mod.leadership().getVoteSummary();
        // An empty summary returns 0 before the required-vote line, so that line appears only once
        // at least one vote exists.
        if (summary.isEmpty()) {
            mod.send(context.getSource(), class_124.field_1080, "No votes have been cast.");
            return 0;
        }

        // getRequiredVotes is passed the current config, so the figure shown follows any reloaded
        // threshold rather than a value stored when votes were cast.
        mod.send(context.getSource(), class_124.field_1054, "Votes needed: " + mod.leadership().getRequiredVotes(mod.config()) + " of " + mod.leadership().getEligibleVoters() + " eligible online voter(s).");
        for (Map.Entry<String, Integer> entry : summary.entrySet()) {
            context.getSource().method_9226(() -> class_2561.method_43470("- ")
                .method_27692(class_124.field_1080)
                .method_10852(class_2561.method_43470(entry.getKey()).method_27692(class_124.field_1068))
                .method_10852(class_2561.method_43470(": " + entry.getValue())
                    .method_27692(class_124.field_1054)), false);
        }
        return 1;
    }

    /**
     * Casts the caller's vote through LeadershipManager.vote and turns its outcome status into
     * feedback; only a denied self-vote returns 0, every other status returns 1.
     */
    private static int vote(CommandContext<class_2168> context, ZenlaTor mod) throws CommandSyntaxException {
        class_3222 voter = context.getSource().method_9207();
        // The method_7325 check on the voter runs before the candidate argument is resolved, so a
        // refused voter never reaches LeadershipManager.vote.
        if (voter.method_7325()) {
            mod.send(voter, class_124.field_1061, "Spectators cannot vote.");
            return 0;
        }

        class_3222 candidate = class_2186.method_9315(context, "player");
        LeadershipManager.VoteOutcome outcome = mod.leadership().vote(voter, candidate, mod.config());
        // NOT_ENOUGH_VOTERS and RECORDED both mean the vote was stored; they differ only in
        // whether the tally against the required count can be shown yet.
        switch (outcome.status()) {
            case SELF_VOTE_DENIED -> {
                mod.send(voter, class_124.field_1061, "You cannot vote for yourself.");
                return 0;
            }
            case NOT_ENOUGH_VOTERS -> mod.send(voter, class_124.field_1054, "Vote recorded for " + outcome.candidateName() + ". Online voters: " + outcome.eligibleVoters() + ". Required minimum not met yet.");
            case RECORDED -> mod.send(voter, class_124.field_1060, "Vote recorded for " + outcome.candidateName() + " (" + outcome.candidateVotes() + "/" + outcome.requiredVotes() + ").");
            // Winning an election empties the rebel set so support gathered against the previous
            // leader does not carry over; the existing decree is left in place.
            case ELECTED -> {
                mod.realm().clearRebels();
                celebrate(candidate);
                mod.broadcast(class_124.field_1065, outcome.candidateName() + " has been elected leader with " + outcome.candidateVotes() + "/" + outcome.requiredVotes() + " required votes.");
            }
            // Any other status falls through silently and the handler still returns 1.
            default -> {
            }
        }
        return 1;
    }

    /**
     * LeadershipManager.abdicate decides whether the caller may step down; a false result means
     * nothing changed, so the handler returns 0 before touching realm state.
     */
    private static int abdicate(CommandContext<class_2168> context, ZenlaTor mod) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9207();
        if (!mod.leadership().abdicate(player)) {
            mod.send(player, class_124.field_1061, "Only the current leader can abdicate.");
            return 0;
        }
        // Mirrors the overthrow path in rebel: with no leader there is nothing to rebel against,
        // and the decree goes back to NONE.
        mod.realm().clearRebels();
        mod.realm().setDecree(RealmManager.Decree.NONE);
        mod.broadcast(class_124.field_1080, player.method_5820() + " abdicated. The throne is empty.");
        return 1;
    }

    /**
     * Moves items from the caller's inventory into the treasury; the amount is at least 1 because
     * the argument type enforces it.
     */
    private static int tribute(CommandContext<class_2168> context, ZenlaTor mod) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9207();
        int amount = IntegerArgumentType.getInteger(context, "amount");
        class_1792 material = treasuryMaterial(mod);
        // Counting before removing is what keeps removeItems from being asked for more than the
        // player holds, so the treasury never gains more than was taken.
        int available = countItems(player, material);
        if (available < amount) {
            mod.send(player, class_124.field_1061, "You only have " + available + " " + mod.itemName(material) + ".");
            return 0;
        }

        // Items are removed first and the treasury is credited with the full requested amount,
        // which is exact because the count check just passed.
        removeItems(player, material, amount);
        mod.realm().addTreasury(amount);
        mod.send(player, class_124.field_1060, "You contributed " + amount + " " + mod.itemName(material) + " to the treasury.");
        // broadcastMin is raised to 0 at least, so a negative setting makes every tribute public;
        // with broadcastMin 64, a tribute of 64 is announced and one of 63 is not.
        if (amount >= Math.max(0, mod.config().realm.tribute.broadcastMin)) {
            mod.broadcast(class_124.field_1060, player.method_5820() + " made a major tribute of " + amount + " " + mod.itemName(material) + ".");
        }
        return 1;
    }

    /**
     * Collects up to a fixed amount from every online player except the leader and admins, then
     * credits the treasury once with the total.
     */
    private static int tax(CommandContext<class_2168> context, ZenlaTor mod) throws CommandSyntaxException {
        class_3222 leader = requireLeader(context, mod);
        if (leader == null) {
            return 0;
        }
        // The cooldown is consumed before any collection, so a run that collects nothing still
        // starts the cooldown and still broadcasts a total of 0.
        if (!mod.abilities().tryConsumeCooldown(leader, "tax", mod.config().realm.tax.cooldownSeconds)) {
            return 0;
        }

        class_1792 material = treasuryMaterial(mod);
        // Forced to at least 1 so a zero or negative setting still taxes something.
        int amountPerPlayer = Math.max(1, mod.config().realm.tax.amountPerPlayer);
        int collected = 0;
        int taxedPlayers = 0;
        // Walks the server's player list as seen through the leader; players are compared by
        // method_5667 rather than by object identity.
        for (class_3222 player : leader.field_13995.method_3760().method_14571()) {
            if (player.method_5667().equals(leader.method_5667()) || mod.isAdmin(player)) {
                continue;
            }
            // Each player pays the smaller of the rate and what they hold: with a rate of 5, a
            // player holding 3 pays 3 and one holding 12 pays 5; players with none are skipped and
            // not counted as taxed.
            int amount = Math.min(amountPerPlayer, countItems(player, material));
            if (amount <= 0) {
                continue;
            }
            removeItems(player, material, amount);
            collected += amount;
            taxedPlayers++;
            mod.send(player, class_124.field_1054, "The leader collected " + amount + " " + mod.itemName(material) + " in taxes.");
        }
        // A single treasury update after the loop keeps the credited total equal to the sum
        // removed from all players.
        mod.realm().addTreasury(collected);
        mod.broadcast(class_124.field_1054, leader.method_5820() + " collected " + collected + " " + mod.itemName(material) + " in taxes from " + taxedPlayers + " player(s).");
        return 1;
    }

    /**
     * Validates the decree name before consuming the cooldown, so a typo does not cost the leader
     * the cooldown.
     */
    private static int decree(CommandContext<class_2168> context, ZenlaTor mod) throws CommandSyntaxException {
        class_3222 leader = requireLeader(context, mod);
        if (leader == null) {
            return 0;
        }
        String value = StringArgumentType.getString(context, "type");
        // Parsing goes through Decree.fromName, not the DECREES list, so only names that method
        // accepts are applied.
        Optional<RealmManager.Decree> decree = RealmManager.Decree.fromName(value);
        if (decree.isEmpty()) {
            mod.send(leader, class_124.field_1061, "Unknown decree. Use none, war, peace, prosperity, or storm.");
            return 0;
        }
        // The cooldown check comes after validation but before setDecree; when it fails the
        // handler returns 0 and the decree is unchanged.
        if (!mod.abilities().tryConsumeCooldown(leader, "decree", mod.config().realm.decree.cooldownSeconds)) {
            return 0;
        }

        mod.realm().setDecree(decree.get());
        mod.broadcast(class_124.field_1065, leader.method_5820() + " decreed " + decree.get().key() + ": " + decree.get().description() + ".");
        return 1;
    }

    /**
     * Toggles the caller's rebel membership and, on a join, checks whether support is now enough
     * to remove the leader.
     */
    private static int rebel(CommandContext<class_2168> context, ZenlaTor mod) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9207();
        if (player.method_7325()) {
            mod.send(player, class_124.field_1061, "Spectators cannot join a rebellion.");
            return 0;
        }
        // Only getLeaderId is tested here, while the overthrow message later reads getLeaderName.
        if (mod.leadership().getLeaderId() == null) {
            mod.send(player, class_124.field_1061, "There is no leader to rebel against.");
            return 0;
        }
        if (mod.leadership().isLeader(player)) {
            mod.send(player, class_124.field_1061, "The leader cannot join their own rebellion.");
            return 0;
        }

        // toggleRebel returns true when the player is now a rebel and false when they were just
        // removed, which selects the join or leave branch.
        boolean joined = mod.realm().toggleRebel(player);
        int current = mod.realm().countOnlineRebels();
        // Computed after the toggle, so the caller, who is neither a spectator nor the leader, is
        // already in the eligible count.
        int required = requiredRebels(mod);
        if (!joined) {
            mod.broadcast(class_124.field_1080, player.method_5820() + " left the rebellion (" + current + "/" + required + ").");
            return 1;
        }

        mod.broadcast(class_124.field_1061, player.method_5820() + " joined the rebellion (" + current + "/" + required + ").");
        // Both thresholds must hold: with 5 eligible players at 60 percent, requiredRebels gives
        // 3, but a minOnlineRebels of 4 means the fourth online rebel triggers the overthrow. A
        // leave never overthrows, because that branch has already returned.
        if (current >= required && current >= mod.config().realm.rebellion.minOnlineRebels) {
            // The name is read before clearLeader so the broadcast can still name the deposed
            // leader.
            String oldLeader = mod.leadership().getLeaderName();
            mod.leadership().clearLeader();
            mod.realm().clearRebels();
            mod.realm().setDecree(RealmManager.Decree.NONE);
            mod.broadcast(class_124.field_1079, "The rebellion overthrew " + oldLeader + ". The throne is empty.");
        }
        return 1;
    }

    /**
     * Always returns 1, even when no rebels are listed.
     */
    private static int rebels(CommandContext<class_2168> context, ZenlaTor mod) {
        int required = requiredRebels(mod);
        mod.send(context.getSource(), class_124.field_1061, "Rebellion support: " + mod.realm().countOnlineRebels() + "/" + required + " online rebels, " + mod.realm().getTotalRebels() + " total.");
        // A summary value of exactly 1 is shown as online and any other value as offline.
        for (Map.Entry<String, Integer> entry : mod.realm().getRebelSummary().entrySet()) {
            context.getSource().method_9226(() -> class_2561.method_43470("- ")
                .method_27692(class_124.field_1080)
                .method_10852(class_2561.method_43470(entry.getKey()).method_27692(class_124.field_1068))
                .method_10852(class_2561.method_43470(entry.getValue() == 1 ? " online" : " offline")
                    .method_27692(class_124.field_1080)), false);
        }
        return 1;
    }

    /**
     * Checks run in a fixed order: leader rights, target not the leader, reward range, treasury
     * balance, cooldown, then the actual spend; every failure before the cooldown check leaves the
     * cooldown untouched.
     */
    private static int bounty(CommandContext<class_2168> context, ZenlaTor mod) throws CommandSyntaxException {
        class_3222 leader = requireLeader(context, mod);
        if (leader == null) {
            return 0;
        }
        class_3222 target = class_2186.method_9315(context, "player");
        if (mod.leadership().isLeader(target)) {
            mod.send(leader, class_124.field_1061, "You cannot place a bounty on the current leader.");
            return 0;
        }

        int reward = IntegerArgumentType.getInteger(context, "reward");
        // Both bounds are repaired rather than rejected: minReward 0 with maxReward 0 gives a
        // range of 1 to 1, and a maxReward below minReward is raised to it.
        int min = Math.max(1, mod.config().realm.bounty.minReward);
        int max = Math.max(min, mod.config().realm.bounty.maxReward);
        if (reward < min || reward > max) {
            mod.send(leader, class_124.field_1061, "Bounty rewards must be between " + min + " and " + max + ".");
            return 0;
        }
        // Pre-checking the balance keeps a leader with too little tribute from spending the
        // cooldown on a bounty that cannot be funded.
        if (mod.realm().getTreasury() < reward) {
            mod.send(leader, class_124.field_1061, "The treasury only has " + mod.realm().getTreasury() + " tribute.");
            return 0;
        }
        // The cooldown is consumed before spendTreasury, so if the spend still fails at the next
        // step the cooldown is already used.
        if (!mod.abilities().tryConsumeCooldown(leader, "bounty", mod.config().realm.bounty.cooldownSeconds)) {
            return 0;
        }
        // Funds leave the treasury only through spendTreasury's success path; the bounty is
        // recorded only after that.
        if (!mod.realm().spendTreasury(reward)) {
            mod.send(leader, class_124.field_1061, "The treasury could not fund that bounty.");
            return 0;
        }

        mod.realm().addBounty(target, reward, leader.method_5820());
        // method_5834(true) is applied to the target here and reversed with false in clearBounty,
        // so the two calls must stay paired.
        target.method_5834(true);
        class_1792 material = bountyMaterial(mod);
        mod.broadcast(class_124.field_1079, leader.method_5820() + " placed a bounty of " + reward + " " + mod.itemName(material) + " on " + target.method_5820() + ".");
        return 1;
    }

    /**
     * The reward is debited from the treasury count but shown in the bounty material's name; the
     * two items come from separate config keys.
     */
    private static int bounties(CommandContext<class_2168> context, ZenlaTor mod) {
        if (mod.realm().getBounties().isEmpty()) {
            mod.send(context.getSource(), class_124.field_1080, "There are no active bounties.");
            return 0;
        }

        class_1792 material = bountyMaterial(mod);
        mod.send(context.getSource(), class_124.field_1054, "Active bounties:");
        for (RealmManager.Bounty bounty : mod.realm().getBounties()) {
            context.getSource().method_9226(() -> class_2561.method_43470("- ")
                .method_27692(class_124.field_1080)
                .method_10852(class_2561.method_43470(bounty.targetName()).method_27692(class_124.field_1068))
                .method_10852(class_2561.method_43470(": " + bounty.reward() + " " + mod.itemName(material) + " by " + bounty.sponsorName())
                    .method_27692(class_124.field_1054)), false);
        }
        return 1;
    }

    /**
     * The target is resolved before the permission check, so a bad player argument reports a
     * syntax error even to callers who lack rights.
     */
    private static int clearBounty(CommandContext<class_2168> context, ZenlaTor mod) throws CommandSyntaxException {
        class_3222 target = class_2186.method_9315(context, "player");
        // Admin sources pass without being players; everyone else must resolve to a player who is
        // the current leader.
        if (!mod.isAdmin(context.getSource())) {
            class_3222 player = context.getSource().method_9207();
            if (!mod.leadership().isLeader(player)) {
                mod.send(player, class_124.field_1061, "Only the leader or an admin can clear bounties.");
                return 0;
            }
        }

        RealmManager.Bounty bounty = mod.realm().removeBounty(target.method_5667());
        if (bounty == null) {
            mod.fail(context.getSource(), "That player has no bounty.");
            return 0;
        }
        // The full reward is returned to the treasury, the reverse of the spend in bounty.
        mod.realm().addTreasury(bounty.reward());
        target.method_5834(false);
        mod.broadcast(class_124.field_1080, "The bounty on " + target.method_5820() + " was cleared and refunded to the treasury.");
        return 1;
    }

    /**
     * Dispatches a named target ability after the leader check; the ability method's boolean
     * becomes the result, and a name with no case falls to default and returns 0.
     */
    private static int targetAbility(CommandContext<class_2168> context, ZenlaTor mod, String ability) throws CommandSyntaxException {
        class_3222 leader = requireLeader(context, mod);
        if (leader == null) {
            return 0;
        }
        class_3222 target = class_2186.method_9315(context, "player");
        // The strings must match those passed from register; both "judgement" and "judgment"
        // arrive here as "judgement".
        boolean used = switch (ability) {
            case "lightning" -> mod.abilities().lightning(leader, target);
            case "imprison" -> mod.abilities().imprison(leader, target);
            case "judgement" -> mod.abilities().judgement(leader, target);
            case "pardon" -> mod.abilities().pardon(leader, target);
            case "exile" -> mod.abilities().exile(leader, target);
            case "summon" -> mod.abilities().summon(leader, target);
            case "loyalty" -> mod.abilities().loyalty(leader, target);
            default -> false;
        };
        return used ? 1 : 0;
    }

    /**
     * Same dispatch as targetAbility for abilities that take no target; each ability method
     * decides for itself whether it took effect.
     */
    private static int selfAbility(CommandContext<class_2168> context, ZenlaTor mod, String ability) throws CommandSyntaxException {
        class_3222 leader = requireLeader(context, mod);
        if (leader == null) {
            return 0;
        }
        boolean used = switch (ability) {
            case "rally" -> mod.abilities().rally(leader);
            case "sanctuary" -> mod.abilities().sanctuary(leader);
            case "warcry" -> mod.abilities().warcry(leader);
            case "beacon" -> mod.abilities().beacon(leader);
            case "feast" -> mod.abilities().feast(leader);
            case "crown" -> mod.abilities().crown(leader);
            default -> false;
        };
        return used ? 1 : 0;
    }

    /**
     * Kept apart from targetAbility because of its own rule about targeting the leader.
     */
    private static int sacrifice(CommandContext<class_2168> context, ZenlaTor mod) throws CommandSyntaxException {
        class_3222 leader = requireLeader(context, mod);
        if (leader == null) {
            return 0;
        }
        class_3222 target = class_2186.method_9315(context, "player");
        // When allowTargetLeader is false, a leader-targeting sacrifice is refused here before the
        // ability runs, including a leader naming themselves.
        if (!mod.config().sacrifice.allowTargetLeader && mod.leadership().isLeader(target)) {
            mod.send(leader, class_124.field_1061, "The current leader cannot be sacrificed.");
            return 0;
        }
        return mod.abilities().sacrifice(leader, target) ? 1 : 0;
    }

    /**
     * The greedy string argument passes the whole rest of the input, spaces included, to
     * abilities().proclaim.
     */
    private static int proclaim(CommandContext<class_2168> context, ZenlaTor mod) throws CommandSyntaxException {
        class_3222 leader = requireLeader(context, mod);
        if (leader == null) {
            return 0;
        }
        return mod.abilities().proclaim(leader, StringArgumentType.getString(context, "message")) ? 1 : 0;
    }

    /**
     * Reports the target's location to the leader only; the target is resolved before the cooldown
     * so a bad name does not consume it.
     */
    private static int locate(CommandContext<class_2168> context, ZenlaTor mod) throws CommandSyntaxException {
        class_3222 leader = requireLeader(context, mod);
        if (leader == null) {
            return 0;
        }
        class_3222 target = class_2186.method_9315(context, "player");
        // This cooldown length comes from the abilities section of the config, not the realm
        // section used by tax, decree and bounty.
        if (!mod.abilities().tryConsumeCooldown(leader, "locate", mod.config().abilities.locate.cooldownSeconds)) {
            return 0;
        }

        // The dimension text comes from the target's world key, and the coordinates are the three
        // integer values from method_31477, method_31478 and method_31479.
        String dimension = target.method_37908().method_27983().method_29177().toString();
        mod.send(leader, class_124.field_1054, target.method_5820() + " is in " + dimension + " at " + target.method_31477() + ", " + target.method_31478() + ", " + target.method_31479() + ".");
        leader.method_51469().method_8396(null, leader.method_24515(), class_3417.field_14627, class_3419.field_15248, 0.8F, 1.6F);
        return 1;
    }

    /**
     * Admin-only appointment that skips voting entirely; it empties the rebel set like an election
     * but leaves the decree as it was, unlike clear.
     */
    private static int force(CommandContext<class_2168> context, ZenlaTor mod) throws CommandSyntaxException {
        if (!requireAdmin(context, mod)) {
            return 0;
        }
        class_3222 target = class_2186.method_9315(context, "player");
        mod.leadership().setLeader(target, mod.config());
        // setLeader gets the current config, the same way LeadershipManager.vote does.
        mod.realm().clearRebels();
        celebrate(target);
        mod.broadcast(class_124.field_1065, target.method_5820() + " has been appointed leader.");
        return 1;
    }

    /**
     * Admin-only reset of leader, rebels and decree, the same three steps taken when a rebellion
     * succeeds.
     */
    private static int clear(CommandContext<class_2168> context, ZenlaTor mod) {
        if (!requireAdmin(context, mod)) {
            return 0;
        }
        mod.leadership().clearLeader();
        mod.realm().clearRebels();
        mod.realm().setDecree(RealmManager.Decree.NONE);
        mod.broadcast(class_124.field_1080, "The leader has been cleared.");
        return 1;
    }

    /**
     * Reloads through mod.reloadConfig; because handlers call mod.config() at run time, the new
     * values apply from the next command on.
     */
    private static int reload(CommandContext<class_2168> context, ZenlaTor mod) {
        if (!requireAdmin(context, mod)) {
            return 0;
        }
        mod.reloadConfig();
        mod.send(context.getSource(), class_124.field_1060, "Leader Mod reloaded.");
        return 1;
    }

    /**
     * Returns the calling player when they are the leader or an admin, otherwise messages them and
     * returns null; every caller must check for null and return 0. An admin who is not the leader
     * is returned too and acts as the leader.
     */
    private static class_3222 requireLeader(CommandContext<class_2168> context, ZenlaTor mod) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9207();
        // The source must resolve to a player through method_9207 even for admins; its
        // CommandSyntaxException is passed up to Brigadier.
        if (!mod.leadership().isLeader(player) && !mod.isAdmin(context.getSource())) {
            mod.send(player, class_124.field_1061, "Only the elected leader can use that ability.");
            return null;
        }
        return player;
    }

    /**
     * Unlike requireLeader, this does not need the source to be a player, so admin commands also
     * work from non-player sources.
     */
    private static boolean requireAdmin(CommandContext<class_2168> context, ZenlaTor mod) {
        if (mod.isAdmin(context.getSource())) {
            return true;
        }
        mod.fail(context.getSource(), "You need operator permission for this command.");
        return false;
    }

    // Rebels needed: the configured percentage of online non-spectator, non-leader players, at least one.
    private static int requiredRebels(ZenlaTor mod) {
        // With no server instance the count stays 0 and becomes 1. For example, 7 eligible players
        // at a requiredPercent of 50 give ceil(3.5), which is 4 rebels.
        int eligible = 0;
        if (mod.server() != null) {
            for (class_3222 player : mod.server().method_3760().method_14571()) {
                if (!player.method_7325() && !mod.leadership().isLeader(player)) {
                    eligible++;
                }
            }
        }
        // Lifting eligible to 1 keeps the result at 1 or more even on an empty server, since 1
        // times any percent above 0 rounds up to 1.
        eligible = Math.max(1, eligible);
        double percent = ZenlaTor.clamp(mod.config().realm.rebellion.requiredPercent, 1.0, 100.0);
        // Rounding up means any fraction demands a whole extra rebel: 3 eligible at 40 percent is
        // 1.2, which becomes 2.
        return Math.max(1, (int) Math.ceil(eligible * (percent / 100.0)));
    }

    /**
     * Both material helpers resolve through configuredItem with the same second argument, so they
     * differ only in which config key they read.
     */
    private static class_1792 treasuryMaterial(ZenlaTor mod) {
        return mod.configuredItem(mod.config().realm.treasury.material, class_1802.field_8687);
    }

    /**
     * Used only for display in bounty and bounties; the treasury debit itself is in treasury
     * units.
     */
    private static class_1792 bountyMaterial(ZenlaTor mod) {
        return mod.configuredItem(mod.config().realm.bounty.rewardMaterial, class_1802.field_8687);
    }

    /**
     * Sums stack sizes across every slot from method_5439 whose stack is non-empty and matches the
     * item, so items split over several slots count together.
     */
    private static int countItems(class_3222 player, class_1792 item) {
        class_1661 inventory = player.method_31548();
        int count = 0;
        for (int slot = 0; slot < inventory.method_5439(); slot++) {
            class_1799 stack = inventory.method_5438(slot);
            // method_7960 excludes empty stacks before the item match is tested.
            if (!stack.method_7960() && stack.method_31574(item)) {
                count += stack.method_7947();
            }
        }
        return count;
    }

    /**
     * Precondition: the caller has confirmed the player holds at least amount, as tribute does and
     * tax ensures with Math.min; if they hold less, what exists is removed and the shortfall is
     * ignored.
     */
    private static void removeItems(class_3222 player, class_1792 item, int amount) {
        class_1661 inventory = player.method_31548();
        int remaining = amount;
        // Slots are drained in index order, and the loop stops as soon as remaining reaches 0, so
        // later matching slots are left alone.
        for (int slot = 0; slot < inventory.method_5439() && remaining > 0; slot++) {
            class_1799 stack = inventory.method_5438(slot);
            if (!stack.method_7960() && stack.method_31574(item)) {
                int removed = Math.min(remaining, stack.method_7947());
                // Takes the smaller of what is still owed and the stack's size: removing 10 from
                // stacks of 4 and 64 takes 4 from the first and 6 from the second.
                inventory.method_5434(slot, removed);
                remaining -= removed;
            }
        }
    }

    /**
     * Shared by the ELECTED case in vote and by force, so both ways of gaining leadership give the
     * same effect at the new leader's position in their world.
     */
    private static void celebrate(class_3222 player) {
        player.method_51469().method_14199(class_2398.field_11248, player.method_23317(), player.method_23318() + 1.0D, player.method_23321(), 80, 1.0D, 1.0D, 1.0D, 0.1D);
        player.method_51469().method_8396(null, player.method_24515(), class_3417.field_15195, class_3419.field_15248, 1.0F, 1.0F);
    }
}
