package com.evmeria;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/**
 * Starts the built plug-in in the stand-in server, as its start command does, and plays it through
 * console lines.
 */
public abstract class StandInTest {

    @TempDir
    protected File folder;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    protected StandInServer server;

    @BeforeEach
    void start() throws Exception {
        server = new StandInServer(folder, new PrintStream(output, true, UTF_8));
        server.load(new File("target/classes"));
        server.enable();
    }

    @AfterEach
    void stop() {
        server.disable();
    }

    /** Runs console lines and returns what they printed. */
    protected String run(String... lines) throws InterruptedException {
        output.reset();
        for (String line : lines) {
            server.line(line);
        }
        return output.toString(UTF_8);
    }

    /** Runs ticks at once, without waiting, and returns what they printed. */
    protected String ticks(int count) {
        output.reset();
        for (int i = 0; i < count; i++) {
            server.tick();
        }
        return output.toString(UTF_8);
    }

    /** Edits plugins/EvmeRia/config.yml and reloads it from the console. */
    protected void configure(String from, String to) throws Exception {
        Path file = folder.toPath().resolve("plugins/EvmeRia/config.yml");
        String text = Files.readString(file);
        assertTrue(text.contains(from), from);
        Files.writeString(file, text.replace(from, to));
        assertTrue(run("/afk reload").contains("Configuration reloaded"));
    }
}
