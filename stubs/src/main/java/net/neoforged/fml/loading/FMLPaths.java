// Stand-in for FML's FMLPaths. The config folder is "config" under the working directory, or the folder
// named by the system property fml.configDir (tests point it at a temporary folder).
package net.neoforged.fml.loading;

import java.nio.file.Path;
import java.nio.file.Paths;

public enum FMLPaths {
    CONFIGDIR;

    public Path get() { return Paths.get(System.getProperty("fml.configDir", "config")).toAbsolutePath(); }
}
