// Stand-in for the Minecraft server's entities (not the real server): the state the plug-in reads.
package com.yourname.standin;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.AnimalTamer;
import org.bukkit.entity.Animals;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Horse;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.entity.Tameable;
import org.bukkit.entity.Wolf;
import org.bukkit.inventory.ItemStack;
import org.bukkit.projectiles.ProjectileSource;

public class StandInEntity implements Entity {
    private final UUID id;
    private final EntityType type;
    private final Location location;

    StandInEntity(UUID id, EntityType type, Location location) {
        this.id = id;
        this.type = type;
        this.location = location;
    }

    @Override
    public UUID getUniqueId() {
        return id;
    }

    @Override
    public EntityType getType() {
        return type;
    }

    @Override
    public Location getLocation() {
        return location.clone();
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    /** A mob with health and a max-health attribute (20 by default). */
    public static class Living extends StandInEntity implements LivingEntity {
        /**
         * Every type starts at 20 health and 20 max health here, while in Bukkit both depend on
         * the entity type.
         */
        private double health = 20;
        private final AttributeInstance maxHealth = new AttributeInstance() {
            private double base = 20;

            @Override
            public double getBaseValue() {
                return base;
            }

            @Override
            public void setBaseValue(double value) {
                base = value;
            }
        };

        Living(UUID id, EntityType type, Location location) {
            super(id, type, location);
        }

        @Override
        public double getHealth() {
            return health;
        }

        @Override
        public void setHealth(double health) {
            if (health < 0 || health > maxHealth.getBaseValue()) {
                throw new IllegalArgumentException("Health must be between 0 and " + maxHealth.getBaseValue());
            }
            this.health = health;
        }

        @Override
        public AttributeInstance getAttribute(Attribute attribute) {
            // Only MAX_HEALTH exists here, so any other attribute gives null, even one a real mob
            // has in Bukkit.
            return attribute == Attribute.MAX_HEALTH ? maxHealth : null;
        }
    }

    public static class Animal extends Living implements Animals {
        Animal(EntityType type, Location location) {
            super(UUID.randomUUID(), type, location);
        }
    }

    /** An animal that can be tamed: tamed once it has an owner. */
    public abstract static class Pet extends Animal implements Tameable {
        private AnimalTamer owner;
        private boolean tamed;

        Pet(EntityType type, Location location) {
            super(type, location);
        }

        @Override
        public boolean isTamed() {
            return tamed;
        }

        @Override
        public void setTamed(boolean tame) {
            tamed = tame;
            if (!tame) owner = null;
        }

        @Override
        public AnimalTamer getOwner() {
            return owner;
        }

        @Override
        public void setOwner(AnimalTamer tamer) {
            owner = tamer;
            tamed = tamer != null;
        }
    }

    public static final class WolfEntity extends Pet implements Wolf {
        WolfEntity(Location location) {
            super(EntityType.WOLF, location);
        }
    }

    public static final class HorseEntity extends Pet implements Horse {
        HorseEntity(Location location) {
            super(EntityType.HORSE, location);
        }
    }

    public static final class ItemEntity extends StandInEntity implements Item {
        private ItemStack stack;

        ItemEntity(Location location, ItemStack stack) {
            super(UUID.randomUUID(), EntityType.ITEM, location);
            this.stack = stack.clone();
        }

        @Override
        public ItemStack getItemStack() {
            return stack.clone();
        }

        @Override
        public void setItemStack(ItemStack stack) {
            this.stack = stack.clone();
        }
    }

    public static final class ArrowEntity extends StandInEntity implements Arrow {
        private ProjectileSource shooter;

        ArrowEntity(Location location) {
            super(UUID.randomUUID(), EntityType.ARROW, location);
        }

        @Override
        public ProjectileSource getShooter() {
            return shooter;
        }

        @Override
        public void setShooter(ProjectileSource source) {
            shooter = source;
        }
    }

    public static final class Tnt extends StandInEntity implements TNTPrimed {
        private Entity source;

        Tnt(Location location) {
            super(UUID.randomUUID(), EntityType.TNT, location);
        }

        @Override
        public Entity getSource() {
            return source;
        }

        @Override
        public void setSource(Entity source) {
            this.source = source;
        }
    }
}
