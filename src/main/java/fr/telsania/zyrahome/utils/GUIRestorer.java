/*
 * Resets a player's open 27-slot homes menu to its starting look and checks whether it still has
 * that look. The menu has three rows of nine. The top row holds the team home and the five player
 * home items, the middle row is emptied, and the bottom row holds a dye button directly under each
 * top item. restoreToInitialState writes every slot of that layout, while isInitialState only
 * checks the materials of the six top-row items and so ignores names, lore and the other rows.
 */
package fr.telsania.zyrahome.utils;

import fr.telsania.zyrahome.ZyraHome;
import fr.telsania.zyrahome.gui.HomeGUI;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class GUIRestorer {

    private final ZyraHome plugin;

    public GUIRestorer(ZyraHome plugin) {
        this.plugin = plugin;
    }

    /**
     * Remet l'inventaire ouvert du joueur dans son état initial.
     */
    public void restoreToInitialState(Player player) {
        // Only the top inventory is changed; the player's own inventory in the lower view is left
        // alone.
        Inventory inv = player.getOpenInventory().getTopInventory();
        // The size is the only test used to recognise the menu.
        if (inv.getSize() != 27) {
            plugin.getLogger().warning("L'inventaire ouvert n'est pas un GUI Mes Homes valide.");
            return;
        }

        // Remise en place des items statiques
        inv.setItem(HomeGUI.SLOT_TEAM_BED, createTeamHomeInitial());
        // Slots 2 to 4 hold the three normal homes and 6 to 7 the VIP ones, leaving 1 and 5 as
        // gaps between the groups.
        inv.setItem(HomeGUI.SLOT_HOME1_BED, createHomeInitial("Home 1", false));
        inv.setItem(HomeGUI.SLOT_HOME2_BED, createHomeInitial("Home 2", false));
        inv.setItem(HomeGUI.SLOT_HOME3_BED, createHomeInitial("Home 3", false));
        inv.setItem(HomeGUI.SLOT_VIP1_BED, createHomeInitial("VIP Home 1", true));
        inv.setItem(HomeGUI.SLOT_VIP2_BED, createHomeInitial("VIP Home 2", true));

        // On vide la ligne du milieu (slots 9 à 17)
        for (int i = 9; i <= 17; i++) inv.setItem(i, null);

        // Remise en place des boutons colorants
        inv.setItem(HomeGUI.SLOT_TEAM_BTN, createDyeButton(Material.GRAY_DYE, "§7Home de Team",
                "§cNon défini.", "§eClique pour définir."));
        // Each button sits two rows below its item, so top slot n pairs with slot n + 18, e.g.
        // Home 1 at 2 and its button at 20.
        inv.setItem(HomeGUI.SLOT_HOME1_BTN, createDyeButton(Material.LIME_DYE, "§e» Définir §7(Home 1)", "§eClique gauche §7→ §aDéfinir ici"));
        inv.setItem(HomeGUI.SLOT_HOME2_BTN, createDyeButton(Material.LIME_DYE, "§e» Définir §7(Home 2)", "§eClique gauche §7→ §aDéfinir ici"));
        inv.setItem(HomeGUI.SLOT_HOME3_BTN, createDyeButton(Material.LIME_DYE, "§e» Définir §7(Home 3)", "§eClique gauche §7→ §aDéfinir ici"));
        // VIP buttons are rebuilt grey with the permission notice whatever the player's actual
        // permission.
        inv.setItem(HomeGUI.SLOT_VIP1_BTN, createDyeButton(Material.GRAY_DYE, "§cVIP Home 1 §7(VIP)", "§cNécessite §ezyrahome.vip§c."));
        inv.setItem(HomeGUI.SLOT_VIP2_BTN, createDyeButton(Material.GRAY_DYE, "§cVIP Home 2 §7(VIP)", "§cNécessite §ezyrahome.vip§c."));

        // Efface les items laissés dans les slots vides (1,5,8,19,23,26)
        inv.setItem(1, null);
        inv.setItem(5, null);
        inv.setItem(8, null);
        inv.setItem(19, null);
        inv.setItem(23, null);
        inv.setItem(26, null);
    }

    /**
     * Built fresh on every call, so each reset places new stacks.
     */
    private ItemStack createTeamHomeInitial() {
        ItemStack item = new ItemStack(Material.BLACK_WOOL);
        ItemMeta meta = item.getItemMeta();
        // When getItemMeta gives null, a plain item without name or lore is returned.
        if (meta != null) {
            meta.displayName(Component.text("§7Home de Team"));
            meta.lore(List.of(Component.text("§7Non défini."), Component.text("§eClique sur le colorant pour définir.")));
            item.setItemMeta(meta);
        }
        return item;
    }

    private ItemStack createHomeInitial(String label, boolean isVip) {
        // VIP slots use a red bed with the permission notice as lore; normal slots use a white bed
        // with the not-set text.
        Material material = isVip ? Material.RED_BED : Material.WHITE_BED;
        String name = isVip ? "§c" + label + " §7(VIP)" : "§f" + label;
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.displayName(Component.text(name));
            if (isVip) {
                meta.lore(List.of(Component.text("§cNécessite §ezyrahome.vip§c.")));
            } else {
                meta.lore(List.of(Component.text("§7Non défini."), Component.text("§eClique sur le colorant pour définir.")));
            }
            item.setItemMeta(meta);
        }
        return item;
    }

    private ItemStack createDyeButton(Material material, String name, String... lore) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            // Unlike the bed and wool items, the button name and each lore line pass through
            // ZyraHome.c before being wrapped in a Component.
            meta.displayName(Component.text(ZyraHome.c(name)));
            List<Component> loreComponents = new ArrayList<>();
            for (String line : lore) loreComponents.add(Component.text(ZyraHome.c(line)));
            meta.lore(loreComponents);
            item.setItemMeta(meta);
        }
        return item;
    }

    /**
     * Vérifie si l'inventaire ouvert est dans l'état initial.
     */
    public boolean isInitialState(Player player) {
        Inventory inv = player.getOpenInventory().getTopInventory();
        // A menu of any other size never counts as initial, matching the guard in
        // restoreToInitialState.
        if (inv.getSize() != 27) return false;

        // Vérifie items statiques
        return isItemMatch(inv.getItem(HomeGUI.SLOT_TEAM_BED), Material.BLACK_WOOL)
            &&  isItemMatch(inv.getItem(HomeGUI.SLOT_HOME1_BED), Material.WHITE_BED)
            &&  isItemMatch(inv.getItem(HomeGUI.SLOT_HOME2_BED), Material.WHITE_BED)
            &&  isItemMatch(inv.getItem(HomeGUI.SLOT_HOME3_BED), Material.WHITE_BED)
            &&  isItemMatch(inv.getItem(HomeGUI.SLOT_VIP1_BED), Material.RED_BED)
            &&  isItemMatch(inv.getItem(HomeGUI.SLOT_VIP2_BED), Material.RED_BED);
    }

    private boolean isItemMatch(ItemStack item, Material expectedType) {
        // An empty slot gives null and fails the match; only the material is compared, never name
        // or lore.
        return item != null && item.getType() == expectedType;
    }
}
