// Stand-in for Minecraft's Vec3i (class_2382).
package net.minecraft;

public class class_2382 {
    private final int x;
    private final int y;
    private final int z;

    public class_2382(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int method_10263() {
        return x;
    }

    public int method_10264() {
        return y;
    }

    public int method_10260() {
        return z;
    }

    public class_2382 method_34592(int x, int y, int z) {
        return new class_2382(this.x + x, this.y + y, this.z + z);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof class_2382 pos && pos.x == x && pos.y == y && pos.z == z;
    }

    @Override
    public int hashCode() {
        return (y + z * 31) * 31 + x;
    }
}
