/*
 * Handles clicks in the homes menu: it cancels them so no item can be moved, then maps the button
 * row to actions. The team button teleports any member, but only the team leader can set or delete
 * the team home. Personal buttons teleport, delete or set the player's own homes, with the VIP
 * ones gated by the zyrahome.vip permission. After every change the menu is closed and rebuilt
 * from fresh data. Teleports are handed to TeleportListener.startTeleport.
 */
package fr.telsania.zyrahome.listeners;

import fr.telsania.zyrahome.ZyraHome;
import fr.telsania.zyrahome.gui.HomeGUI;
import fr.telsania.zyrahome.models.HomeData;
import fr.telsania.zyrahome.models.Team;

import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;

public class GUIListener implements Listener {

    private final ZyraHome plugin;

    public GUIListener(ZyraHome plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent e) {
        // Only players are handled; any other clicking entity returns before the event is changed.
        if (!(e.getWhoClicked() instanceof Player player)) return;

        Component title = e.getView().title();
        // A title equal to the menu title is accepted directly; otherwise a 27-slot top inventory
        // must pass the plain-text title check.
        if (!title.equals(Component.text(HomeGUI.getTitle()))) {
            // On this path a click in the player's own inventory below the menu returns here
            // without being cancelled.
            if (!e.getInventory().equals(e.getView().getTopInventory())) return;
            if (e.getView().getTopInventory().getSize() != 27) return;
            if (!isOurGUI(e)) return;
        }

        // Cancelling comes before the slot check, so on an exact title match every click is
        // blocked, including clicks in the player's inventory and on the bed slots.
        e.setCancelled(true);
        int slot = e.getRawSlot();
        // Raw slots 0 to 26 are the menu; 27 and above are the player's inventory and -999 is
        // outside the window, so these stop here after being cancelled.
        if (slot < 0 || slot >= 27) return;

        // Only a plain right click counts as right; shift-right, middle and number-key clicks set
        // neither flag, so the handlers take no home action for them.
        boolean rightClick = e.getClick() == ClickType.RIGHT;
        boolean leftClick  = e.getClick() == ClickType.LEFT || e.getClick() == ClickType.SHIFT_LEFT;

        // Homes are looked up again on each click rather than kept from build, so the click acts
        // on the current stored state; the list must hold five entries.
        List<HomeData> homes = plugin.getHomeManager().getHomes(player.getUniqueId());
        HomeData h1 = homes.get(0);
        HomeData h2 = homes.get(1);
        HomeData h3 = homes.get(2);
        HomeData v1 = homes.get(3);
        HomeData v2 = homes.get(4);
        boolean hasVip = player.hasPermission("zyrahome.vip");

        // Only button slots have cases; clicks on beds or empty slots get nothing beyond the
        // cancellation.
        switch (slot) {
            case HomeGUI.SLOT_TEAM_BTN  -> handleTeamHome(player, leftClick, rightClick);
            case HomeGUI.SLOT_HOME1_BTN -> handleHome(player, h1, "Home 1", false, leftClick, rightClick);
            case HomeGUI.SLOT_HOME2_BTN -> handleHome(player, h2, "Home 2", false, leftClick, rightClick);
            case HomeGUI.SLOT_HOME3_BTN -> handleHome(player, h3, "Home 3", false, leftClick, rightClick);
            case HomeGUI.SLOT_VIP1_BTN  -> handleHome(player, v1, "VIP Home 1", true, leftClick, rightClick);
            case HomeGUI.SLOT_VIP2_BTN  -> handleHome(player, v2, "VIP Home 2", true, leftClick, rightClick);
        }
    }

    /**
     * Serialises to plain text so a title that carries the menu's text with other styling still
     * matches; any serialisation error is treated as not this menu.
     */
    private boolean isOurGUI(InventoryClickEvent e) {
        try {
            String title = PlainTextComponentSerializer
                    .plainText().serialize(e.getView().title());
            return title.equals(HomeGUI.getTitle());
        } catch (Exception ex) { return false; }
    }

    /**
     * isVip comes from the clicked slot, not from hd, and the permission is checked here so it is
     * judged at click time rather than when the menu was built.
     */
    private void handleHome(Player player, HomeData hd, String label,
                             boolean isVip, boolean leftClick, boolean rightClick) {
        if (isVip && !player.hasPermission("zyrahome.vip")) {
            player.sendMessage(plugin.getPrefix() + plugin.msg("vip-required"));
            return;
        }

        // A defined home offers right-click delete and left-click teleport; an undefined one only
        // offers left-click set, so right-clicking it does nothing.
        if (hd.isDefined()) {
            if (rightClick) {
                // Deleting and setting address the home by hd.getName(); label only feeds the
                // messages.
                plugin.getHomeManager().deleteHome(player.getUniqueId(), hd.getName());
                player.sendMessage(plugin.getPrefix() + plugin.msg("home-deleted", "%home%", label));
                player.closeInventory();
                player.openInventory(HomeGUI.build(player));
            } else if (leftClick) {
                Location dest = hd.getLocation();
                if (dest == null) {
                    player.sendMessage(plugin.getPrefix() + plugin.msg("home-not-found"));
                    return;
                }
                // The menu is closed before the teleport starts; hd.isVip() chooses which delay
                // startTeleport asks the plugin for.
                player.closeInventory();
                TeleportListener.startTeleport(plugin, player, dest, label, hd.isVip());
            }
        } else {
            if (leftClick) {
                // setHome receives the player, so the home is taken from where the player stands.
                // On false a fixed message is sent, and the menu is rebuilt either way.
                boolean ok = plugin.getHomeManager().setHome(player, hd.getName());
                if (ok) player.sendMessage(plugin.getPrefix() + plugin.msg("home-set", "%home%", label));
                else    player.sendMessage(plugin.getPrefix() + "§cImpossible de définir ce home.");
                player.closeInventory();
                player.openInventory(HomeGUI.build(player));
            }
        }
    }

    /**
     * Any team member may teleport, but setting and deleting compare the player's UUID with the
     * leader's first. After changing the team home, saveData() is called before the menu is
     * rebuilt.
     */
    private void handleTeamHome(Player player, boolean leftClick, boolean rightClick) {
        Team team = plugin.getTeamManager().getPlayerTeam(player.getUniqueId());
        if (team == null) {
            player.sendMessage(plugin.getPrefix() + plugin.msg("no-team"));
            return;
        }

        if (team.hasTeamHome()) {
            if (rightClick) {
                if (!team.getLeader().equals(player.getUniqueId())) {
                    player.sendMessage(plugin.getPrefix() + "§cSeul le chef d'équipe peut supprimer le home de team.");
                    return;
                }
                team.getTeamHome().undefine();
                plugin.getTeamManager().saveData();
                player.sendMessage(plugin.getPrefix() + "§cHome de team supprimé.");
                player.closeInventory();
                player.openInventory(HomeGUI.build(player));
            } else if (leftClick) {
                Location dest = team.getTeamHome().getLocation();
                if (dest == null) { player.sendMessage(plugin.getPrefix() + "§cHome de team introuvable."); return; }
                player.closeInventory();
                // Team teleports always pass false, so they use the non-VIP delay even for VIP
                // players.
                TeleportListener.startTeleport(plugin, player, dest, "Home de Team", false);
            }
        } else {
            if (leftClick) {
                if (!team.getLeader().equals(player.getUniqueId())) {
                    player.sendMessage(plugin.getPrefix() + "§cSeul le chef d'équipe peut définir le home de team.");
                    return;
                }
                team.getTeamHome().setLocation(player.getLocation());
                plugin.getTeamManager().saveData();
                player.sendMessage(plugin.getPrefix() + plugin.msg("team-home-set"));
                player.closeInventory();
                player.openInventory(HomeGUI.build(player));
            }
        }
    }
}
