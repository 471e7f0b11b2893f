// Stand-in for Minecraft's ItemStack (class_1799): item, count and data components.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_1799 {
    final class_1792 item;
    int count;
    private final Map<class_9331<?>, Object> components = new LinkedHashMap<>();

    public class_1799(class_1935 item) {
        this(item, 1);
    }

    public class_1799(class_1935 item, int count) {
        // A plain cast, so a convertible that is not an item throws ClassCastException here, where
        // Minecraft calls asItem.
        this.item = (class_1792) item;
        this.count = count;
    }

    public boolean method_7960() {
        return item == null || count <= 0;
    }

    public boolean method_31574(class_1792 item) {
        return this.item == item;
    }

    public int method_7947() {
        return count;
    }

    @SuppressWarnings("unchecked")
    public <T> T method_57379(class_9331<? super T> type, T value) {
        return (T) components.put(type, value);
    }

    boolean canStackWith(class_1799 other) {
        return item == other.item && components.equals(other.components);
    }

    class_1799 copy(int count) {
        class_1799 copy = new class_1799(item, count);
        copy.components.putAll(components);
        return copy;
    }

    @Override
    public String toString() {
        String id = class_7923.field_41178.method_10221(item).method_12832();
        return id + " x" + count + (components.isEmpty() ? "" : " " + components);
    }
}
