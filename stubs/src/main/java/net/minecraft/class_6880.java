// Stand-in for Minecraft's RegistryEntry (class_6880) and its Reference (class_6883): an entry known by its id.
package net.minecraft;

public interface class_6880<T> {
    final class class_6883<T> implements class_6880<T> {
        private final String id;

        public class_6883(String id) {
            this.id = id;
        }

        @Override
        public String toString() {
            return id;
        }
    }
}
