// Stand-in for Minecraft's SoundEvents (class_3417): sounds play nothing here.
package net.minecraft;

public final class class_3417 {
    /**
     * Each sound here is a bare object with no id, so only its identity tells sounds apart.
     */
    public static final class_3414 field_14545 = new class_3414();
    public static final class_3414 field_14567 = new class_3414();
    public static final class_3414 field_14627 = new class_3414();
    public static final class_3414 field_14671 = new class_3414();
    public static final class_3414 field_14703 = new class_3414();
    public static final class_3414 field_14709 = new class_3414();
    public static final class_3414 field_14792 = new class_3414();
    public static final class_3414 field_14819 = new class_3414();
    public static final class_3414 field_14865 = new class_3414();
    public static final class_3414 field_14879 = new class_3414();
    public static final class_3414 field_14891 = new class_3414();
    public static final class_3414 field_15195 = new class_3414();
    public static final class_3414 field_26980 = new class_3414();
    public static final class_3414 field_39025 = new class_3414();

    private class_3417() {
    }
}
