// Stand-in for Minecraft's PlayerEntity (class_1657): profile, inventory, hunger, experience.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public abstract class class_1657 extends class_1309 {
    private final GameProfile profile;
    private final class_1661 inventory = new class_1661();
    private final class_1702 hunger = new class_1702();
    protected int experience;

    protected class_1657(class_1937 world, GameProfile profile) {
        super(world, profile.getId());
        this.profile = profile;
    }

    @Override
    public String method_5820() {
        return profile.getName();
    }

    public void method_7255(int points) {
        // Only a running point total; Minecraft also turns points into levels and level progress.
        experience += points;
    }

    /** Returns false when the stack did not all fit; what is left stays in the stack. */
    public boolean method_7270(class_1799 stack) {
        return inventory.insert(stack);
    }

    public class_1542 method_7328(class_1799 stack, boolean retainOwnership) {
        if (stack.method_7960()) {
            return null;
        }
        // No throw velocity or pickup delay here.
        class_1542 item = new class_1542(world, method_23317(), method_23318() + 1.3D, method_23321(), stack);
        world.method_8649(item);
        return item;
    }

    public GameProfile method_7334() {
        return profile;
    }

    public class_1702 method_7344() {
        return hunger;
    }

    public class_1661 method_31548() {
        return inventory;
    }
}
