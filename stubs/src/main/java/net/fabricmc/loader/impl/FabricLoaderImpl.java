// Replacement for Fabric loader's FabricLoaderImpl: keeps the server folder and calls each main entrypoint.
package net.fabricmc.loader.impl;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;

public final class FabricLoaderImpl implements FabricLoader {
    public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();
    private Path gameDir;

    /** Called by the stand-in launcher, through the game class loader, before the server starts. */
    public static void start(Path gameDir, List<String> entrypoints) throws ReflectiveOperationException {
        INSTANCE.gameDir = gameDir;
        for (String entrypoint : entrypoints) {
            ((ModInitializer) Class.forName(entrypoint).getConstructor().newInstance()).onInitialize();
        }
    }

    @Override
    public Path getConfigDir() {
        return gameDir.resolve("config");
    }
}
