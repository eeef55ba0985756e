// Stand-in for the Bukkit server API (not the real server): only what the plug-in calls.
package org.bukkit.event.entity;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

/** The location, blocks and yield of the real event are taken and not kept. */
public class EntityExplodeEvent extends EntityEvent implements Cancellable {
    private boolean cancelled;

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }

    public EntityExplodeEvent(Entity what, Location location, List<Block> blocks, float yield) {
        super(what);
    }
}
