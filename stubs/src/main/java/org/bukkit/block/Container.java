// Stand-in for the Bukkit server API (not the real server): only what the plug-in calls.
package org.bukkit.block;

import org.bukkit.inventory.InventoryHolder;

public interface Container extends BlockState, InventoryHolder {
}
