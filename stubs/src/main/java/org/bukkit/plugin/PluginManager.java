// Stand-in for the Bukkit server API (not the real server): only what the plug-in calls.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

public interface PluginManager {
    /** Registers every method of the listener marked @EventHandler that takes one event. */
    void registerEvents(Listener listener, Plugin plugin);

    /** Hands the event to each registered handler whose parameter type it is an instance of. */
    void callEvent(Event event);
}
