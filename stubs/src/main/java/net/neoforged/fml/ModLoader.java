// Stand-in for FML's mod loader. It finds the mods on the class path as FML does (files holding
// META-INF/neoforge.mods.toml, classes annotated @Mod), constructs each @Mod class with the arguments it asks
// for (mod event bus, ModContainer, Dist; client classes too, common ones first), then posts the registry
// events (one per registry, in registry order) and the setup events on every mod bus, and loads the mods'
// en_us translations.
package net.neoforged.fml;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.server.Bootstrap;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class ModLoader {
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private static final byte[] MOD_ANNOTATION = "Lnet/neoforged/fml/common/Mod;".getBytes(StandardCharsets.UTF_8);
    /** The modId of each [[mods]] table (dependency tables name other mods' ids). */
    private static final Pattern MOD_ID = Pattern.compile("\\[\\[mods]]\\s*modId\\s*=\\s*\"([^\"]+)\"");
    private static final List<ModContainer> MODS = new ArrayList<>();

    private ModLoader() {}

    /** Loads the mods once per JVM and returns them in load order. */
    public static synchronized List<ModContainer> loadMods() {
        if (!MODS.isEmpty()) return MODS;
        Bootstrap.bootStrap();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        Map<String, ModContainer> byId = new LinkedHashMap<>();
        List<Class<?>> classes = new ArrayList<>();
        try {
            for (Enumeration<URL> tomls = loader.getResources(MODS_TOML); tomls.hasMoreElements(); ) {
                URL toml = tomls.nextElement();
                try (InputStream in = toml.openStream()) {
                    // Mod ids are found with a regex, so only a modId written in double quotes as
                    // the first key of a [[mods]] table is seen; FML parses the file as TOML and
                    // finds the key anywhere in the table.
                    Matcher matcher = MOD_ID.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    while (matcher.find()) byId.putIfAbsent(matcher.group(1), new ModContainer(matcher.group(1)));
                }
                classes.addAll(modClasses(toml, loader));
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Could not scan the class path for mods", e);
        }
        List<String> order = new ArrayList<>(byId.keySet());
        classes.sort(Comparator.<Class<?>>comparingInt(c -> order.indexOf(c.getAnnotation(Mod.class).value()))
                .thenComparingInt(c -> c.getAnnotation(Mod.class).dist().length == 1 ? 1 : 0));
        // Each @Mod class is constructed whatever its dist list says; FML constructs only the
        // classes whose dist includes the side it runs on.
        for (Class<?> modClass : classes) {
            ModContainer container = byId.get(modClass.getAnnotation(Mod.class).value());
            if (container == null) throw new IllegalStateException(modClass + " names a mod id no mods.toml declares");
            container.getInstances().add(construct(modClass, container));
        }
        MODS.addAll(byId.values());
        for (Registry<?> registry : BuiltInRegistries.REGISTRY) post(new RegisterEvent(registry.key(), registry));
        post(new RegisterPayloadHandlersEvent());
        post(new RegisterCapabilitiesEvent());
        post(new RegisterMenuScreensEvent());
        post(new EntityRenderersEvent.RegisterRenderers());
        Language.inject(new Language(translations()));
        return MODS;
    }

    private static void post(Event event) {
        for (ModContainer mod : MODS) mod.getEventBus().post(event);
    }

    private static Object construct(Class<?> modClass, ModContainer container) {
        try {
            Constructor<?> constructor = modClass.getConstructors()[0];
            Class<?>[] types = constructor.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                // Dist parameters always get Dist.CLIENT, and a parameter of any other type gets
                // the mod event bus; FML passes the real side and refuses parameter types it
                // cannot supply.
                if (types[i] == ModContainer.class) args[i] = container;
                else if (types[i] == Dist.class) args[i] = Dist.CLIENT;
                else args[i] = container.getEventBus();
            }
            return constructor.newInstance(args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to construct mod " + modClass.getName(), e);
        }
    }

    private static Map<String, String> translations() {
        Map<String, String> translations = new HashMap<>();
        for (ModContainer mod : MODS) {
            try (InputStream in = ModLoader.class.getClassLoader().getResourceAsStream("assets/" + mod.getModId() + "/lang/en_us.json")) {
                if (in != null) translations.putAll(Language.loadFromJson(in));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return translations;
    }

    /** The @Mod classes of the mod file that holds this mods.toml (a folder or a jar). */
    private static List<Class<?>> modClasses(URL toml, ClassLoader loader) throws IOException, URISyntaxException {
        List<Class<?>> found = new ArrayList<>();
        if ("jar".equals(toml.getProtocol())) {
            try (JarFile jar = ((JarURLConnection) toml.openConnection()).getJarFile()) {
                for (JarEntry entry : Collections.list(jar.entries())) {
                    if (!entry.getName().endsWith(".class")) continue;
                    try (InputStream in = jar.getInputStream(entry)) {
                        addIfMod(found, entry.getName(), in.readAllBytes(), loader);
                    }
                }
            }
            return found;
        }
        Path root = Paths.get(toml.toURI()).getParent().getParent();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                addIfMod(found, root.relativize(file).toString().replace('\\', '/'), Files.readAllBytes(file), loader);
            }
        }
        return found;
    }

    private static void addIfMod(List<Class<?>> found, String path, byte[] bytes, ClassLoader loader) {
        if (!contains(bytes, MOD_ANNOTATION)) return;
        try {
            Class<?> candidate = Class.forName(path.substring(0, path.length() - 6).replace('/', '.'), false, loader);
            if (candidate.isAnnotationPresent(Mod.class)) found.add(candidate);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean contains(byte[] bytes, byte[] part) {
        outer:
        for (int i = 0; i <= bytes.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) if (bytes[i + j] != part[j]) continue outer;
            return true;
        }
        return false;
    }
}
