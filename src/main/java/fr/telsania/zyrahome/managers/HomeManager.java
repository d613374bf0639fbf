/*
 * Keeps each player's five fixed home slots in memory and mirrors them to homes.yml under
 * players.<uuid>.<slot>. loadData rebuilds the whole map from the file. After that, getHomes gives
 * unseen players a fresh set of empty slots, and setHome and deleteHome change one slot and then
 * rewrite the file at once through saveData. The YAML document read by loadData is kept in
 * dataConfig and reused by saveData, which reads the file itself if loadData has not run yet.
 */
package fr.telsania.zyrahome.managers;

import fr.telsania.zyrahome.ZyraHome;
import fr.telsania.zyrahome.models.HomeData;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class HomeManager {

    private final ZyraHome plugin;
    private final File dataFile;
    private FileConfiguration dataConfig;

    /**
     * One list per player, always in the order built by buildDefaultHomes; a player appears here
     * once read from the file or first looked up through getHomes.
     */
    private final Map<UUID, List<HomeData>> playerHomes = new HashMap<>();

    public HomeManager(ZyraHome plugin) {
        this.plugin = plugin;
        this.dataFile = new File(plugin.getDataFolder(), "homes.yml");
    }

    // ─── Load / Save ─────────────────────────────────────────────────────────

    public void loadData() {
        if (!dataFile.exists()) {
            // A missing file is created empty so loadConfiguration has something to read; if
            // creation fails the trace is printed and loading still goes on.
            try { dataFile.getParentFile().mkdirs(); dataFile.createNewFile(); }
            catch (IOException e) { e.printStackTrace(); }
        }
        dataConfig = YamlConfiguration.loadConfiguration(dataFile);
        // Clearing first makes a reload drop players that are no longer in the file.
        playerHomes.clear();

        if (!dataConfig.contains("players")) return;

        for (String uuidStr : dataConfig.getConfigurationSection("players").getKeys(false)) {
            UUID uuid;
            // Keys that are not valid UUIDs are skipped rather than aborting the whole load.
            try { uuid = UUID.fromString(uuidStr); } catch (Exception e) { continue; }

            // Starting from the default slots means only the five known names are read; any other
            // home name stored under a player is ignored.
            List<HomeData> homes = buildDefaultHomes();
            String base = "players." + uuidStr + ".";

            for (int i = 0; i < homes.size(); i++) {
                HomeData hd = homes.get(i);
                String hBase = base + hd.getName() + ".";
                // A slot counts as stored only when its world key is present, e.g.
                // players.<uuid>.home2.world fills home2, and a missing x, y or z then reads as 0.
                if (dataConfig.contains(hBase + "world")) {
                    String world = dataConfig.getString(hBase + "world");
                    double x     = dataConfig.getDouble(hBase + "x");
                    double y     = dataConfig.getDouble(hBase + "y");
                    double z     = dataConfig.getDouble(hBase + "z");
                    float  yaw   = (float) dataConfig.getDouble(hBase + "yaw");
                    float  pitch = (float) dataConfig.getDouble(hBase + "pitch");
                    hd.loadRaw(world, x, y, z, yaw, pitch);
                }
            }
            playerHomes.put(uuid, homes);
        }
    }

    public void saveData() {
        // Without a prior load the current file is read, so entries for players not held in memory
        // are kept.
        if (dataConfig == null) dataConfig = YamlConfiguration.loadConfiguration(dataFile);

        for (Map.Entry<UUID, List<HomeData>> entry : playerHomes.entrySet()) {
            // Only players held in memory are written; other players' sections already in
            // dataConfig are left as they are.
            String base = "players." + entry.getKey().toString() + ".";
            for (HomeData hd : entry.getValue()) {
                if (hd.isDefined()) {
                    String hBase = base + hd.getName() + ".";
                    dataConfig.set(hBase + "world", hd.getWorldName());
                    dataConfig.set(hBase + "x",     hd.getX());
                    dataConfig.set(hBase + "y",     hd.getY());
                    dataConfig.set(hBase + "z",     hd.getZ());
                    dataConfig.set(hBase + "yaw",   hd.getYaw());
                    dataConfig.set(hBase + "pitch", hd.getPitch());
                } else {
                    // An undefined slot has its whole section removed, so a deleted home
                    // disappears from the file.
                    dataConfig.set(base + hd.getName(), null);
                }
            }
        }

        try { dataConfig.save(dataFile); }
        catch (IOException e) { e.printStackTrace(); }
    }

    // ─── API ──────────────────────────────────────────────────────────────────

    public List<HomeData> getHomes(UUID uuid) {
        // Unknown players get a default set that is stored in the map, so later changes to it are
        // kept and saved.
        return playerHomes.computeIfAbsent(uuid, k -> buildDefaultHomes());
    }

    private List<HomeData> buildDefaultHomes() {
        List<HomeData> list = new ArrayList<>();
        list.add(new HomeData("home1",  false));
        list.add(new HomeData("home2",  false));
        list.add(new HomeData("home3",  false));
        list.add(new HomeData("vip1",   true));
        list.add(new HomeData("vip2",   true));
        return list;
    }

    public HomeData getHome(UUID uuid, String name) {
        for (HomeData hd : getHomes(uuid)) {
            // Names match case-insensitively, so HOME1 finds home1; null means the name is none of
            // the five slots.
            if (hd.getName().equalsIgnoreCase(name)) return hd;
        }
        return null;
    }

    public boolean setHome(Player player, String name) {
        HomeData hd = getHome(player.getUniqueId(), name);
        if (hd == null) return false;
        // VIP slots need the zyrahome.vip permission; a refusal returns false just like an unknown
        // name, so callers cannot tell the two apart.
        if (hd.isVip() && !player.hasPermission("zyrahome.vip")) return false;
        hd.setLocation(player.getLocation());
        // Every successful change rewrites the whole file on the calling thread.
        saveData();
        return true;
    }

    public boolean deleteHome(UUID uuid, String name) {
        HomeData hd = getHome(uuid, name);
        // Deleting an already empty slot reports false and skips the save.
        if (hd == null || !hd.isDefined()) return false;
        hd.undefine();
        saveData();
        return true;
    }
}
