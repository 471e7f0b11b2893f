// Replacement for Brigadier's StringReader: a cursor over the command line.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public boolean canRead() {
        return cursor < string.length();
    }

    public char peek() {
        return string.charAt(cursor);
    }

    public void skip() {
        cursor++;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public String getRemaining() {
        return string.substring(cursor);
    }

    public String readUnquotedString() {
        int start = cursor;
        // Any Unicode letter or digit passes here, unlike Brigadier, which accepts only ASCII
        // letters and digits besides _ - . +.
        while (canRead() && (Character.isLetterOrDigit(peek()) || "_-.+".indexOf(peek()) >= 0)) {
            skip();
        }
        return string.substring(start, cursor);
    }

    public int readInt() throws CommandSyntaxException {
        int start = cursor;
        while (canRead() && (Character.isDigit(peek()) || peek() == '-' || peek() == '.')) {
            skip();
        }
        String number = string.substring(start, cursor);
        if (number.isEmpty()) {
            throw new CommandSyntaxException("Expected integer");
        }
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException exception) {
            cursor = start;
            throw new CommandSyntaxException("Invalid integer '" + number + "'");
        }
    }
}
