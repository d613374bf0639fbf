// Stand-in for Paper's server API: the static server entry point, holding the console server's state.
package org.bukkit;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitRunnable;

public final class Bukkit {

    // State of the running stand-in server, filled by server.ConsoleServer.
    public static final Map<String, World> worlds = new HashMap<>();
    public static final Map<String, Player> players = new HashMap<>();
    public static final List<BukkitRunnable> tasks = new ArrayList<>();
    public static PluginManager pluginManager = new PluginManager();
    public static PrintStream out = System.out;
    public static long currentTick;

    private Bukkit() {}

    /**
     * Drops the holder argument, which Bukkit stores in the new inventory.
     */
    public static Inventory createInventory(InventoryHolder holder, int size, Component title) {
        return new Inventory(size, title);
    }

    public static World getWorld(String name) { return worlds.get(name); }

    public static PluginManager getPluginManager() { return pluginManager; }

    /**
     * Case-sensitive here; Bukkit's getPlayerExact ignores case.
     */
    public static Player getPlayerExact(String name) { return players.get(name); }
}
