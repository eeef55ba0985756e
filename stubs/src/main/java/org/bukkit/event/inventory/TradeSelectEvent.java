// Stand-in for the Bukkit server API (not the real server): only what the plug-in calls.
package org.bukkit.event.inventory;

import org.bukkit.inventory.InventoryView;

public class TradeSelectEvent extends InventoryInteractEvent {
    public TradeSelectEvent(InventoryView view, int index) {
        super(view);
    }
}
