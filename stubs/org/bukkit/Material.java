// Stand-in for the Bukkit API (not served by any reachable registry): only what this plug-in calls.
package org.bukkit;

public enum Material {
    AIR(false), STONE(true), DIRT(true), GRASS_BLOCK(true), WATER(false), LAVA(false),
    BUBBLE_COLUMN(false), LADDER(false), VINE(false), SCAFFOLDING(false), COBWEB(false),
    SLIME_BLOCK(true), HONEY_BLOCK(true), SOUL_SAND(true), RED_BED(true), STONE_SLAB(true),
    OAK_STAIRS(true), SNOW(false);

    private final boolean solid;

    Material(boolean solid) {
        this.solid = solid;
    }

    public boolean isSolid() {
        return solid;
    }
}
