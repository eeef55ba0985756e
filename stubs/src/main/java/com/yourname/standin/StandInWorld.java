// Stand-in for a Minecraft world (not the real server): blocks by position and the entities in it.
package com.yourname.standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

/**
 * Keeps blocks in a map keyed by location, made as air on first lookup, and entities in a list
 * that spawning and dropping add to; a real Bukkit world holds terrain and ticks its entities.
 */
public class StandInWorld implements World {
    /** Types spawned as Animals; the rest spawn as plain mobs. */
    private static final Set<EntityType> ANIMALS = Set.of(EntityType.COW, EntityType.PIG, EntityType.SHEEP,
            EntityType.CHICKEN, EntityType.RABBIT, EntityType.GOAT, EntityType.MOOSHROOM, EntityType.DONKEY,
            EntityType.MULE, EntityType.LLAMA, EntityType.CAT, EntityType.FOX);

    private final String name;
    private final Map<Location, StandInBlock> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();

    public StandInWorld(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    /** The block at that position; air until its type is set. */
    @Override
    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(new Location(this, x, y, z), at -> new StandInBlock(at, Material.AIR));
    }

    @Override
    public Item dropItemNaturally(Location location, ItemStack item) {
        return add(new StandInEntity.ItemEntity(location, item));
    }

    @Override
    public Entity spawnEntity(Location location, EntityType type) {
        switch (type) {
            case WOLF:
                return add(new StandInEntity.WolfEntity(location));
            case HORSE:
                return add(new StandInEntity.HorseEntity(location));
            case ARROW:
                return add(new StandInEntity.ArrowEntity(location));
            case TNT:
                return add(new StandInEntity.Tnt(location));
            case ITEM:
            case PLAYER:
                throw new IllegalArgumentException("Cannot spawn " + type);
            default:
                return add(ANIMALS.contains(type) ? new StandInEntity.Animal(type, location)
                        : new StandInEntity.Living(UUID.randomUUID(), type, location));
        }
    }

    @Override
    public List<Entity> getEntities() {
        return new ArrayList<>(entities);
    }

    <T extends Entity> T add(T entity) {
        entities.add(entity);
        return entity;
    }
}
