// Stand-in for the Bukkit server API (not the real server): only what the plug-in calls.
package org.bukkit.entity;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.projectiles.ProjectileSource;

public interface LivingEntity extends Entity, ProjectileSource {
    double getHealth();

    void setHealth(double health);

    AttributeInstance getAttribute(Attribute attribute);
}
