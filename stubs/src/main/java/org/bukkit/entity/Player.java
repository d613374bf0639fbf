// Stand-in for Paper's server API: an online player of the console server, whose chat, menus and
// teleports are printed on its console.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class Player implements HumanEntity {

    private final String name;
    private final UUID uuid;
    private final Set<String> permissions = new HashSet<>();
    // With no menu open, the player's own 2x2 crafting grid is the top inventory, as on a server.
    private final InventoryView ownView = new InventoryView(new Inventory(5, Component.text("Crafting")));
    private InventoryView view = ownView;
    private Location location;
    private boolean online = true;

    public Player(String name, Location location, String... permissions) {
        this.name = name;
        // Offline-mode UUID: the same name always gets the same id, across restarts too.
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.location = location;
        this.permissions.addAll(Set.of(permissions));
    }

    @Override
    public String getName() { return name; }
    public UUID getUniqueId() { return uuid; }
    public boolean hasPermission(String permission) { return permissions.contains(permission); }
    public boolean isOnline() { return online; }
    public void setOnline(boolean online) { this.online = online; }
    public Location getLocation() { return location.clone(); }
    public InventoryView getOpenInventory() { return view; }

    @Override
    public void sendMessage(String message) {
        Bukkit.out.println("[" + name + "] " + strip(message));
    }

    public boolean teleport(Location destination) {
        location = destination.clone();
        Bukkit.out.println(name + " teleported to " + location);
        return true;
    }

    /** Moves without turning: the yaw and pitch are kept. */
    public void moveTo(double x, double y, double z) {
        location = new Location(location.getWorld(), x, y, z, location.getYaw(), location.getPitch());
    }

    public InventoryView openInventory(Inventory inventory) {
        view = new InventoryView(inventory);
        Bukkit.out.println(name + " opened " + plain(view.title()));
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item != null) Bukkit.out.println("  " + slot + " " + item.getType() + " " + plain(item.getItemMeta().displayName()));
        }
        return view;
    }

    public void closeInventory() { view = ownView; }

    private static String plain(Component component) {
        return component == null ? "" : strip(PlainTextComponentSerializer.plainText().serialize(component));
    }

    private static String strip(String text) { return text.replaceAll("§.", ""); }
}
