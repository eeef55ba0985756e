// Stand-in for the Bukkit server API (not the real server): only what the plug-in calls.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;

public interface Player extends HumanEntity, CommandSender {
    boolean isOnline();

    float getWalkSpeed();

    void setWalkSpeed(float value);

    void playSound(Location location, Sound sound, float volume, float pitch);
}
