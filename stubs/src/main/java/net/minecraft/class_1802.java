// Stand-in for Minecraft's Items (class_1802).
package net.minecraft;

public final class class_1802 {
    public static final class_1792 field_8687 = class_7923.get(class_7923.field_41178, "emerald");
    public static final class_1792 field_8862 = class_7923.get(class_7923.field_41178, "golden_helmet");

    private class_1802() {
    }
}
