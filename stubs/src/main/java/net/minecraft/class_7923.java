// Stand-in for Minecraft's Registries (class_7923): the items and blocks the mod and its config name, and a few common ones.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public final class class_7923 {
    public static final class_7922<class_1792> field_41178 = new Simple<>();
    public static final class_7922<class_2248> field_41175 = new Simple<>();

    static {
        Simple<class_1792> items = (Simple<class_1792>) field_41178;
        for (String id : new String[] {"emerald", "diamond", "gold_ingot", "iron_ingot", "stone", "iron_bars"}) {
            items.add(id, new class_1792(64));
        }
        items.add("golden_helmet", new class_1792(1));
        Simple<class_2248> blocks = (Simple<class_2248>) field_41175;
        blocks.add("air", new class_2248(false));
        for (String id : new String[] {"stone", "iron_bars", "nether_quartz_ore", "nether_gold_ore", "ancient_debris"}) {
            blocks.add(id, new class_2248(true));
        }
        blocks.add("coal_ore", new class_2248(true, class_3481.field_29193));
        blocks.add("copper_ore", new class_2248(true, class_3481.field_29195));
        blocks.add("diamond_ore", new class_2248(true, class_3481.field_28989));
        blocks.add("emerald_ore", new class_2248(true, class_3481.field_29194));
        blocks.add("gold_ore", new class_2248(true, class_3481.field_23062));
        blocks.add("iron_ore", new class_2248(true, class_3481.field_28988));
        blocks.add("lapis_ore", new class_2248(true, class_3481.field_28991));
        blocks.add("redstone_ore", new class_2248(true, class_3481.field_28990));
    }

    private class_7923() {
    }

    /** Looks up an id as a user types it ("emerald" or "minecraft:emerald"); null when unknown. */
    public static <T> T get(class_2378<T> registry, String id) {
        class_2960 key = class_2960.method_12829(id.contains(":") ? id : "minecraft:" + id);
        return key == null ? null : registry.method_17966(key).orElse(null);
    }

    private static final class Simple<T> implements class_7922<T> {
        private final Map<class_2960, T> values = new HashMap<>();
        private final Map<T, class_2960> ids = new HashMap<>();

        /**
         * Adding an id twice silently overwrites the first value here, where the game's registry
         * refuses a duplicate id.
         */
        void add(String path, T value) {
            class_2960 id = new class_2960("minecraft", path);
            values.put(id, value);
            ids.put(value, id);
        }

        @Override
        public Optional<T> method_17966(class_2960 id) {
            return Optional.ofNullable(values.get(id));
        }

        @Override
        public class_2960 method_10221(T value) {
            // An unregistered value gives null here, where the game's defaulted registry gives its
            // default id.
            return ids.get(value);
        }
    }
}
