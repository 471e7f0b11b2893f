// Stand-in for Minecraft's MutableText (class_5250): a literal with appended siblings; formatting is dropped.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_5250 implements class_2561 {
    private final String literal;
    private final List<class_2561> siblings = new ArrayList<>();

    class_5250(String literal) {
        this.literal = literal;
    }

    public class_5250 method_27692(class_124 formatting) {
        return this;
    }

    public class_5250 method_10852(class_2561 sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public String toString() {
        // Gives the plain joined text, which in the game is getString's job rather than
        // toString's.
        StringBuilder text = new StringBuilder(literal);
        siblings.forEach(text::append);
        return text.toString();
    }
}
