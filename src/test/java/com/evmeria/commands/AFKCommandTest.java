/*
 * Drives /afk and its subcommands through chat and console lines, checking what each recipient is
 * sent and the name, tab-list and team styling that "info" reads back. Each test starts with two
 * players online, and grants made with "perm" or "op" decide which subcommands answer, since a
 * grant wins over the node's plugin.yml default.
 */
package com.evmeria.commands;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evmeria.StandInTest;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AFKCommandTest extends StandInTest {

    private static final String NO_PERMISSION = "&cYou don't have permission to do that.";

    @BeforeEach
    void join() throws Exception {
        // Both players join first so that a broadcast about one can be seen arriving at the other.
        run("join Alice", "join Bob");
    }

    @Test
    void afkTogglesStylesAndBroadcastsWithACooldown() throws Exception {
        String on = run("chat Alice /afk", "info Alice");
        assertTrue(on.contains("[Alice] &7You are now AFK."), on);
        assertTrue(on.contains("[Bob] &7Alice is now AFK."), on);
        assertTrue(on.contains("display=&7[AFK]&r Alice list=&7Alice mode=SURVIVAL team=evmeria_afk(gray)"), on);

        // The second toggle comes straight after the first, inside the 3 second cooldown, so it is
        // refused and the player stays AFK.
        assertTrue(run("chat Alice /afk").contains("[Alice] &cPlease wait 3 seconds before toggling AFK again."));

        // The bypass grant lets the same toggle through at once; AFK ends and the team entry goes,
        // so team reads none.
        String off = run("perm Alice evmeria.cooldown.bypass true", "chat Alice /afk", "info Alice");
        assertTrue(off.contains("[Alice] &7You are no longer AFK."), off);
        assertTrue(off.contains("display=Alice list=Alice mode=SURVIVAL team=none"), off);

        // A false grant overrides the node's default, so a player without evmeria.afk is refused.
        assertTrue(run("perm Bob evmeria.afk false", "chat Bob /afk").contains("[Bob] " + NO_PERMISSION));
    }

    @Test
    void afkNameTogglesAnotherPlayer() throws Exception {
        // With op, one player toggles another by name; an unknown name gets the not-found message
        // instead.
        String toggled = run("op Bob", "chat Bob /afk Alice", "info Alice");
        assertTrue(toggled.contains("[Bob] &7Alice is now AFK."), toggled);
        assertTrue(toggled.contains("team=evmeria_afk"), toggled);
        assertTrue(run("chat Bob /afk Nobody").contains("[Bob] &cPlayer not found."));
    }

    @Test
    void timeShowsTheAfkDuration() throws Exception {
        assertTrue(run("chat Alice /afk time").contains("[Alice] &7Alice is not AFK."));
        // From the console, time needs a player name, so only the usage comes back.
        assertTrue(run("/afk time").contains("[Console] &cUsage: /afk time <player>"));

        // The toggle and the query run together, so no time has passed and HH:MM:SS gives
        // 00:00:00.
        configure("format: 'MM:SS'", "format: 'HH:MM:SS'");
        String time = run("/afk Alice", "chat Bob /afk time Alice");
        assertTrue(time.contains("[Bob] &7Alice has been AFK for 00:00:00."), time);

        assertTrue(run("perm Bob evmeria.time.others false", "chat Bob /afk time Alice").contains("[Bob] " + NO_PERMISSION));
    }

    @Test
    void notifyStopsAndStartsBroadcasts() throws Exception {
        // Notify is kept per recipient: once the second player turns it off, the AFK player still
        // gets their own message but the second player gets no broadcast.
        String off = run("chat Bob /afk notify", "/afk Alice");
        assertTrue(off.contains("[Bob] &cAFK notifications disabled."), off);
        assertTrue(off.contains("[Alice] &7Alice is now AFK."), off);
        assertFalse(off.contains("[Bob] &7Alice"), off);

        // Toggling notify again restores the broadcast, here for AFK ending.
        String on = run("chat Bob /afk notify", "/afk Alice");
        assertTrue(on.contains("[Bob] &aAFK notifications enabled."), on);
        assertTrue(on.contains("[Bob] &7Alice is no longer AFK."), on);
    }

    @Test
    void silentStopsAndStartsTheOwnBroadcasts() throws Exception {
        // Without op, silent is refused.
        assertTrue(run("chat Alice /afk silent").contains("[Alice] " + NO_PERMISSION));

        String silent = run("op Alice", "chat Alice /afk silent", "chat Alice /afk");
        assertTrue(silent.contains("[Alice] &7Silent AFK mode enabled."), silent);
        // In silent mode nobody is told that the player went AFK.
        assertFalse(silent.contains("Alice is now AFK"), silent);

        String loud = run("chat Alice /afk silent", "chat Alice /afk");
        assertTrue(loud.contains("[Alice] &7Silent AFK mode disabled."), loud);
        // Turning silent off brings the broadcast back, now for AFK ending.
        assertTrue(loud.contains("[Bob] &7Alice is no longer AFK."), loud);
    }

    @Test
    void reloadAppliesEditsToTheConfig() throws Exception {
        // The reload applies the new prefix, which then shows in the display name.
        configure("prefix: '&7[AFK]'", "prefix: '&e[Away]'");
        assertTrue(run("/afk Alice", "info Alice").contains("display=&e[Away]&r Alice"));
        // Reload is refused to a player without op.
        assertTrue(run("chat Bob /afk reload").contains("[Bob] " + NO_PERMISSION));
    }

    @Test
    void tabCompletesWhatTheSenderMayUse() throws Exception {
        // Without op, only time and notify are offered: no reload, silent or player names.
        assertTrue(run("tab Bob /afk ").contains("[tab] time, notify\n"));
        // With op, subcommands come first, then online players in join order.
        assertTrue(run("op Alice", "tab Alice /afk ").contains("[tab] reload, time, notify, silent, Alice, Bob\n"));
        // A typed prefix filters the list, so "s" leaves only silent.
        assertTrue(run("tab Alice /afk s").contains("[tab] silent\n"));
        assertTrue(run("tab Bob /afk time ").contains("[tab] Alice, Bob\n"));
        // Without evmeria.time.others no names are offered, so the list is empty.
        assertTrue(run("perm Bob evmeria.time.others false", "tab Bob /afk time ").contains("[tab] \n"));
    }
}
