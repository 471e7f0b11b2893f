// Stand-in for Minecraft's Registry (class_2378).
package net.minecraft;

import java.util.Optional;

public interface class_2378<T> {
    Optional<T> method_17966(class_2960 id);

    class_2960 method_10221(T value);
}
