// Stand-in for Paper's server API: what owns an inventory.
package org.bukkit.inventory;

public interface InventoryHolder {
}
