// Stand-in for Minecraft's World (class_1937): a flat world, stone below y=64 and air above, whose blocks are stored.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public abstract class class_1937 {
    public final class_5819 field_9229;
    private final class_5321<class_1937> key;
    private final class_8109 damageSources = new class_8109();
    private final Map<class_2338, class_2680> blocks = new HashMap<>();

    protected class_1937(class_5321<class_1937> key, long seed) {
        this.key = key;
        Random random = new Random(seed);
        this.field_9229 = new class_5819() {
            @Override
            public double method_43058() {
                return random.nextDouble();
            }

            @Override
            public int method_43048(int bound) {
                return random.nextInt(bound);
            }
        };
    }

    public class_8109 method_48963() {
        return damageSources;
    }

    public class_5321<class_1937> method_27983() {
        return key;
    }

    public class_2680 method_8320(class_2338 pos) {
        class_2680 state = blocks.get(pos);
        if (state != null) {
            return state;
        }
        boolean stone = pos.method_10264() >= method_31607() && pos.method_10264() < 64;
        return (stone ? class_7923.get(class_7923.field_41175, "stone") : class_2246.field_10124).method_9564();
    }

    /**
     * Flags are ignored and any position is stored with true returned; Minecraft returns false
     * outside the world's height or when the state is unchanged.
     */
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        blocks.put(pos.method_10062(), state);
        return true;
    }

    public abstract boolean method_8649(class_1297 entity);

    /**
     * Plays nothing here.
     */
    public void method_8396(class_1657 except, class_2338 pos, class_3414 sound, class_3419 category, float volume,
            float pitch) {
    }

    /** The first y above the highest non-air block of the column. */
    public int method_8624(class_2902.class_2903 heightmap, int x, int z) {
        for (int y = method_31600() - 1; y >= method_31607(); y--) {
            if (!method_8320(new class_2338(x, y, z)).method_26215()) {
                return y + 1;
            }
        }
        return method_31607();
    }

    public int method_31607() {
        return -64;
    }

    public int method_31600() {
        return 320;
    }
}
