// Stand-in for the Bukkit server API (not the real server): only what the plug-in calls.
package org.bukkit.configuration;

import java.util.List;
import java.util.Map;
import java.util.Set;

/** Values under dotted paths: "a.b.c" is key c of section b of section a. */
public interface ConfigurationSection {
    Set<String> getKeys(boolean deep);

    boolean contains(String path);

    Object get(String path);

    void set(String path, Object value);

    ConfigurationSection createSection(String path);

    /** A new section at path holding the map; dotted keys and nested maps become nested paths. */
    ConfigurationSection createSection(String path, Map<?, ?> map);

    ConfigurationSection getConfigurationSection(String path);

    String getString(String path);

    int getInt(String path, int def);

    double getDouble(String path, double def);

    List<String> getStringList(String path);
}
