// Replacement for Fabric loader's server launcher: finds the mods, applies their mixins with the real Mixin, starts the stand-in server.
package net.fabricmc.loader.impl.launch.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class FabricServerLauncher {
    private static final String[] PARENT_PACKAGES = {"java.", "javax.", "jdk.", "sun.", "com.sun.", "org.spongepowered.",
            "org.objectweb.", "com.google.", "org.slf4j.", "net.fabricmc.loader.impl.launch."};
    private static IMixinTransformer transformer;

    private FabricServerLauncher() {
    }

    /** Usage: FabricServerLauncher [server folder]; console lines come from standard input. */
    public static void main(String[] args) throws Exception {
        launch(Path.of(args.length > 0 ? args[0] : "run"), new InputStreamReader(System.in, StandardCharsets.UTF_8), System.out);
    }

    /** Starts a server in the folder, plays the console lines and returns when it has stopped. */
    public static void launch(Path serverDir, Reader console, PrintStream out) throws Exception {
        ClassLoader parent = FabricServerLauncher.class.getClassLoader();
        List<String> entrypoints = new ArrayList<>();
        List<String> mixinConfigs = new ArrayList<>();
        // Reads fabric.mod.json from the class path only; Fabric also scans the mods folder.
        for (URL url : Collections.list(parent.getResources("fabric.mod.json"))) {
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                JsonObject mod = JsonParser.parseReader(reader).getAsJsonObject();
                JsonObject points = mod.getAsJsonObject("entrypoints");
                // Only main entrypoints run; Fabric's server launch also calls server entrypoints.
                if (points != null && points.has("main")) {
                    // Only plain class names work; Fabric also accepts field or method references
                    // and objects with adapter and value.
                    points.getAsJsonArray("main").forEach(point -> entrypoints.add(point.getAsString()));
                }
                if (mod.has("mixins")) {
                    // Only string entries are read; Fabric also allows objects with config and
                    // environment fields, which getAsString rejects.
                    mod.getAsJsonArray("mixins").forEach(config -> mixinConfigs.add(config.getAsString()));
                }
            }
        }
        ClassLoader game = new GameClassLoader(parent, mixinTransformer(mixinConfigs));
        Class.forName("net.fabricmc.loader.impl.FabricLoaderImpl", true, game)
                .getMethod("start", Path.class, List.class).invoke(null, serverDir, entrypoints);
        Class.forName("net.minecraft.server.MinecraftServer", true, game)
                .getMethod("run", Path.class, BufferedReader.class, PrintStream.class)
                .invoke(null, serverDir, new BufferedReader(console), out);
    }

    /** Mixin is bootstrapped once per JVM; later launches reuse its transformer. */
    private static synchronized IMixinTransformer mixinTransformer(List<String> configs) throws Exception {
        if (transformer == null) {
            MixinBootstrap.init();
            configs.forEach(Mixins::addConfiguration);
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
            transformer = StandInMixinService.transformerFactory.createTransformer();
        }
        return transformer;
    }

    static byte[] classBytes(ClassLoader loader, String name) throws IOException {
        try (InputStream in = loader.getResourceAsStream(name.replace('.', '/') + ".class")) {
            return in == null ? null : in.readAllBytes();
        }
    }

    /** Defines game and mod classes itself, each passed through the Mixin transformer; a fresh one per launch. */
    private static final class GameClassLoader extends ClassLoader {
        private final IMixinTransformer transformer;

        GameClassLoader(ClassLoader parent, IMixinTransformer transformer) {
            super(parent);
            this.transformer = transformer;
        }

        @Override
        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            for (String prefix : PARENT_PACKAGES) {
                if (name.startsWith(prefix)) {
                    return super.loadClass(name, resolve);
                }
            }
            synchronized (getClassLoadingLock(name)) {
                Class<?> loaded = findLoadedClass(name);
                if (loaded == null) {
                    byte[] bytes;
                    try {
                        bytes = classBytes(getParent(), name);
                    } catch (IOException exception) {
                        throw new ClassNotFoundException(name, exception);
                    }
                    if (bytes == null) {
                        return super.loadClass(name, resolve);
                    }
                    bytes = transformer.transformClassBytes(name, name, bytes);
                    loaded = defineClass(name, bytes, 0, bytes.length);
                }
                if (resolve) {
                    resolveClass(loaded);
                }
                return loaded;
            }
        }
    }
}
