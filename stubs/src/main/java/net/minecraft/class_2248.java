// Stand-in for Minecraft's Block (class_2248): solid or not, its tags, one default state.
package net.minecraft;

import java.util.Set;

public class class_2248 {
    final boolean solid;
    final Set<class_6862<class_2248>> tags;
    private final class_2680 defaultState = new class_2680(this);

    @SafeVarargs
    public class_2248(boolean solid, class_6862<class_2248>... tags) {
        this.solid = solid;
        this.tags = Set.of(tags);
    }

    public class_2680 method_9564() {
        return defaultState;
    }
}
