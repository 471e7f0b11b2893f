// Replacement for Brigadier's CommandSyntaxException: carries the message the player is shown.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message, null, false, false);
    }
}
