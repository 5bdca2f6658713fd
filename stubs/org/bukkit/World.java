// Stand-in for the Bukkit API (not served by any reachable registry): a world that holds real blocks.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

public class World {
    private final String name;
    private final Map<String, Material> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();

    public World(String name) {
        this.name = name;
    }

    public List<Entity> getEntities() {
        return entities;
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public Material getBlockType(int x, int y, int z) {
        // Only set blocks exist, and no terrain is generated, so any other position reads as AIR.
        return blocks.getOrDefault(x + "," + y + "," + z, Material.AIR);
    }

    public void setBlockType(int x, int y, int z, Material material) {
        blocks.put(x + "," + y + "," + z, material);
    }
}
