// Stand-in for the Bukkit server API (not the real server): only what the plug-in calls.
package org.bukkit;

import java.util.Objects;

/**
 * Holds a world and coordinates only, without Bukkit's yaw, pitch or coordinate getters; equality
 * compares world identity and raw doubles.
 */
public class Location implements Cloneable {
    private final World world;
    private final double x;
    private final double y;
    private final double z;

    public Location(World world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Location)) return false;
        Location o = (Location) other;
        return world == o.world && x == o.x && y == o.y && z == o.z;
    }

    @Override
    public int hashCode() {
        return Objects.hash(world, x, y, z);
    }

    @Override
    public Location clone() {
        return new Location(world, x, y, z);
    }

    @Override
    public String toString() {
        return "Location{world=" + (world == null ? null : world.getName()) + ",x=" + x + ",y=" + y + ",z=" + z + "}";
    }
}
