/*
 * mnwe's settings, read once at mod construction from mnweconfig.properties in the config folder
 * into public static fields that the bomb entity reads directly. A missing file is written with
 * the defaults and a comment line per key; a missing or unparsable value falls back to its default.
 */
package com.selnenia.mnwe.config;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;

import net.neoforged.fml.loading.FMLPaths;

public final class ModConfigs {
    private static final String FILE_NAME = "mnweconfig.properties";

    private static final boolean DEFAULT_BLAST_FORCE_LOAD_CHUNKS = true;
    private static final int DEFAULT_BLAST_MAX_FORCED_CHUNK_RADIUS = 8;
    private static final int DEFAULT_BLAST_CHUNK_WARMUP_MAX_TICKS = 100;

    /** Whether staged blasts force-load the chunks they reach. */
    public static boolean BLAST_FORCE_LOAD_CHUNKS = DEFAULT_BLAST_FORCE_LOAD_CHUNKS;
    /** Largest chunk radius around a bomb that a blast force-loads. */
    public static int BLAST_MAX_FORCED_CHUNK_RADIUS = DEFAULT_BLAST_MAX_FORCED_CHUNK_RADIUS;
    /** Most ticks a blast waits for its forced chunks before starting anyway. */
    public static int BLAST_CHUNK_WARMUP_MAX_TICKS = DEFAULT_BLAST_CHUNK_WARMUP_MAX_TICKS;

    private ModConfigs() {
    }

    /** Reads the config file into the fields, creating it with the defaults first if missing. */
    public static void registerConfigs() throws IOException {
        Path folder = FMLPaths.CONFIGDIR.get();
        Path file = folder.resolve(FILE_NAME);
        if (!Files.exists(file)) {
            Files.createDirectories(folder);
            Files.write(file, List.of(
                    "# Force-load the chunks a staged blast reaches while it runs (true/false).",
                    "BLAST_FORCE_LOAD_CHUNKS=" + DEFAULT_BLAST_FORCE_LOAD_CHUNKS,
                    "# Largest chunk radius around a bomb that a blast force-loads.",
                    "BLAST_MAX_FORCED_CHUNK_RADIUS=" + DEFAULT_BLAST_MAX_FORCED_CHUNK_RADIUS,
                    "# Most ticks a blast waits for its forced chunks to load before it starts anyway.",
                    "BLAST_CHUNK_WARMUP_MAX_TICKS=" + DEFAULT_BLAST_CHUNK_WARMUP_MAX_TICKS));
        }
        Properties values = new Properties();
        try (Reader reader = Files.newBufferedReader(file)) {
            values.load(reader);
        }
        BLAST_FORCE_LOAD_CHUNKS = readBoolean(values, "BLAST_FORCE_LOAD_CHUNKS", DEFAULT_BLAST_FORCE_LOAD_CHUNKS);
        BLAST_MAX_FORCED_CHUNK_RADIUS = readInt(values, "BLAST_MAX_FORCED_CHUNK_RADIUS", DEFAULT_BLAST_MAX_FORCED_CHUNK_RADIUS);
        BLAST_CHUNK_WARMUP_MAX_TICKS = readInt(values, "BLAST_CHUNK_WARMUP_MAX_TICKS", DEFAULT_BLAST_CHUNK_WARMUP_MAX_TICKS);
    }

    private static boolean readBoolean(Properties values, String key, boolean fallback) {
        // Only "true" or "false" count; anything else keeps the default.
        String value = values.getProperty(key, "").trim();
        if (value.equalsIgnoreCase("true")) {
            return true;
        }
        return value.equalsIgnoreCase("false") ? false : fallback;
    }

    private static int readInt(Properties values, String key, int fallback) {
        try {
            return Integer.parseInt(values.getProperty(key, "").trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
