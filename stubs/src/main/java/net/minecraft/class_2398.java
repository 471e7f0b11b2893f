// Stand-in for Minecraft's ParticleTypes (class_2398): particles draw nothing here.
package net.minecraft;

public final class class_2398 {
    /**
     * Unlike Minecraft's, these are unregistered objects with no id, told apart only by identity.
     */
    public static final class_2400 field_11201 = new class_2400();
    public static final class_2400 field_11205 = new class_2400();
    public static final class_2400 field_11207 = new class_2400();
    public static final class_2400 field_11211 = new class_2400();
    public static final class_2400 field_11214 = new class_2400();
    public static final class_2400 field_11215 = new class_2400();
    public static final class_2400 field_11216 = new class_2400();
    public static final class_2400 field_11240 = new class_2400();
    public static final class_2400 field_11248 = new class_2400();
    public static final class_2400 field_11249 = new class_2400();
    public static final class_2400 field_11251 = new class_2400();
    public static final class_2400 field_17909 = new class_2400();
    public static final class_2400 field_29644 = new class_2400();

    private class_2398() {
    }
}
