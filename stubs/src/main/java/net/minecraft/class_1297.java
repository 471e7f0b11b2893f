// Stand-in for Minecraft's Entity (class_1297): position, velocity, fire, glowing, world.
package net.minecraft;

import java.util.Set;
import java.util.UUID;

public abstract class class_1297 {
    protected class_1937 world;
    private final UUID uuid;
    private double x;
    private double y;
    private double z;
    private float yaw;
    private float pitch;
    private class_243 velocity = new class_243(0.0D, 0.0D, 0.0D);
    protected boolean glowing;
    protected int fireTicks;
    protected boolean removed;
    // velocityModified: set when velocity changed on the server is to be sent to the client; the
    // stand-in has no client and only holds it.
    public boolean field_6037;

    protected class_1297(class_1937 world, UUID uuid) {
        this.world = world;
        this.uuid = uuid;
    }

    public UUID method_5667() {
        return uuid;
    }

    public String method_5820() {
        return uuid.toString();
    }

    public void method_43496(class_2561 message) {
    }

    public class_243 method_19538() {
        return new class_243(x, y, z);
    }

    public class_2338 method_24515() {
        return class_2338.method_49638(method_19538());
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public int method_31477() {
        return method_24515().method_10263();
    }

    public int method_31478() {
        return method_24515().method_10264();
    }

    public int method_31479() {
        return method_24515().method_10260();
    }

    public float method_36454() {
        return yaw;
    }

    public float method_36455() {
        return pitch;
    }

    public class_1937 method_37908() {
        return world;
    }

    public double method_5858(class_1297 other) {
        return method_19538().method_1025(other.method_19538());
    }

    public boolean method_5805() {
        return !removed;
    }

    public boolean method_7325() {
        return false;
    }

    public void method_5834(boolean glowing) {
        this.glowing = glowing;
    }

    public void method_5646() {
        fireTicks = 0;
    }

    public void method_56073(int ticks) {
        fireTicks = Math.max(fireTicks, ticks);
    }

    public void method_5768() {
        removed = true;
    }

    public class_243 method_18798() {
        return velocity;
    }

    public void method_18799(class_243 velocity) {
        this.velocity = velocity;
    }

    public void method_29495(class_243 position) {
        x = position.field_1352;
        y = position.field_1351;
        z = position.field_1350;
    }

    /**
     * The same object takes the new world and position here; in Minecraft, moving a non-player
     * entity to another world replaces it with a copy.
     */
    public boolean method_48105(class_3218 world, double x, double y, double z, Set<class_2709> flags, float yaw,
            float pitch) {
        this.world = world;
        method_29495(new class_243(x, y, z));
        this.yaw = yaw;
        this.pitch = pitch;
        return true;
    }
}
