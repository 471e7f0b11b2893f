// Stand-in for Minecraft's Blocks (class_2246).
package net.minecraft;

public final class class_2246 {
    public static final class_2248 field_10124 = class_7923.get(class_7923.field_41175, "air");
    public static final class_2248 field_10576 = class_7923.get(class_7923.field_41175, "iron_bars");
    public static final class_2248 field_10213 = class_7923.get(class_7923.field_41175, "nether_quartz_ore");
    public static final class_2248 field_23077 = class_7923.get(class_7923.field_41175, "nether_gold_ore");
    public static final class_2248 field_22109 = class_7923.get(class_7923.field_41175, "ancient_debris");

    private class_2246() {
    }
}
