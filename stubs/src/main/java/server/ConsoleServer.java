// Stand-in for a Paper server: a console program that loads the jars in plugins/ and plays the
// lines read on standard input as players' actions. Its lines are listed in the README.
package server;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class ConsoleServer {

    private final File folder;
    private final List<JavaPlugin> plugins = new ArrayList<>();

    /** Starts an empty server in the folder, with the one world "world", printing to out. */
    public ConsoleServer(File folder, PrintStream out) {
        this.folder = folder;
        Bukkit.out = out;
        Bukkit.worlds.clear();
        Bukkit.players.clear();
        Bukkit.tasks.clear();
        Bukkit.pluginManager = new PluginManager();
        Bukkit.worlds.put("world", new World("world"));
    }

    public static void main(String[] args) throws Exception {
        ConsoleServer server = new ConsoleServer(new File("."),
                new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, ConsoleServer.class.getClassLoader());
            server.enable(loader, loader.findResource("plugin.yml"));
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && server.run(line)) { }
        server.stop();
    }

    /** Loads the plug-in that plugin.yml describes, from the class loader, and enables it. */
    public JavaPlugin enable(ClassLoader loader, URL pluginYml) throws Exception {
        JavaPlugin plugin = JavaPlugin.load(loader, pluginYml, new File(folder, "plugins"));
        plugins.add(plugin);
        plugin.onEnable();
        return plugin;
    }

    public void stop() {
        for (JavaPlugin plugin : plugins) plugin.onDisable();
    }

    /** Plays one console line; false once the line is stop. */
    public boolean run(String line) {
        String[] words = line.trim().split("\\s+");
        switch (words[0]) {
            case "" -> { }
            case "stop" -> { return false; }
            case "tick" -> {
                for (int i = Integer.parseInt(words[1]); i > 0; i--) {
                    Bukkit.currentTick++;
                    for (var task : new ArrayList<>(Bukkit.tasks)) task.tick();
                }
            }
            case "join" -> {
                Location spawn = new Location(Bukkit.getWorld("world"), 0, 64, 0, 0, 0);
                String[] permissions = words.length > 2 && words[2].equals("vip") ? new String[] {"zyrahome.vip"} : new String[0];
                Bukkit.players.put(words[1], new Player(words[1], spawn, permissions));
            }
            default -> {
                Player player = Bukkit.getPlayerExact(words[0]);
                if (player == null || words.length < 2) Bukkit.out.println("unknown player or line: " + line);
                else act(player, words);
            }
        }
        return true;
    }

    private void act(Player player, String[] words) {
        if (words[1].startsWith("/")) {
            String name = words[1].substring(1);
            for (JavaPlugin plugin : plugins) {
                PluginCommand command = plugin.getCommand(name);
                if (command == null) continue;
                // The executor's return value is ignored and no permission is checked; Paper sends
                // the command's usage when onCommand returns false, and uses the plug-in itself
                // when no executor was set, where this throws a NullPointerException.
                command.getExecutor().onCommand(player, command, name, Arrays.copyOfRange(words, 2, words.length));
                return;
            }
            Bukkit.out.println("unknown command: /" + name);
            return;
        }
        switch (words[1]) {
            case "click" -> {
                InventoryClickEvent event = new InventoryClickEvent(player, player.getOpenInventory(),
                        Integer.parseInt(words[2]), ClickType.valueOf(words[3].toUpperCase()));
                // Only the event is fired: an uncancelled click moves no item, unlike on a server,
                // where the clicked stack would be picked up.
                Bukkit.getPluginManager().callEvent(event);
                if (event.isCancelled()) Bukkit.out.println("cancelled");
            }
            // No move event is fired, unlike on Paper, whose listeners see each player's movement
            // and can cancel it.
            case "move" -> player.moveTo(Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
            case "quit" -> {
                Bukkit.getPluginManager().callEvent(new PlayerQuitEvent(player));
                player.setOnline(false);
                Bukkit.players.remove(player.getName());
            }
            default -> Bukkit.out.println("unknown line: " + String.join(" ", words));
        }
    }
}
