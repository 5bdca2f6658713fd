/*
 * Holds one Bukkit entity in a final field.
 */
package com.ixsaren.spartan.utils.minecraft.entity;

import org.bukkit.entity.Entity;

public class EntityRef {

    public final Entity entity;

    public EntityRef(Entity entity) {
        this.entity = entity;
    }
}
