// Stand-in for Minecraft's BlockState (class_2680).
package net.minecraft;

public class class_2680 {
    private final class_2248 block;

    public class_2680(class_2248 block) {
        this.block = block;
    }

    public boolean method_26164(class_6862<class_2248> tag) {
        return block.tags.contains(tag);
    }

    public boolean method_27852(class_2248 block) {
        return this.block == block;
    }

    public boolean method_26215() {
        // Any non-solid block counts as air here, whereas Minecraft means only the air blocks.
        return !block.solid;
    }

    public boolean method_51366() {
        return block.solid;
    }

    @Override
    public String toString() {
        return class_7923.field_41175.method_10221(block).toString();
    }
}
