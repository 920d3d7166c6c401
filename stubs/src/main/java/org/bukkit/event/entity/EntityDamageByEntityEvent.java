// Stand-in for the Paper API (not the real one): damage dealt by a player or a mob. Handlers of
// EntityDamageEvent receive it too.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class EntityDamageByEntityEvent extends EntityDamageEvent {

    private final Entity damager;

    public EntityDamageByEntityEvent(Entity damager, Entity damagee) {
        super(damagee);
        this.damager = damager;
    }

    public Entity getDamager() {
        return damager;
    }
}
