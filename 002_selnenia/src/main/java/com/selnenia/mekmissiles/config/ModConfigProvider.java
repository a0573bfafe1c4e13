/*
 * Collects the config keys with their defaults and comments, in the order they are added, as the
 * text of a default config file: a "#comment" line followed by a "key=value" line for each key.
 */
package com.selnenia.mekmissiles.config;

import com.mojang.datafixers.util.Pair;

/** Builds the default contents of a config file. */
public class ModConfigProvider {
    private final StringBuilder contents = new StringBuilder();

    /** Adds a key with its default value, preceded by its comment. */
    public void addKeyValuePair(Pair<String, ?> keyValue, String comment) {
        contents.append('#').append(comment).append('\n')
                .append(keyValue.getFirst()).append('=').append(keyValue.getSecond()).append('\n');
    }

    /** The default file text built so far. */
    public String contents() {
        return contents.toString();
    }
}
