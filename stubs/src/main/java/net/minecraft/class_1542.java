// Stand-in for Minecraft's ItemEntity (class_1542): a dropped stack.
package net.minecraft;

import java.util.UUID;

public class class_1542 extends class_1297 {
    private final class_1799 stack;

    public class_1542(class_1937 world, double x, double y, double z, class_1799 stack) {
        super(world, UUID.randomUUID());
        this.stack = stack;
        // No random starting velocity, unlike Minecraft's.
        method_29495(new class_243(x, y, z));
    }

    @Override
    public String toString() {
        return "item " + stack;
    }
}
