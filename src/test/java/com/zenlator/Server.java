package com.zenlator;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import net.fabricmc.loader.impl.launch.server.FabricServerLauncher;

/**
 * Starts the stand-in server in-process through the launcher, as the program is started, and plays
 * console lines. A Callable in the script runs when the console reaches it.
 */
final class Server {
    private Server() {
    }

    static String run(Path dir, Object... script) throws Exception {
        Iterator<Object> items = List.of(script).iterator();
        // One line per read, so the console reaches an action only after the lines before it ran.
        Reader console = new Reader() {
            @Override
            public int read(char[] buffer, int offset, int length) throws IOException {
                while (items.hasNext()) {
                    Object item = items.next();
                    if (item instanceof Callable<?> action) {
                        try {
                            action.call();
                        } catch (Exception exception) {
                            throw new IOException(exception);
                        }
                        continue;
                    }
                    String line = item + "\n";
                    line.getChars(0, line.length(), buffer, offset);
                    return line.length();
                }
                return -1;
            }

            @Override
            public void close() {
            }
        };
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        FabricServerLauncher.launch(dir, console, new PrintStream(out, true, StandardCharsets.UTF_8));
        return out.toString(StandardCharsets.UTF_8);
    }

    static Callable<Path> config(Path dir, String json) {
        return () -> Files.writeString(Files.createDirectories(dir.resolve("config")).resolve("zenlator.json"), json);
    }

    static void has(String out, String... expected) {
        for (String text : expected) {
            assertTrue(out.contains(text), () -> "missing: " + text + "\n" + out);
        }
    }

    /** The last status line printed for the player. */
    static String status(String out, String name) {
        return out.substring(out.lastIndexOf("[status] " + name + ":")).lines().findFirst().orElseThrow();
    }

    static int count(String out, String text) {
        return out.split(java.util.regex.Pattern.quote(text), -1).length - 1;
    }
}
