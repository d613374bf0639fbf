/*
 * Runs a countdown that sends the player a message on each run and teleports them to the
 * destination once it reaches zero. Each run first stops if the player has gone offline or, when
 * the plugin enables it, has moved away from where the countdown started. Every way of ending
 * cancels the task and clears the player's pending entry in TeleportListener.
 */
package fr.telsania.zyrahome.utils;

import fr.telsania.zyrahome.ZyraHome;
import fr.telsania.zyrahome.listeners.TeleportListener;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class TeleportTask extends BukkitRunnable {

    private final ZyraHome plugin;
    private final Player player;
    private final Location destination;
    private final String homeName;
    private final Location startLocation;

    /**
     * Drops by one per run; with a delay of 3 the runs show 3, 2 and 1, and the fourth run
     * teleports, so the wait lasts delay + 1 runs.
     */
    private int countdown;

    public TeleportTask(ZyraHome plugin, Player player, Location destination, String homeName, int delay) {
        this.plugin = plugin;
        this.player = player;
        this.destination = destination;
        this.homeName = homeName;
        this.countdown = delay;
        // The start point is cloned so the movement check compares against a fixed copy.
        this.startLocation = player.getLocation().clone();
    }

    @Override
    public void run() {
        // Vérifie que le joueur est toujours en ligne
        if (!player.isOnline()) {
            this.cancel();
            TeleportListener.removePending(player.getUniqueId());
            return;
        }

        // Vérifie si le joueur a bougé
        if (plugin.cancelOnMove() && hasMoved()) {
            player.sendMessage(plugin.getPrefix() + plugin.msg("home-cancelled"));
            this.cancel();
            TeleportListener.removePending(player.getUniqueId());
            return;
        }

        // Téléporte ou décompte
        if (countdown <= 0) {
            player.teleport(destination);
            player.sendMessage(plugin.getPrefix() + plugin.msg("home-teleported", "%home%", homeName));
            this.cancel();
            TeleportListener.removePending(player.getUniqueId());
        } else {
            player.sendMessage(plugin.getPrefix() + plugin.msg("home-teleporting", "%home%", homeName, "%delay%", String.valueOf(countdown)));
            countdown--;
        }
    }

    private boolean hasMoved() {
        Location current = player.getLocation();
        // Moving more than 0.1 block along any single axis counts as moving; turning the head
        // changes only yaw and pitch and never cancels.
        return Math.abs(current.getX() - startLocation.getX()) > 0.1
                || Math.abs(current.getY() - startLocation.getY()) > 0.1
                || Math.abs(current.getZ() - startLocation.getZ()) > 0.1;
    }
}
