// Stand-in for Minecraft's BlockEntity (class_2586): only a type here.
package net.minecraft;

public abstract class class_2586 {
}
