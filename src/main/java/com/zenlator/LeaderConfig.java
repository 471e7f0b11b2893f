/*
 * load reads the JSON file into a fresh object tree, swaps any null section for its defaults
 * through the nested fillMissing passes, and writes the result straight back so that keys missing
 * from the file appear in it. A missing file produces and saves defaults, while an unreadable or
 * malformed file is logged and replaced in memory by defaults without being overwritten. Each
 * ability section extends CooldownOnly, so every ability shares the cooldown-seconds key and sets
 * its own default through the superclass constructor. Both load and save report I/O failures only
 * through the log.
 */
package com.zenlator;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Server settings mapped by Gson to zenlator.json in the Fabric config directory. Values are
 * taken as written; nothing here checks ranges or ordering, such as min-radius against max-radius.
 */
public final class LeaderConfig {
    /**
     * Pretty printing keeps the file readable after load writes it back.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE_NAME = "zenlator.json";

    /**
     * Field initializers act as defaults, because Gson builds the object through its no-argument
     * constructor: keys absent from the JSON keep these values, while a section written as null
     * replaces them until fillMissing runs.
     */
    public Election election = new Election();
    public Leader leader = new Leader();
    /**
     * Holds only the admin-bypass flag; per-ability durations live in each abilities entry's
     * cooldown-seconds.
     */
    public Cooldowns cooldowns = new Cooldowns();
    public Abilities abilities = new Abilities();
    public Realm realm = new Realm();
    public Decrees decrees = new Decrees();
    public Sacrifice sacrifice = new Sacrifice();

    public static LeaderConfig load() {
        Path path = configPath();
        try {
            Files.createDirectories(path.getParent());
            // Defaults are written at once, so a first start leaves a complete file to edit.
            if (Files.notExists(path)) {
                LeaderConfig config = new LeaderConfig();
                config.save();
                return config;
            }
            // Files.readString decodes UTF-8 strictly, so invalid bytes raise an IOException and
            // fall into the defaults branch below.
            LeaderConfig config = GSON.fromJson(Files.readString(path, StandardCharsets.UTF_8), LeaderConfig.class);
            // Gson returns null for an empty file, which is then handled like a missing one.
            if (config == null) {
                config = new LeaderConfig();
            }
            config.fillMissing();
            // Saving after a successful read rewrites the file with the defaults that fillMissing
            // or the field initializers supplied, and drops any keys Gson did not map to a field.
            config.save();
            return config;
        } catch (IOException | JsonSyntaxException exception) {
            ZenlaTor.LOGGER.error("Could not load {}, using defaults", path, exception);
            return new LeaderConfig();
        }
    }

    public void save() {
        Path path = configPath();
        try {
            Files.createDirectories(path.getParent());
            // toJson writes the @SerializedName keys, so the saved file uses the same hyphenated
            // names that load expects.
            Files.writeString(path, GSON.toJson(this), StandardCharsets.UTF_8);
        } catch (IOException exception) {
            ZenlaTor.LOGGER.error("Could not save {}", path, exception);
        }
    }

    /**
     * Resolved on each call from Fabric's config directory, so load and save target the same
     * zenlator.json.
     */
    private static Path configPath() {
        return FabricLoader.getInstance().getConfigDir().resolve(FILE_NAME);
    }

    /**
     * Gson assigns null to a section written as null in the JSON; these checks swap in defaults so
     * every section field is non-null once the parsing branch of load finishes. Sections holding
     * only primitives and strings get no nested pass.
     */
    private void fillMissing() {
        if (election == null) {
            election = new Election();
        }
        if (leader == null) {
            leader = new Leader();
        }
        if (cooldowns == null) {
            cooldowns = new Cooldowns();
        }
        if (abilities == null) {
            abilities = new Abilities();
        }
        if (realm == null) {
            realm = new Realm();
        }
        if (decrees == null) {
            decrees = new Decrees();
        }
        if (sacrifice == null) {
            sacrifice = new Sacrifice();
        }
        // The nested passes run after the top-level checks, so each one is called on a non-null
        // section.
        abilities.fillMissing();
        realm.fillMissing();
        decrees.fillMissing();
    }

    public static final class Election {
        @SerializedName("votes-required-percent")
        public double votesRequiredPercent = 50.0D;

        @SerializedName("min-online-voters")
        public int minOnlineVoters = 1;

        @SerializedName("allow-self-vote")
        public boolean allowSelfVote = false;

        @SerializedName("clear-votes-after-election")
        public boolean clearVotesAfterElection = true;
    }

    public static final class Leader {
        @SerializedName("announce-on-join")
        public boolean announceOnJoin = true;

        @SerializedName("clear-on-death")
        public boolean clearOnDeath = false;

        @SerializedName("passive-aura")
        public boolean passiveAura = true;

        @SerializedName("aura-radius")
        public double auraRadius = 12.0D;

        @SerializedName("aura-interval-seconds")
        public int auraIntervalSeconds = 8;

        @SerializedName("attack-damage-bonus-percent")
        public double attackDamageBonusPercent = 10.0D;
    }

    public static final class Cooldowns {
        @SerializedName("admin-bypass")
        public boolean adminBypass = true;
    }

    public static final class Abilities {
        public Lightning lightning = new Lightning();
        public Imprison imprison = new Imprison();
        public Rally rally = new Rally();
        public Judgement judgement = new Judgement();
        public Pardon pardon = new Pardon();
        public Exile exile = new Exile();
        public Sanctuary sanctuary = new Sanctuary();
        public Warcry warcry = new Warcry();
        public Beacon beacon = new Beacon();
        public FeastAbility feast = new FeastAbility();
        public Summon summon = new Summon();
        public Loyalty loyalty = new Loyalty();
        public Crown crown = new Crown();
        public Proclaim proclaim = new Proclaim();
        public Locate locate = new Locate();

        private void fillMissing() {
            if (lightning == null) {
                lightning = new Lightning();
            }
            if (imprison == null) {
                imprison = new Imprison();
            }
            if (rally == null) {
                rally = new Rally();
            }
            if (judgement == null) {
                judgement = new Judgement();
            }
            if (pardon == null) {
                pardon = new Pardon();
            }
            if (exile == null) {
                exile = new Exile();
            }
            if (sanctuary == null) {
                sanctuary = new Sanctuary();
            }
            if (warcry == null) {
                warcry = new Warcry();
            }
            if (beacon == null) {
                beacon = new Beacon();
            }
            if (feast == null) {
                feast = new FeastAbility();
            }
            if (summon == null) {
                summon = new Summon();
            }
            if (loyalty == null) {
                loyalty = new Loyalty();
            }
            if (crown == null) {
                crown = new Crown();
            }
            if (proclaim == null) {
                proclaim = new Proclaim();
            }
            if (locate == null) {
                locate = new Locate();
            }
        }
    }

    /**
     * Only a protected constructor exists, so each subclass supplies its own default: Lightning
     * passes 60, and an entry such as "cooldown-seconds": 30 under abilities.lightning then
     * overwrites it, because Gson sets fields after construction.
     */
    public static class CooldownOnly {
        @SerializedName("cooldown-seconds")
        public int cooldownSeconds;

        protected CooldownOnly(int cooldownSeconds) {
            this.cooldownSeconds = cooldownSeconds;
        }
    }

    public static final class Lightning extends CooldownOnly {
        @SerializedName("damage-amount")
        public double damageAmount = 8.0D;

        @SerializedName("ignite-seconds")
        public int igniteSeconds = 4;

        public Lightning() {
            super(60);
        }
    }

    public static final class Imprison extends CooldownOnly {
        @SerializedName("duration-seconds")
        public int durationSeconds = 45;

        public String material = "iron_bars";

        public Imprison() {
            super(120);
        }
    }

    public static final class Rally extends CooldownOnly {
        public double radius = 20.0D;

        @SerializedName("duration-seconds")
        public int durationSeconds = 30;

        public Rally() {
            super(180);
        }
    }

    public static final class Judgement extends CooldownOnly {
        @SerializedName("duration-seconds")
        public int durationSeconds = 20;

        public Judgement() {
            super(90);
        }
    }

    public static final class Pardon extends CooldownOnly {
        public Pardon() {
            super(60);
        }
    }

    public static final class Exile extends CooldownOnly {
        @SerializedName("min-radius")
        public int minRadius = 250;

        @SerializedName("max-radius")
        public int maxRadius = 900;

        public Exile() {
            super(240);
        }
    }

    public static final class Sanctuary extends CooldownOnly {
        public double radius = 10.0D;

        @SerializedName("duration-seconds")
        public int durationSeconds = 45;

        public Sanctuary() {
            super(240);
        }
    }

    public static final class Warcry extends CooldownOnly {
        public double radius = 10.0D;

        @SerializedName("damage-amount")
        public double damageAmount = 3.0D;

        public double knockback = 1.2D;

        public Warcry() {
            super(120);
        }
    }

    public static final class Beacon extends CooldownOnly {
        public double radius = 18.0D;

        @SerializedName("duration-seconds")
        public int durationSeconds = 35;

        public Beacon() {
            super(180);
        }
    }

    public static final class FeastAbility extends CooldownOnly {
        public double radius = 20.0D;

        @SerializedName("heal-amount")
        public double healAmount = 6.0D;

        public FeastAbility() {
            super(180);
        }
    }

    public static final class Summon extends CooldownOnly {
        @SerializedName("delay-seconds")
        public int delaySeconds = 5;

        public Summon() {
            super(180);
        }
    }

    public static final class Loyalty extends CooldownOnly {
        @SerializedName("duration-seconds")
        public int durationSeconds = 60;

        public Loyalty() {
            super(90);
        }
    }

    public static final class Crown extends CooldownOnly {
        public Crown() {
            super(30);
        }
    }

    public static final class Proclaim extends CooldownOnly {
        public Proclaim() {
            super(60);
        }
    }

    public static final class Locate extends CooldownOnly {
        public Locate() {
            super(45);
        }
    }

    /**
     * Its feast field maps to FeastCost, which is separate from abilities.feast, so the file
     * carries two feast sections under different parents.
     */
    public static final class Realm {
        public Treasury treasury = new Treasury();
        public Tribute tribute = new Tribute();
        public Tax tax = new Tax();
        public DecreeConfig decree = new DecreeConfig();
        public Rebellion rebellion = new Rebellion();
        public Bounty bounty = new Bounty();
        public FeastCost feast = new FeastCost();

        private void fillMissing() {
            if (treasury == null) {
                treasury = new Treasury();
            }
            if (tribute == null) {
                tribute = new Tribute();
            }
            if (tax == null) {
                tax = new Tax();
            }
            if (decree == null) {
                decree = new DecreeConfig();
            }
            if (rebellion == null) {
                rebellion = new Rebellion();
            }
            if (bounty == null) {
                bounty = new Bounty();
            }
            if (feast == null) {
                feast = new FeastCost();
            }
        }
    }

    public static final class Treasury {
        public String material = "emerald";
    }

    public static final class Tribute {
        @SerializedName("broadcast-min")
        public int broadcastMin = 16;
    }

    /**
     * Tax, DecreeConfig, Bounty and Sacrifice each declare their own cooldown-seconds field
     * instead of extending CooldownOnly; the key name matches, but the value lives under
     * realm.tax, realm.decree, realm.bounty or sacrifice.
     */
    public static final class Tax {
        @SerializedName("cooldown-seconds")
        public int cooldownSeconds = 600;

        @SerializedName("amount-per-player")
        public int amountPerPlayer = 1;
    }

    public static final class DecreeConfig {
        @SerializedName("cooldown-seconds")
        public int cooldownSeconds = 180;
    }

    public static final class Rebellion {
        @SerializedName("required-percent")
        public double requiredPercent = 55.0D;

        @SerializedName("min-online-rebels")
        public int minOnlineRebels = 2;
    }

    public static final class Bounty {
        @SerializedName("cooldown-seconds")
        public int cooldownSeconds = 60;

        @SerializedName("min-reward")
        public int minReward = 1;

        @SerializedName("max-reward")
        public int maxReward = 128;

        /**
         * Shares the "emerald" default with the treasury and prosperity material, but each is a
         * separate key and can be changed on its own.
         */
        @SerializedName("reward-material")
        public String rewardMaterial = "emerald";

        @SerializedName("reward-experience")
        public int rewardExperience = 50;
    }

    public static final class FeastCost {
        @SerializedName("treasury-cost")
        public int treasuryCost = 12;
    }

    /**
     * Holds per-decree tuning and is separate from realm.decree, which holds only the shared
     * decree cooldown.
     */
    public static final class Decrees {
        public War war = new War();
        public Peace peace = new Peace();
        public Prosperity prosperity = new Prosperity();
        public Storm storm = new Storm();

        private void fillMissing() {
            if (war == null) {
                war = new War();
            }
            if (peace == null) {
                peace = new Peace();
            }
            if (prosperity == null) {
                prosperity = new Prosperity();
            }
            if (storm == null) {
                storm = new Storm();
            }
        }
    }

    public static final class War {
        @SerializedName("leader-extra-damage-percent")
        public double leaderExtraDamagePercent = 15.0D;
    }

    public static final class Peace {
        @SerializedName("pvp-damage-multiplier")
        public double pvpDamageMultiplier = 0.60D;
    }

    /**
     * bonus-drop-chance defaults to 0.08 and leader-spark-chance to 0.18, while the percent-named
     * keys elsewhere default to values such as 15.0 and 55.0; this class stores both as written
     * and converts neither.
     */
    public static final class Prosperity {
        @SerializedName("bonus-drop-chance")
        public double bonusDropChance = 0.08D;

        @SerializedName("bonus-material")
        public String bonusMaterial = "emerald";

        @SerializedName("bonus-amount")
        public int bonusAmount = 1;

        @SerializedName("bonus-experience")
        public int bonusExperience = 3;

        @SerializedName("treasury-on-bonus")
        public int treasuryOnBonus = 1;
    }

    public static final class Storm {
        @SerializedName("leader-spark-chance")
        public double leaderSparkChance = 0.18D;

        @SerializedName("spark-damage")
        public double sparkDamage = 2.0D;
    }

    /**
     * Alone among the sections, it carries an enabled flag; it gets only the top-level null check,
     * since it holds no nested objects.
     */
    public static final class Sacrifice {
        public boolean enabled = true;

        @SerializedName("cooldown-seconds")
        public int cooldownSeconds = 900;

        @SerializedName("warning-seconds")
        public int warningSeconds = 8;

        @SerializedName("allow-target-leader")
        public boolean allowTargetLeader = false;

        @SerializedName("strike-lightning")
        public boolean strikeLightning = true;
    }
}
