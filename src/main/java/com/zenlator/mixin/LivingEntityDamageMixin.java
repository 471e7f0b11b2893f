/*
 * Hooks the start of class_1309's method_5643 so the ZenlaTor instance can either cancel incoming
 * damage or replace its amount.
 */
package com.zenlator.mixin;

import com.zenlator.ZenlaTor;

import net.minecraft.class_1282;
import net.minecraft.class_1309;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1309.class)
public abstract class LivingEntityDamageMixin {
    @Inject(method = "method_5643", at = @At("HEAD"), cancellable = true)
    private void zenlator$cancelLeaderDamage(class_1282 source, float amount, CallbackInfoReturnable<Boolean> cir) {
        ZenlaTor mod = ZenlaTor.get();
        // ZenlaTor.get() may be null before the mod is set up, so damage proceeds as normal.
        if (mod != null && mod.shouldCancelDamage((class_1309) (Object) this, source)) {
            // Setting a return value cancels the call, so method_5643 returns false without
            // running its body.
            cir.setReturnValue(false);
        }
    }

    /**
     * Replaces the first float argument, amount, with the mod's adjusted value; source is captured
     * from the same call's arguments.
     */
    @ModifyVariable(method = "method_5643", at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private float zenlator$adjustLeaderDamage(float amount, class_1282 source) {
        ZenlaTor mod = ZenlaTor.get();
        if (mod == null) {
            return amount;
        }
        return mod.adjustIncomingDamage((class_1309) (Object) this, source, amount);
    }
}
