// Stand-in for Minecraft's BlockPos (class_2338).
package net.minecraft;

public class class_2338 extends class_2382 {
    public class_2338(int x, int y, int z) {
        super(x, y, z);
    }

    /**
     * Casts to class_243, so other Position types throw here, unlike Minecraft's ofFloored.
     */
    public static class_2338 method_49638(class_2374 position) {
        class_243 vec = (class_243) position;
        return new class_2338((int) Math.floor(vec.field_1352), (int) Math.floor(vec.field_1351),
                (int) Math.floor(vec.field_1350));
    }

    @Override
    public class_2338 method_34592(int x, int y, int z) {
        return new class_2338(method_10263() + x, method_10264() + y, method_10260() + z);
    }

    public class_2338 method_10062() {
        return this;
    }

    public class_2338 method_10084() {
        return method_34592(0, 1, 0);
    }
}
