// Stand-in for Minecraft's HungerManager (class_1702).
package net.minecraft;

public class class_1702 {
    private int foodLevel = 20;
    private float saturationLevel = 5.0F;

    public void method_7580(int foodLevel) {
        this.foodLevel = foodLevel;
    }

    public void method_7581(float saturationLevel) {
        this.saturationLevel = saturationLevel;
    }

    public float method_7589() {
        return saturationLevel;
    }

    /**
     * Stub-only text; Minecraft's HungerManager keeps Object's toString.
     */
    @Override
    public String toString() {
        return "food " + foodLevel + " saturation " + saturationLevel;
    }
}
