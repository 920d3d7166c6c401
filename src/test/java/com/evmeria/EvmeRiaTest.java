/*
 * Checks the plug-in end to end: enabling writes the default config, /afk styles a player's name,
 * and stopping the server gives the plain names back.
 */
package com.evmeria;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

class EvmeRiaTest extends StandInTest {

    @Test
    void enablesFromPluginYmlAndGivesNamesBackWhenDisabled() throws Exception {
        assertTrue(new File(folder, "plugins/EvmeRia/config.yml").isFile());

        String afk = run("join Alice", "chat Alice /afk", "info Alice");
        assertTrue(afk.contains("[Alice] &7You are now AFK."), afk);
        assertTrue(afk.contains("display=&7[AFK]&r Alice"), afk);

        // This passes only if disabling strips the prefix while the player is still online.
        String stopped = run("stop", "info Alice");
        assertTrue(stopped.contains("display=Alice list=Alice"), stopped);
    }
}
