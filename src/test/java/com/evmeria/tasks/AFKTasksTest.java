/*
 * Checks the repeating auto-AFK work: the warning, automatic marking, spectator mode, the AFK
 * timer and the kick. Most tests shorten the auto-AFK time through the config and then run ticks
 * at once so the scheduled checks fire.
 */
package com.evmeria.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evmeria.StandInTest;

import org.junit.jupiter.api.Test;

class AFKTasksTest extends StandInTest {

    @Test
    void warningComesOncePerIdleStretch() throws Exception {
        // With 1 minute and a 60 second warning, the window is open from the start.
        configure("time: 5\n", "time: 1\n");
        configure("time: 30", "time: 60");
        run("join Alice");
        assertTrue(ticks(20).contains("[Alice] &cYou will be marked AFK in 60 seconds!"));
        // Sixty more ticks bring no second warning, as it is sent once per idle stretch.
        assertFalse(ticks(60).contains("marked AFK"));
    }

    @Test
    void idlePlayersAreMarkedAfkUnlessTheyBypass() throws Exception {
        configure("time: 5\n", "time: 0\n");
        // With an auto-AFK time of 0 the first check marks every idle player, except the one
        // granted evmeria.bypass.auto.
        String out = run("join Alice", "join Bob", "perm Bob evmeria.bypass.auto true") + ticks(20);
        assertTrue(out.contains("[Alice] &7You have been automatically marked as AFK."), out);
        assertTrue(out.contains("[Bob] &7Alice is now AFK."), out);
        assertFalse(out.contains("Bob is now AFK"), out);
    }

    @Test
    void spectatorModeLastsOnlyWhileAfk() throws Exception {
        configure("time: 5\n", "time: 0\n");
        configure("spectator-mode: false", "spectator-mode: true");
        run("join Alice", "join Bob", "join Carol");
        ticks(20);
        assertTrue(run("info Alice").contains("mode=SPECTATOR"));

        // Three paths back to SURVIVAL are counted: moving ends AFK, a quit, and the server
        // stopping.
        String back = run("move Alice 1 64 1", "info Alice", "quit Bob", "info Bob", "stop", "info Carol");
        assertEquals(3, back.split("mode=SURVIVAL", -1).length - 1, back);
    }

    @Test
    void timerShowsInTheActionBarAndOnceInTheName() throws Exception {
        configure("show-in-name: false", "show-in-name: true");
        run("join Alice", "/afk Alice");
        // No time has passed, so the MM:SS timer reads 00:00.
        assertTrue(ticks(60).contains("[Alice] (action bar) AFK: 00:00"));
        String info = run("info Alice");
        // The timer follows the name once, not once more for each tick that refreshed it.
        assertTrue(info.contains("display=&7[AFK]&r Alice &700:00 list="), info);
    }

    @Test
    void afkPlayersAreKickedAfterTheSetMinutes() throws Exception {
        configure("kick-after-minutes: 0", "kick-after-minutes: 1");
        run("join Alice", "join Bob", "perm Bob evmeria.bypass.kick true", "/afk Alice", "/afk Bob");
        // The kick is timed by real time, so the test waits a full minute.
        Thread.sleep(60_000);
        String out = ticks(600) + run("info Alice");
        // The kick message comes before the leave line because a kick prints first and then quits.
        assertTrue(out.contains("[Alice] (kicked) &cYou were kicked for being AFK too long.\nAlice left the game"), out);
        assertFalse(out.contains("Bob left"), out);
        // The kicked player's name is plain again, as the quit cleared the styling.
        assertTrue(out.contains("display=Alice list=Alice mode=SURVIVAL team=none"), out);
    }
}
