// Stand-in for Paper's server API: a YAML configuration read with SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    public YamlConfiguration() { super(new LinkedHashMap<>()); }

    private YamlConfiguration(Map<String, Object> map) { super(map); }

    /** A missing, empty or unreadable file gives an empty configuration, as on a server. */
    public static YamlConfiguration loadConfiguration(File file) {
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            return loadConfiguration(reader);
        } catch (IOException | RuntimeException e) {
            return new YamlConfiguration();
        }
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        Object root = new Yaml().load(reader);
        @SuppressWarnings("unchecked")
        Map<String, Object> map = root instanceof Map ? (Map<String, Object>) root : new LinkedHashMap<>();
        return new YamlConfiguration(map);
    }
}
