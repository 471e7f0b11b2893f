// Stand-in for Minecraft's dedicated server: one flat overworld, its players, and a console that plays them (see README).
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Objects;
import java.util.UUID;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.class_5218;
import net.minecraft.class_5321;
import net.minecraft.class_7923;

public class MinecraftServer {
    public final PrintStream out;
    private final Path directory;
    private final class_3324 playerManager;
    private final class_3218 overworld;
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

    private MinecraftServer(Path directory, PrintStream out) {
        this.directory = directory;
        this.out = out;
        this.playerManager = new class_3324(out);
        this.overworld = new class_3218(this, new class_5321<>(new class_2960("minecraft", "dimension"),
                new class_2960("minecraft", "overworld")), 0L);
    }

    /** Starts the server, plays the console lines until "stop" or the end of input, then stops it. */
    public static void run(Path directory, BufferedReader console, PrintStream out) throws IOException {
        MinecraftServer server = new MinecraftServer(directory, out);
        // Commands register with null registry access and environment, where the game passes real
        // ones.
        CommandRegistrationCallback.EVENT.invoker().register(server.dispatcher, null, null);
        // Only STARTED fires at start, without the SERVER_STARTING event the game fires before it.
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        String line;
        while ((line = console.readLine()) != null && !line.strip().equals("stop")) {
            if (line.isBlank() || line.strip().startsWith("#")) {
                continue;
            }
            try {
                server.handle(line.stripLeading());
            } catch (RuntimeException exception) {
                out.println("[console] " + line.strip() + ": " + exception);
            }
        }
        // SERVER_STOPPED never follows here, unlike in the game.
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    public class_3218 method_3847(class_5321<class_1937> key) {
        return overworld.method_27983().equals(key) ? overworld : null;
    }

    public Path method_27050(class_5218 path) {
        return directory.resolve("world").resolve(path.relativePath()).normalize();
    }

    public boolean method_19466(GameProfile profile) {
        return false;
    }

    private void handle(String line) {
        if (line.startsWith("/")) {
            execute(null, line.substring(1));
            return;
        }
        String[] words = line.strip().split("\\s+");
        switch (words[0]) {
            case "join" -> join(words[1], words.length > 2 && words[2].equals("op"));
            // Removes the player without firing the DISCONNECT event the game fires when a player
            // leaves.
            case "leave" -> playerManager.method_14571().remove(player(words[1]));
            case "give" -> give(player(words[1]), words[2], Integer.parseInt(words[3]));
            case "tp" -> player(words[1]).method_14251(overworld, Double.parseDouble(words[2]), Double.parseDouble(words[3]),
                    Double.parseDouble(words[4]), 0.0F, 0.0F);
            case "gamemode" -> player(words[1]).spectator = words[2].equals("spectator");
            case "hit" -> {
                class_3222 attacker = player(words[1]);
                player(words[2]).method_5643(attacker.method_51469().method_48963().method_48802(attacker),
                        Float.parseFloat(words[3]));
            }
            case "kill" -> player(words[1]).method_5768();
            case "mine" -> mine(player(words[1]), words[2]);
            case "tick" -> {
                for (int tick = words.length > 1 ? Integer.parseInt(words[1]) : 1; tick > 0; tick--) {
                    // Only END_SERVER_TICK fires; there is no START_SERVER_TICK, and no world or
                    // entity ticks happen.
                    ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
                }
            }
            case "status" -> out.println("[status] " + player(words[1]));
            case "block" -> out.println("[block] " + overworld.method_8320(new class_2338(Integer.parseInt(words[1]),
                    Integer.parseInt(words[2]), Integer.parseInt(words[3]))));
            case "suggest" -> suggest(player(words[1].replace(":", "")), line.substring(line.indexOf(':') + 2));
            default -> {
                if (!words[0].endsWith(":")) {
                    throw new IllegalArgumentException("Unknown console line");
                }
                execute(player(words[0].replace(":", "")), line.substring(line.indexOf(':') + 1).stripLeading());
            }
        }
    }

    private class_3222 player(String name) {
        return playerManager.method_14571().stream().filter(player -> player.method_5820().equals(name)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("No player named " + name + " is online"));
    }

    private class_2168 source(class_3222 player) {
        return new class_2168(this, player, player == null || playerManager.method_14569(player.method_7334()) ? 4 : 0);
    }

    private void execute(class_3222 player, String command) {
        class_2168 source = source(player);
        try {
            dispatcher.execute(command, source);
        } catch (CommandSyntaxException exception) {
            source.method_9213(class_2561.method_43470(exception.getMessage()));
        }
    }

    private void suggest(class_3222 player, String partial) {
        try {
            out.println("[" + player.method_5820() + "] suggestions: " + String.join(", ", dispatcher.complete(partial, source(player))));
        } catch (CommandSyntaxException exception) {
            source(player).method_9213(class_2561.method_43470(exception.getMessage()));
        }
    }

    private void join(String name, boolean operator) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)),
                name);
        class_3222 player = new class_3222(this, overworld, profile);
        if (operator) {
            playerManager.addOperator(profile);
        }
        playerManager.method_14571().add(player);
        // JOIN gets no packet sender here, where the game passes one.
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.field_13987, null, this);
    }

    private void give(class_3222 player, String item, int count) {
        class_1799 stack = new class_1799(Objects.requireNonNull(class_7923.get(class_7923.field_41178, item), "Unknown item"), count);
        if (!player.method_7270(stack)) {
            player.method_7328(stack, false);
        }
    }

    /** Places the block beside the player, who breaks it. */
    private void mine(class_3222 player, String block) {
        class_2248 type = Objects.requireNonNull(class_7923.get(class_7923.field_41175, block), "Unknown block");
        class_3218 world = player.method_51469();
        class_2338 pos = player.method_24515().method_34592(1, 0, 0);
        class_2680 state = type.method_9564();
        world.method_8652(pos, state, 3);
        // Air replaces the block directly, with no drops and without the BEFORE break event the
        // game fires first.
        world.method_8652(pos, class_2246.field_10124.method_9564(), 3);
        // The block entity argument is always null here.
        PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(world, player, pos, state, null);
    }
}
