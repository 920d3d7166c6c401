// Stand-in for the Paper API (not the real one): teams by name.
package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.Map;

public class Scoreboard {

    private final Map<String, Team> teams = new LinkedHashMap<>();

    public Team getTeam(String name) {
        return teams.get(name);
    }

    /** Rejects a name that is already registered. */
    public Team registerNewTeam(String name) {
        if (teams.containsKey(name)) {
            throw new IllegalArgumentException("Team " + name + " already exists");
        }
        Team team = new Team(name);
        teams.put(name, team);
        return team;
    }

    public Team getEntryTeam(String entry) {
        return teams.values().stream().filter(team -> team.hasEntry(entry)).findFirst().orElse(null);
    }
}
