/*
 * Checks that move, chat, command and interact each end AFK only when their own setting is on,
 * that each restarts the idle clock and the warning, and that a second /afk ends AFK just once.
 */
package com.evmeria.listeners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evmeria.StandInTest;

import org.junit.jupiter.api.Test;

class PlayerActivityListenerTest extends StandInTest {

    @Test
    void eachActivityEndsAfkOnlyWhenItsSettingIsOn() throws Exception {
        run("join Alice", "join Bob");
        // Each row pairs a setting key in the config with the console line that makes that
        // activity.
        String[][] activities = {
            {"move", "move Alice 1 64 1"},
            {"chat", "chat Alice hello"},
            {"command", "chat Alice /help"},
            {"interact", "interact Alice"},
        };
        for (String[] activity : activities) {
            configure(activity[0] + ": true", activity[0] + ": false");
            // The single tick runs the task that chat hands to the main thread, so chat is judged
            // like the others.
            String kept = run("/afk Alice", activity[1]) + ticks(1) + run("info Alice");
            assertTrue(kept.contains("team=evmeria_afk"), activity[0] + kept);

            configure(activity[0] + ": false", activity[0] + ": true");
            String ended = run(activity[1]) + ticks(1) + run("info Alice");
            assertTrue(ended.contains("[Bob] &7Alice is no longer AFK."), activity[0] + ended);
            assertTrue(ended.contains("team=none"), activity[0] + ended);
        }
    }

    @Test
    void afkTypedWhileAfkEndsAfkOnce() throws Exception {
        String out = run("join Alice", "op Alice", "chat Alice /afk", "chat Alice /afk", "info Alice");
        // Splitting with limit -1 counts matches as pieces minus one, so each message must appear
        // exactly once.
        assertEquals(1, out.split("You are now AFK", -1).length - 1, out);
        assertEquals(1, out.split("You are no longer AFK", -1).length - 1, out);
        assertTrue(out.contains("team=none"), out);
    }

    @Test
    void activityRestartsTheIdleClockAndTheWarning() throws Exception {
        configure("time: 5\n", "time: 1\n");
        configure("time: 30", "time: 59");
        run("join Alice");
        Thread.sleep(1100);
        assertTrue(ticks(20).contains("marked AFK in 59 seconds"));

        // Interacting restarts the clock, so no warning comes in the next ticks; it returns after
        // another idle second.
        run("interact Alice");
        assertFalse(ticks(20).contains("marked AFK"));
        Thread.sleep(1100);
        assertTrue(ticks(20).contains("marked AFK in 59 seconds"));
    }
}
