/*
 * A config file of plain "key=value" lines with "#comment" lines, kept in the game's config folder
 * as <name>.properties. A request writes the provider's defaults when the file is missing, then
 * reads the file; the parsed values stay in the returned object, so they can be read again after
 * server values were pushed over the fields in ModConfigs.
 */
package com.selnenia.mekmissiles.config;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.neoforged.fml.loading.FMLPaths;

/** The values read from one config file. */
public class MekanismMissilesConfig {
    private final Properties values;

    private MekanismMissilesConfig(Properties values) {
        this.values = values;
    }

    /** Starts a request for the config file {@code <fileName>.properties}. */
    public static Request of(String fileName) {
        return new Request(fileName);
    }

    /** The key's value, or {@code def} when the key is missing or not an integer. */
    public int getOrDefault(String key, int def) {
        try {
            return Integer.parseInt(values.getProperty(key, "").trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The key's value, or {@code def} when the key is missing or not a number. */
    public double getOrDefault(String key, double def) {
        try {
            return Double.parseDouble(values.getProperty(key, "").trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** A pending config request: the file name and the provider of its defaults. */
    public static final class Request {
        private final String fileName;
        private ModConfigProvider provider;

        private Request(String fileName) {
            this.fileName = fileName;
        }

        /** Sets the provider whose entries make up the default file. */
        public Request provider(ModConfigProvider provider) {
            this.provider = provider;
            return this;
        }

        /** Writes the default file if it is missing, then reads it. */
        public MekanismMissilesConfig request() throws IOException {
            Path dir = FMLPaths.CONFIGDIR.get();
            Files.createDirectories(dir);
            Path file = dir.resolve(fileName + ".properties");
            if (!Files.exists(file)) Files.writeString(file, provider.contents());
            Properties values = new Properties();
            try (Reader reader = Files.newBufferedReader(file)) {
                values.load(reader);
            }
            return new MekanismMissilesConfig(values);
        }
    }
}
