/*
 * Builds the player's homes menu as a 27-slot, three-row inventory. The top row holds one status
 * item per home: the team home, three regular homes and two VIP homes. The bottom row holds a dye
 * button directly under each status item. build reads the player's five HomeData entries by index
 * and their team, and each builder picks a material, name and lore from that state. Every item
 * then goes through buildItem, which applies ZyraHome.c to the name and each lore line.
 * GUIListener uses the button-slot constants to route clicks and getTitle to recognise the menu.
 */
package fr.telsania.zyrahome.gui;

import fr.telsania.zyrahome.ZyraHome;
import fr.telsania.zyrahome.models.HomeData;
import fr.telsania.zyrahome.models.Team;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class HomeGUI {

    // Slots du layout
    public static final int SLOT_TEAM_BED   = 0;
    /**
     * Regular homes take slots 2 to 4 and VIP homes 6 and 7, leaving slots 1, 5 and 8 empty as
     * gaps between the team, regular and VIP groups.
     */
    public static final int SLOT_HOME1_BED  = 2;
    public static final int SLOT_HOME2_BED  = 3;
    public static final int SLOT_HOME3_BED  = 4;
    public static final int SLOT_VIP1_BED   = 6;
    public static final int SLOT_VIP2_BED   = 7;

    /**
     * Each button is its bed slot plus 18, two rows down: bed 0 pairs with button 18 and bed 7
     * with button 25, and the middle row (9 to 17) stays empty. GUIListener switches on these
     * button constants, so changing one moves its click handler with it.
     */
    public static final int SLOT_TEAM_BTN   = 18;
    public static final int SLOT_HOME1_BTN  = 20;
    public static final int SLOT_HOME2_BTN  = 21;
    public static final int SLOT_HOME3_BTN  = 22;
    public static final int SLOT_VIP1_BTN   = 24;
    public static final int SLOT_VIP2_BTN   = 25;

    /**
     * GUIListener recognises this menu by this exact title, so renaming it can stop clicks from
     * being cancelled and handled.
     */
    private static final String GUI_TITLE = "§8Mes §bHomes";

    /**
     * Builds a new inventory from current data on every call, so callers reopen it after a change
     * to show the new state. No holder is set, so the title is what identifies the menu.
     */
    public static Inventory build(Player player) {
        ZyraHome plugin = ZyraHome.getInstance();
        boolean hasVip = player.hasPermission("zyrahome.vip");

        // 27 slots give the three rows the slot constants assume; a smaller size could not hold
        // the button slots from 18 up.
        Inventory inv = Bukkit.createInventory(null, 27,
                Component.text(GUI_TITLE));

        // The list must hold at least five entries in this order (three regular homes, then two
        // VIP) or get throws IndexOutOfBoundsException.
        List<HomeData> homes = plugin.getHomeManager().getHomes(player.getUniqueId());
        HomeData h1 = homes.get(0);
        HomeData h2 = homes.get(1);
        HomeData h3 = homes.get(2);
        HomeData v1 = homes.get(3);
        HomeData v2 = homes.get(4);

        Team team = plugin.getTeamManager().getPlayerTeam(player.getUniqueId());
        // Short-circuiting means hasTeamHome() is only called on a non-null team.
        boolean hasTeamHome = team != null && team.hasTeamHome();
        boolean hasTeam = team != null;

        // Lits (haut)
        inv.setItem(SLOT_TEAM_BED,  buildTeamBed(hasTeam, hasTeamHome));
        inv.setItem(SLOT_HOME1_BED, buildBed(h1, "Home 1", false));
        inv.setItem(SLOT_HOME2_BED, buildBed(h2, "Home 2", false));
        inv.setItem(SLOT_HOME3_BED, buildBed(h3, "Home 3", false));
        // VIP beds get hasVip as access while regular homes pass false; that false only locks a
        // regular home if its HomeData reports isVip().
        inv.setItem(SLOT_VIP1_BED,  buildBed(v1, "VIP Home 1", hasVip));
        inv.setItem(SLOT_VIP2_BED,  buildBed(v2, "VIP Home 2", hasVip));

        // Boutons colorant (bas)
        inv.setItem(SLOT_TEAM_BTN,  buildTeamButton(hasTeam, hasTeamHome));
        inv.setItem(SLOT_HOME1_BTN, buildButton(h1, "Home 1", false, true));
        inv.setItem(SLOT_HOME2_BTN, buildButton(h2, "Home 2", false, true));
        inv.setItem(SLOT_HOME3_BTN, buildButton(h3, "Home 3", false, true));
        // VIP buttons pass hasVip both as access and as clickable, so they show the right-click
        // delete hint only when the player has the permission; regular buttons always show it once
        // defined.
        inv.setItem(SLOT_VIP1_BTN,  buildButton(v1, "VIP Home 1", hasVip, hasVip));
        inv.setItem(SLOT_VIP2_BTN,  buildButton(v2, "VIP Home 2", hasVip, hasVip));

        return inv;
    }

    // ===========================================================
    //  Items de la demi-rangee du haut (lits)
    // ===========================================================

    private static ItemStack buildTeamBed(boolean hasTeam, boolean defined) {
        List<String> lore = new ArrayList<>();
        Material mat;
        String name;

        // Having no team and having a team without a home both give gray wool under the same name;
        // only the lore tells them apart.
        if (!hasTeam) {
            mat = Material.GRAY_WOOL;
            name = "§7Home de Team";
            lore.add("§cTu n'as pas d'équipe.");
        } else if (defined) {
            mat = Material.GREEN_BED;
            name = "§aHome de Team";
            lore.add("§7Ce home est défini.");
            lore.add("§eClique sur le colorant pour te tp.");
        } else {
            mat = Material.GRAY_WOOL;
            name = "§7Home de Team";
            lore.add("§7Non défini.");
            lore.add("§eClique sur le colorant pour définir.");
        }

        return buildItem(mat, name, lore);
    }

    private static ItemStack buildBed(HomeData hd, String label, boolean hasAccess) {
        List<String> lore = new ArrayList<>();
        Material mat;
        String name;

        // The lock check comes first, so a locked VIP home shows as locked even if it still holds
        // a defined location.
        if (hd.isVip() && !hasAccess) {
            mat = Material.RED_BED;
            name = "§c" + label + " §7(VIP)";
            lore.add("§cNécessite §ezyrahome.vip§c.");
        } else if (hd.isDefined()) {
            mat = Material.GREEN_BED;
            name = "§a" + label;
            lore.add("§7Home défini.");
            lore.add("§eClique sur le colorant §7pour te tp.");
            lore.add("§cClic droit sur le colorant §7pour supprimer.");
        } else {
            mat = Material.WHITE_BED;
            name = "§f" + label;
            lore.add("§7Non défini.");
            lore.add("§eClique sur le colorant §7pour définir.");
        }

        return buildItem(mat, name, lore);
    }

    // ===========================================================
    //  Items de la demi-rangee du bas (boutons colorant)
    // ===========================================================

    private static ItemStack buildTeamButton(boolean hasTeam, boolean defined) {
        List<String> lore = new ArrayList<>();
        Material mat;
        String name;

        if (!hasTeam) {
            mat = Material.GRAY_DYE;
            name = "§7Home de Team";
            lore.add("§cAucune équipe.");
        } else if (defined) {
            mat = Material.GREEN_DYE;
            name = "§a» Se téléporter §7(Home de Team)";
            lore.add("§eClique gauche §7→ §aTéléporter");
            lore.add("§eClique droit §7→ §cSupprimer");
        } else {
            // An undefined team home uses gray dye, the same as having no team, whereas an
            // undefined personal home uses lime dye.
            mat = Material.GRAY_DYE;
            name = "§7» Définir §f(Home de Team)";
            lore.add("§eClique gauche §7→ §aDéfinir ici");
        }

        return buildItem(mat, name, lore);
    }

    /**
     * Mirrors buildBed's three states with dyes: gray when locked, green when defined, lime when
     * not yet set. clickable only decides whether the right-click delete line is listed and
     * changes neither material nor name.
     */
    private static ItemStack buildButton(HomeData hd, String label, boolean hasAccess, boolean clickable) {
        List<String> lore = new ArrayList<>();
        Material mat;
        String name;

        if (hd.isVip() && !hasAccess) {
            mat = Material.GRAY_DYE;
            name = "§c" + label + " §7(VIP)";
            lore.add("§cNécessite §ezyrahome.vip§c.");
        } else if (hd.isDefined()) {
            mat = Material.GREEN_DYE;
            name = "§a» Se téléporter §7(" + label + ")";
            lore.add("§eClique gauche §7→ §aTéléporter");
            if (clickable) lore.add("§eClique droit §7→ §cSupprimer");
        } else {
            mat = Material.LIME_DYE;
            name = "§e» Définir §7(" + label + ")";
            lore.add("§eClique gauche §7→ §aDéfinir ici");
        }

        return buildItem(mat, name, lore);
    }

    // ===========================================================
    //  Utilitaire
    // ===========================================================

    private static ItemStack buildItem(Material mat, String name, List<String> lore) {
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        // If getItemMeta() returns null, the item comes back with no name or lore.
        if (meta != null) {
            meta.displayName(Component.text(ZyraHome.c(name)));
            List<Component> loreComponents = new ArrayList<>();
            for (String line : lore) {
                loreComponents.add(Component.text(ZyraHome.c(line)));
            }
            meta.lore(loreComponents);
            item.setItemMeta(meta);
        }
        return item;
    }

    public static String getTitle() {
        return GUI_TITLE;
    }
}
