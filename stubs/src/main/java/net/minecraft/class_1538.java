// Stand-in for Minecraft's LightningEntity (class_1538): shown as a [world] line when it enters a world.
package net.minecraft;

import java.util.UUID;

public class class_1538 extends class_1297 {
    private boolean cosmetic;

    public class_1538(class_1937 world) {
        super(world, UUID.randomUUID());
    }

    public void method_29498(boolean cosmetic) {
        this.cosmetic = cosmetic;
    }

    public void method_6961(class_3222 channeler) {
    }

    @Override
    public String toString() {
        return cosmetic ? "lightning_bolt (cosmetic)" : "lightning_bolt";
    }
}
