// Stand-in for Minecraft's ServerWorld (class_3218): its players, and entities shown as [world] lines.
package net.minecraft;

import java.util.List;

import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    private final MinecraftServer server;

    public class_3218(MinecraftServer server, class_5321<class_1937> key, long seed) {
        super(key, seed);
        this.server = server;
    }

    @Override
    public boolean method_8649(class_1297 entity) {
        server.out.println("[world] " + entity + " at " + entity.method_19538());
        return true;
    }

    public List<class_3222> method_18456() {
        return server.method_3760().method_14571().stream().filter(player -> player.method_37908() == this).toList();
    }

    public <T extends class_2394> int method_14199(T particle, double x, double y, double z, int count, double deltaX,
            double deltaY, double deltaZ, double speed) {
        // Shows no particles and returns 0, where the game sends them to nearby players and
        // returns how many it reached.
        return 0;
    }
}
