// Stand-in for Paper's server API: a plug-in's main class, loaded from its plugin.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {

    private String name;
    private File dataFolder;
    private FileConfiguration config;
    private final Map<String, PluginCommand> commands = new HashMap<>();

    /** Creates the main class that plugin.yml names, with plugins/<name>/ as its data folder. */
    public static JavaPlugin load(ClassLoader loader, URL pluginYml, File pluginsFolder) throws Exception {
        FileConfiguration description;
        try (InputStream in = pluginYml.openStream()) {
            description = YamlConfiguration.loadConfiguration(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getString("main"))
                .getDeclaredConstructor().newInstance();
        plugin.name = description.getString("name");
        plugin.dataFolder = new File(pluginsFolder, plugin.name);
        ConfigurationSection commands = description.getConfigurationSection("commands");
        if (commands != null) {
            for (String command : commands.getKeys(false)) plugin.commands.put(command, new PluginCommand(command));
        }
        return plugin;
    }

    @Override
    public void onEnable() {}

    @Override
    public void onDisable() {}

    public File getDataFolder() { return dataFolder; }

    /**
     * Paper's getLogger gives a plug-in logger that prefixes each record with the plug-in's name;
     * this is a plain named java.util.logging logger.
     */
    public Logger getLogger() { return Logger.getLogger(name); }

    public PluginCommand getCommand(String name) { return commands.get(name); }

    /**
     * Unlike Paper, the jar's config.yml is not set as the defaults here, so a key missing from
     * the data folder's file reads as null, 0 or false.
     */
    public FileConfiguration getConfig() {
        if (config == null) config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
        return config;
    }

    /** Copies the config.yml of the plug-in's jar into its data folder, unless one is there. */
    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) return;
        dataFolder.mkdirs();
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
