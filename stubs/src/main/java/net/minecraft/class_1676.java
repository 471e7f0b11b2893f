// Stand-in for Minecraft's ProjectileEntity (class_1676): its owner.
package net.minecraft;

import java.util.UUID;

public abstract class class_1676 extends class_1297 {
    /**
     * Held directly; Minecraft keeps the owner's UUID and looks it up.
     */
    private final class_1297 owner;

    protected class_1676(class_1937 world, class_1297 owner) {
        super(world, UUID.randomUUID());
        this.owner = owner;
    }

    public class_1297 method_24921() {
        return owner;
    }
}
