// Stand-in for the Bukkit server API (not the real server): only what the plug-in calls.
package org.bukkit.entity;

import java.util.UUID;

public interface AnimalTamer {
    String getName();

    UUID getUniqueId();
}
