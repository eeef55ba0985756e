// Stand-in for the Bukkit server API (not the real server): only what the plug-in calls.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

/** The damage left after the handlers is what the server applies. */
public class EntityDamageEvent extends EntityEvent {
    private final DamageCause cause;
    private double damage;

    public EntityDamageEvent(Entity damagee, DamageCause cause, double damage) {
        super(damagee);
        this.cause = cause;
        this.damage = damage;
    }

    public DamageCause getCause() {
        return cause;
    }

    public double getDamage() {
        return damage;
    }

    public void setDamage(double damage) {
        this.damage = damage;
    }

    /** The stand-in models no armour or effects, so the final damage is the damage itself. */
    public double getFinalDamage() {
        return damage;
    }

    public enum DamageCause {
        CONTACT, ENTITY_ATTACK, PROJECTILE, FALL, FIRE, LAVA, DROWNING, BLOCK_EXPLOSION, ENTITY_EXPLOSION
    }
}
