// Stand-in for the Paper API (not the real one): any entity; a plain one stands for a mob.
package org.bukkit.entity;

public class Entity {
}
