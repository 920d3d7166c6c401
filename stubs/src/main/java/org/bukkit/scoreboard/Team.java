// Stand-in for the Paper API (not the real one): a team's colour and its entries (player names).
package org.bukkit.scoreboard;

import java.util.HashSet;
import java.util.Set;

import net.kyori.adventure.text.format.NamedTextColor;

public class Team {

    private final String name;
    private final Set<String> entries = new HashSet<>();
    private NamedTextColor color;

    Team(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public NamedTextColor color() {
        return color;
    }

    public void color(NamedTextColor color) {
        this.color = color;
    }

    public void addEntry(String entry) {
        entries.add(entry);
    }

    public boolean removeEntry(String entry) {
        return entries.remove(entry);
    }

    public boolean hasEntry(String entry) {
        return entries.contains(entry);
    }
}
