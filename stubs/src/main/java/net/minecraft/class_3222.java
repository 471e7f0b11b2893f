// Stand-in for Minecraft's ServerPlayerEntity (class_3222): messages print as "[name] text".
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.Set;

import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    public class_3244 field_13987 = new class_3244(this);
    public final MinecraftServer field_13995;
    public boolean spectator;

    public class_3222(MinecraftServer server, class_3218 world, GameProfile profile) {
        super(world, profile);
        this.field_13995 = server;
        method_29495(new class_243(0.5D, 64.0D, 0.5D));
    }

    public class_3218 method_51469() {
        return (class_3218) world;
    }

    public void method_14251(class_3218 world, double x, double y, double z, float yaw, float pitch) {
        method_48105(world, x, y, z, Set.of(), yaw, pitch);
    }

    @Override
    public boolean method_7325() {
        // isSpectator reads this plain flag here, whereas the game derives it from the player's
        // game mode.
        return spectator;
    }

    @Override
    public void method_43496(class_2561 message) {
        field_13995.out.println("[" + method_5820() + "] " + message);
    }

    /** The status console line: world, position, health, hunger, xp, fire, glowing, mode, velocity, effects, inventory. */
    @Override
    public String toString() {
        return method_5820() + ": " + world.method_27983().method_29177() + " at " + method_19538() + ", health "
                + method_6032() + "/" + method_6063() + ", " + method_7344() + ", xp " + experience + ", fire "
                + fireTicks + ", glowing " + glowing + ", " + (spectator ? "spectator" : "survival") + ", velocity "
                + method_18798() + ", effects " + method_6026() + ", inventory " + method_31548();
    }
}
