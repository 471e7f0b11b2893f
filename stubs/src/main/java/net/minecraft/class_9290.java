// Stand-in for Minecraft's LoreComponent (class_9290).
package net.minecraft;

import java.util.List;

public record class_9290(List<class_2561> lines, List<class_2561> styledLines) {
    public class_9290(List<class_2561> lines) {
        // Lines stay unstyled here, unlike the game.
        this(lines, lines);
    }

    @Override
    public String toString() {
        return lines.toString();
    }
}
