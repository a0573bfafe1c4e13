// Stand-in for Minecraft's Language: the en_us translations the loader read from the mods' lang files.
package net.minecraft.locale;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Language {
    private static Language instance = new Language(Map.of());
    private final Map<String, String> translations;

    public Language(Map<String, String> translations) {
        this.translations = Map.copyOf(translations);
    }

    public static Language getInstance() { return instance; }

    public static void inject(Language language) { instance = language; }

    public String getOrDefault(String key) { return translations.getOrDefault(key, key); }

    public boolean has(String key) { return translations.containsKey(key); }

    /** Reads a flat {"key": "text"} lang file. */
    public static Map<String, String> loadFromJson(InputStream in) throws IOException {
        // Keeps the text as written; the game's reader also rewrites %d and %f format codes to %s.
        String json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> out = new HashMap<>();
        int[] at = {json.indexOf('{') + 1};
        while (true) {
            skip(json, at);
            if (json.charAt(at[0]) == '}') return out;
            String key = string(json, at);
            skip(json, at);
            at[0]++; // ':'
            skip(json, at);
            out.put(key, string(json, at));
            skip(json, at);
            if (json.charAt(at[0]) == ',') at[0]++;
        }
    }

    private static void skip(String json, int[] at) {
        while (Character.isWhitespace(json.charAt(at[0]))) at[0]++;
    }

    private static String string(String json, int[] at) {
        StringBuilder out = new StringBuilder();
        int i = at[0] + 1;
        for (char c = json.charAt(i); c != '"'; c = json.charAt(++i)) {
            if (c == '\\') {
                char e = json.charAt(++i);
                switch (e) {
                    case 'n' -> out.append('\n');
                    case 't' -> out.append('\t');
                    case 'u' -> {
                        out.append((char) Integer.parseInt(json.substring(i + 1, i + 5), 16));
                        i += 4;
                    }
                    // Other escapes keep the letter, so \b, \f and \r give b, f and r, not the
                    // control characters JSON defines.
                    default -> out.append(e);
                }
            } else {
                out.append(c);
            }
        }
        at[0] = i + 1;
        return out.toString();
    }
}
