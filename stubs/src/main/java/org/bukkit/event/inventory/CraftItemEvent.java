// Stand-in for the Bukkit server API (not the real server): only what the plug-in calls.
package org.bukkit.event.inventory;

import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.InventoryView;

/** Taking the result out of a crafting view whose top inventory is a crafting grid. */
public class CraftItemEvent extends InventoryClickEvent {
    public CraftItemEvent(InventoryView view, int slot) {
        super(view, slot);
    }

    @Override
    public CraftingInventory getInventory() {
        return (CraftingInventory) transaction.getTopInventory();
    }
}
