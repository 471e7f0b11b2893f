// Stand-in for Minecraft's StatusEffects (class_1294).
package net.minecraft;

public final class class_1294 {
    /**
     * Each effect here is built from a bare name and never registered, whereas Minecraft registers
     * every status effect in its registry.
     */
    public static final class_6880<class_1291> field_5904 = new class_6880.class_6883<>("speed");
    public static final class_6880<class_1291> field_5909 = new class_6880.class_6883<>("slowness");
    public static final class_6880<class_1291> field_5917 = new class_6880.class_6883<>("haste");
    public static final class_6880<class_1291> field_5901 = new class_6880.class_6883<>("mining_fatigue");
    public static final class_6880<class_1291> field_5910 = new class_6880.class_6883<>("strength");
    public static final class_6880<class_1291> field_5913 = new class_6880.class_6883<>("jump_boost");
    public static final class_6880<class_1291> field_5916 = new class_6880.class_6883<>("nausea");
    public static final class_6880<class_1291> field_5924 = new class_6880.class_6883<>("regeneration");
    public static final class_6880<class_1291> field_5907 = new class_6880.class_6883<>("resistance");
    public static final class_6880<class_1291> field_5918 = new class_6880.class_6883<>("fire_resistance");
    public static final class_6880<class_1291> field_5919 = new class_6880.class_6883<>("blindness");
    public static final class_6880<class_1291> field_5903 = new class_6880.class_6883<>("hunger");
    public static final class_6880<class_1291> field_5911 = new class_6880.class_6883<>("weakness");
    public static final class_6880<class_1291> field_5899 = new class_6880.class_6883<>("poison");
    public static final class_6880<class_1291> field_5920 = new class_6880.class_6883<>("wither");
    public static final class_6880<class_1291> field_5898 = new class_6880.class_6883<>("absorption");
    public static final class_6880<class_1291> field_5912 = new class_6880.class_6883<>("glowing");
    public static final class_6880<class_1291> field_5908 = new class_6880.class_6883<>("unluck");
    public static final class_6880<class_1291> field_18980 = new class_6880.class_6883<>("hero_of_the_village");
    public static final class_6880<class_1291> field_38092 = new class_6880.class_6883<>("darkness");

    private class_1294() {
    }
}
