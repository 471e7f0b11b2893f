// Stand-in for Minecraft's ItemScatterer (class_1264).
package net.minecraft;

public final class class_1264 {
    private class_1264() {
    }

    public static void method_5449(class_1937 world, double x, double y, double z, class_1799 stack) {
        // Spawns the whole stack as one item at the exact point; Minecraft scatters it in random
        // pieces.
        world.method_8649(new class_1542(world, x, y, z, stack));
    }
}
