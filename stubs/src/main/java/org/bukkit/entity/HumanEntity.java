// Stand-in for Paper's server API: an entity that can click in inventories.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public interface HumanEntity extends CommandSender {
}
