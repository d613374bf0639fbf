package fr.telsania.zyrahome;

import fr.telsania.zyrahome.commands.TeamCommand;
import fr.telsania.zyrahome.gui.HomeGUI;
import fr.telsania.zyrahome.listeners.GUIListener;
import fr.telsania.zyrahome.listeners.TeleportListener;
import fr.telsania.zyrahome.managers.HomeManager;
import fr.telsania.zyrahome.managers.TeamManager;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main class: loads config.yml, homes.yml and teams.yml, registers the listeners and the /home and
 * /team commands, and serves the settings and messages of config.yml to the other classes.
 */
public class ZyraHome extends JavaPlugin {

    private static ZyraHome instance;

    private HomeManager homeManager;
    private TeamManager teamManager;

    @Override
    public void onEnable() {
        instance = this;
        saveDefaultConfig();

        homeManager = new HomeManager(this);
        homeManager.loadData();
        teamManager = new TeamManager(this);
        teamManager.loadData();

        Bukkit.getPluginManager().registerEvents(new GUIListener(this), this);
        Bukkit.getPluginManager().registerEvents(new TeleportListener(this), this);

        getCommand("home").setExecutor((sender, command, label, args) -> {
            if (sender instanceof Player player) player.openInventory(HomeGUI.build(player));
            else sender.sendMessage(getPrefix() + "§cCette commande est réservée aux joueurs.");
            return true;
        });
        getCommand("team").setExecutor(new TeamCommand(this));
    }

    public static ZyraHome getInstance()   { return instance; }
    public HomeManager getHomeManager()    { return homeManager; }
    public TeamManager getTeamManager()    { return teamManager; }

    // ─── Config ───────────────────────────────────────────────────────────────

    public String getPrefix() {
        String prefix = getConfig().getString("prefix");
        return prefix == null ? "" : c(prefix);
    }

    /**
     * Message of messages.<key>, with each placeholder replaced by the value that follows it, e.g.
     * msg("home-set", "%home%", "Home 1"); an unknown key gives the key itself.
     */
    public String msg(String key, String... placeholders) {
        String text = getConfig().getString("messages." + key);
        if (text == null) return key;
        for (int i = 0; i + 1 < placeholders.length; i += 2) text = text.replace(placeholders[i], placeholders[i + 1]);
        return c(text);
    }

    /** Seconds before a teleport, read from teleport-delay.vip or teleport-delay.normal. */
    public int getTeleportDelay(boolean vip) {
        return getConfig().getInt(vip ? "teleport-delay.vip" : "teleport-delay.normal");
    }

    public boolean cancelOnMove() {
        return getConfig().getBoolean("cancel-on-move");
    }

    /** Turns &-colour codes, such as &a, into §-codes. */
    public static String c(String text) {
        return text.replaceAll("&([0-9a-fk-orA-FK-OR])", "§$1");
    }
}
