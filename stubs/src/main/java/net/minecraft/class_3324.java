// Stand-in for Minecraft's PlayerManager (class_3324): online players, operators, broadcasts.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class class_3324 {
    private final List<class_3222> players = new ArrayList<>();
    private final Set<UUID> operators = new HashSet<>();
    private final PrintStream out;

    public class_3324(PrintStream out) {
        this.out = out;
    }

    public List<class_3222> method_14571() {
        return players;
    }

    public class_3222 method_14602(UUID uuid) {
        return players.stream().filter(player -> player.method_5667().equals(uuid)).findFirst().orElse(null);
    }

    public boolean method_14569(GameProfile profile) {
        return operators.contains(profile.getId());
    }

    public void addOperator(GameProfile profile) {
        operators.add(profile.getId());
    }

    public void method_43514(class_2561 message, boolean overlay) {
        // Ignores overlay, which in the game puts the message on the action bar instead of chat.
        out.println("[broadcast] " + message);
    }
}
