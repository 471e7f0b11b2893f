// Stand-in for Minecraft's ServerPlayNetworkHandler (class_3244): titles and subtitles print to the player.
package net.minecraft;

public class class_3244 {
    public class_3222 field_14140;

    public class_3244(class_3222 player) {
        this.field_14140 = player;
    }

    public void method_14364(class_2596<?> packet) {
        // Packets other than titles and subtitles, fade timings included, are dropped here.
        if (packet instanceof class_5904 title) {
            field_14140.field_13995.out.println("[" + field_14140.method_5820() + "] title: " + title.text());
        } else if (packet instanceof class_5903 subtitle) {
            field_14140.field_13995.out.println("[" + field_14140.method_5820() + "] subtitle: " + subtitle.text());
        }
    }
}
