// Stand-in for the Bukkit server API (not the real server): only what the plug-in calls.
package org.bukkit.block;

import org.bukkit.Location;

public interface BlockState {
    Location getLocation();
}
