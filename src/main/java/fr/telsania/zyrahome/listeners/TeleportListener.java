/*
 * Keeps at most one pending delayed teleport per player in a static map, reached through static
 * methods by any caller. Starting a new teleport cancels the player's earlier one, and quitting
 * cancels theirs. A delay of zero or less skips the task and teleports at once.
 */
package fr.telsania.zyrahome.listeners;

import fr.telsania.zyrahome.ZyraHome;
import fr.telsania.zyrahome.utils.TeleportTask;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class TeleportListener implements Listener {

    // Téléportations en attente : UUID joueur → TeleportTask
    private static final Map<UUID, TeleportTask> pending = new HashMap<>();

    private final ZyraHome plugin;

    public TeleportListener(ZyraHome plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        removePending(e.getPlayer().getUniqueId());
    }

    // --- Gestion des téléportations en attente ---

    public static boolean hasPending(UUID playerId) {
        return pending.containsKey(playerId);
    }

    /**
     * Removing before cancelling makes an unknown UUID a no-op, and a second call for the same
     * player finds nothing to cancel.
     */
    public static void removePending(UUID playerId) {
        TeleportTask task = pending.remove(playerId);
        if (task != null) task.cancel();
    }

    public static void startTeleport(ZyraHome plugin, Player player, Location dest, String homeName, boolean vip) {
        // Annule un TP précédent si il existe
        removePending(player.getUniqueId());

        int delay = plugin.getTeleportDelay(vip);

        // Délai 0 → TP immédiat
        if (delay <= 0) {
            player.teleport(dest);
            player.sendMessage(plugin.getPrefix() + plugin.msg("home-teleported", "%home%", homeName));
            return;
        }

        player.sendMessage(plugin.getPrefix() + plugin.msg("home-teleporting", "%home%", homeName, "%delay%", String.valueOf(delay)));

        // With a delay of 3, the player is told 3 and the task is given 2. It first runs 20 ticks
        // after it starts, then every 20 ticks.
        TeleportTask task = new TeleportTask(plugin, player, dest, homeName, delay - 1);
        // The task is stored before it is scheduled, so a later start or quit can find and cancel
        // it.
        pending.put(player.getUniqueId(), task);
        task.runTaskTimer(plugin, 20L, 20L);
    }
}
