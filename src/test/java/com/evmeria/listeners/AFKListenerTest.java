/*
 * Checks the join, quit, freeze, invincibility and combat rules, with one player already made AFK
 * from the console before each test. Results are read from "info", whose team, position and health
 * fields show whether AFK, a move or damage took effect.
 */
package com.evmeria.listeners;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evmeria.StandInTest;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AFKListenerTest extends StandInTest {

    @BeforeEach
    void afkAlice() throws Exception {
        run("join Alice", "/afk Alice");
    }

    @Test
    void joinStartsTheIdleClockAndQuitClearsAfk() throws Exception {
        // A warning window from 1 to 60 idle seconds: only a running idle clock reaches it.
        configure("time: 5\n", "time: 1\n");
        // With 1 minute to auto-AFK and a 59 second warning, the warning is due after 1 idle
        // second.
        configure("time: 30", "time: 59");
        run("join Bob");
        // A little over one second of real waiting passes that point, and the ticks then run at
        // once so the scheduled check can send the warning.
        Thread.sleep(1100);
        assertTrue(ticks(20).contains("[Bob] &cYou will be marked AFK in 59 seconds!"));

        // After quit and rejoin the name is plain and the player is not AFK, so neither styling
        // nor AFK state outlives the session.
        String back = run("quit Alice", "info Alice", "join Alice", "/afk time Alice");
        assertTrue(back.contains("display=Alice list=Alice mode=SURVIVAL team=none"), back);
        assertTrue(back.contains("Alice is not AFK."), back);
    }

    @Test
    void freezeKeepsAnAfkPlayerInPlaceOnlyWhenOn() throws Exception {
        configure("freeze: false", "freeze: true");
        String frozen = run("move Alice 5 64 5", "info Alice");
        // The cancelled move leaves the player at the spawn point 0 64 0, still AFK.
        assertTrue(frozen.contains("team=evmeria_afk(gray) pos=0.0 64.0 0.0"), frozen);

        configure("freeze: true", "freeze: false");
        String moved = run("move Alice 5 64 5", "info Alice");
        // Without freeze the move goes through and, with removal on move on by default, ends AFK.
        assertTrue(moved.contains("team=none pos=5.0 64.0 5.0"), moved);
    }

    @Test
    void invincibleCancelsDamageOnlyWhenOn() throws Exception {
        configure("invincible: false", "invincible: true");
        // The cancelled damage leaves health at 20.
        assertTrue(run("damage Alice 5", "info Alice").contains("health=20.0"));

        configure("invincible: true", "invincible: false");
        String hurt = run("damage Alice 5", "info Alice");
        // Damage goes through, 20 - 5 = 15, and damage without a source does not end AFK.
        assertTrue(hurt.contains("team=evmeria_afk(gray) pos=0.0 64.0 0.0 health=15.0"), hurt);
    }

    @Test
    void aHitEndsAfkOnlyWhenDisableInCombatIsOn() throws Exception {
        configure("invincible: false", "invincible: true");
        // A mob's hit ends AFK even with invincible on, and its damage lands: 20 - 5 = 15.
        String hit = run("damage Alice 5 Zombie", "info Alice");
        assertTrue(hit.contains("[Alice] &cYou cannot go AFK while in combat!"), hit);
        assertTrue(hit.contains("team=none pos=0.0 64.0 0.0 health=15.0"), hit);

        configure("disable-in-combat: true", "disable-in-combat: false");
        // With disable-in-combat off, the hit falls to the invincible branch and is cancelled, so
        // health stays at the 15 left from the first hit.
        String kept = run("/afk Alice", "join Bob", "damage Alice 5 Bob", "info Alice");
        assertFalse(kept.contains("combat"), kept);
        assertTrue(kept.contains("team=evmeria_afk(gray) pos=0.0 64.0 0.0 health=15.0"), kept);
    }
}
