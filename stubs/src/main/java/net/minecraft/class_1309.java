// Stand-in for Minecraft's LivingEntity (class_1309): health, status effects, damage and death.
package net.minecraft;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;

public abstract class class_1309 extends class_1297 {
    private final Map<class_6880<class_1291>, class_1293> effects = new LinkedHashMap<>();
    private float health = 20.0F;

    protected class_1309(class_1937 world, UUID uuid) {
        super(world, uuid);
    }

    public boolean method_6092(class_1293 effect) {
        effects.put(effect.method_5579(), effect);
        return true;
    }

    public Collection<class_1293> method_6026() {
        return effects.values();
    }

    public boolean method_6016(class_6880<class_1291> effect) {
        return effects.remove(effect) != null;
    }

    public float method_6032() {
        return health;
    }

    public void method_6033(float health) {
        this.health = Math.max(0.0F, Math.min(method_6063(), health));
    }

    /**
     * Fixed at 20; Minecraft reads the max health attribute.
     */
    public float method_6063() {
        return 20.0F;
    }

    @Override
    public boolean method_5805() {
        return super.method_5805() && health > 0.0F;
    }

    /** Lowers health by the amount; at 0 the entity dies and AFTER_DEATH fires with the source. */
    public boolean method_5643(class_1282 source, float amount) {
        if (!method_5805()) {
            return false;
        }
        // The full amount is taken; Minecraft first applies armor, resistance and the damage
        // cooldown.
        method_6033(health - amount);
        if (health <= 0.0F) {
            ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, source);
        }
        return true;
    }

    @Override
    public void method_5768() {
        method_5643(new class_1282(null, null), Float.MAX_VALUE);
    }
}
