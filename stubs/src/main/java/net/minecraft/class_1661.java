// Stand-in for Minecraft's PlayerInventory (class_1661): 36 slots, stacking up to each item's max count.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1661 {
    private final class_1799[] slots = new class_1799[36];

    public int method_5439() {
        // 36 main slots only; Minecraft's inventory also counts armor and offhand slots.
        return slots.length;
    }

    public class_1799 method_5438(int slot) {
        return slots[slot] == null ? new class_1799(null, 0) : slots[slot];
    }

    public class_1799 method_5434(int slot, int amount) {
        class_1799 stack = method_5438(slot);
        int removed = Math.min(amount, stack.method_7947());
        stack.count -= removed;
        if (stack.method_7960()) {
            slots[slot] = null;
        }
        return stack.copy(removed);
    }

    /** Tops up matching stacks, then fills empty slots; returns false when some of the stack is left. */
    boolean insert(class_1799 stack) {
        for (int pass = 0; pass < 2; pass++) {
            for (int slot = 0; slot < slots.length && !stack.method_7960(); slot++) {
                class_1799 held = slots[slot];
                if (pass == 0 ? held != null && held.canStackWith(stack) : held == null) {
                    int moved = Math.min(stack.method_7947(), stack.item.method_7882() - (held == null ? 0 : held.count));
                    if (held == null) {
                        slots[slot] = stack.copy(moved);
                    } else {
                        held.count += moved;
                    }
                    stack.count -= moved;
                }
            }
        }
        return stack.method_7960();
    }

    @Override
    public String toString() {
        List<class_1799> held = new ArrayList<>();
        for (class_1799 stack : slots) {
            if (stack != null) {
                held.add(stack);
            }
        }
        return held.toString();
    }
}
