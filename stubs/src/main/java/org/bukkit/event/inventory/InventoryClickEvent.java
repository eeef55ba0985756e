// Stand-in for the Bukkit server API (not the real server): only what the plug-in calls.
package org.bukkit.event.inventory;

import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/** A click on a slot of the view's top inventory (the real event also takes click kinds). */
public class InventoryClickEvent extends InventoryInteractEvent {
    private final int slot;

    public InventoryClickEvent(InventoryView view, int slot) {
        super(view);
        this.slot = slot;
    }

    public ItemStack getCurrentItem() {
        return slot >= 0 && slot < getInventory().getSize() ? getInventory().getItem(slot) : null;
    }
}
