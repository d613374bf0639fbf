package fr.telsania.zyrahome;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import server.ConsoleServer;

/**
 * The server stand-in run in-process on a folder, with the plug-in loaded from the test classpath
 * through its plugin.yml, as the server loads it from plugins/.
 */
class Console {

    private final File folder;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private ConsoleServer server;

    Console(File folder) throws Exception {
        this.folder = folder;
        start();
    }

    private void start() throws Exception {
        server = new ConsoleServer(folder, new PrintStream(printed, true, StandardCharsets.UTF_8));
        ClassLoader loader = getClass().getClassLoader();
        server.enable(loader, loader.getResource("plugin.yml"));
    }

    /** Stops the server and starts a new one on the same folder; players must join again. */
    void restart() throws Exception {
        server.stop();
        start();
    }

    /** Plays the console lines and returns what they printed. */
    String play(String... lines) {
        printed.reset();
        for (String line : lines) server.run(line);
        return printed.toString(StandardCharsets.UTF_8);
    }

    File data(String name) {
        return new File(folder, "plugins/ZyraHome/" + name);
    }

    YamlConfiguration yaml(String name) {
        return YamlConfiguration.loadConfiguration(data(name));
    }

    static UUID uuid(String player) {
        return Bukkit.getPlayerExact(player).getUniqueId();
    }

    static void assertHas(String printed, String... parts) {
        for (String part : parts) assertTrue(printed.contains(part), "missing «" + part + "» in:\n" + printed);
    }
}
