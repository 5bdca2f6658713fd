/*
 * Drives a server that takes text commands, from start to finish, and compares what it prints on
 * standard output. Before each test, System.out is swapped for an in-memory buffer, and it is put
 * back after the test. This lets run clear the buffer, replay command lines in order and return
 * only what those lines printed. The first test replays a sample script from disk and expects the
 * exact flag and set-back lines. The second test checks that leaving a bed, server velocity,
 * teleports and boat steering all reach the checks.
 */
package com.ixsaren.spartan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.ConsoleServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SecurityPluginTest {

    /**
     * Kept so that stop can restore the real standard output; without it, later tests and the test
     * runner would keep printing into this buffer.
     */
    private final PrintStream console = System.out;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private ConsoleServer server;

    @BeforeEach
    void start() throws Exception {
        // With autoflush on, each println is pushed into the byte buffer as soon as it is written.
        System.setOut(new PrintStream(printed, true));
        // A new server instance is made for each test, after the redirect, so anything it prints
        // lands in the buffer.
        server = new ConsoleServer();
    }

    @AfterEach
    void stop() {
        System.setOut(console);
    }

    private List<String> run(String... lines) {
        // Clearing the buffer first means the result covers only this call, not the setup lines
        // sent earlier.
        printed.reset();
        for (String line : lines) {
            server.run(line);
        }
        // String.lines splits on any line terminator, so the final newline leaves no empty last
        // entry.
        return printed.toString().lines().toList();
    }

    @Test
    void theSampleFlagsOnlyTheFlightAttemptsAndPutsThemBack() throws Exception {
        // Path.of resolves against the working directory, so stubs/sample.txt must be found from
        // wherever the tests run.
        List<String> output = run(Files.readAllLines(Path.of("stubs/sample.txt")).toArray(new String[0]));

        // Each flag is followed by a teleport to the height the flagged move began at. For Sam,
        // 65.2522 is the reported from value. Alex's moves print nothing beyond the join and leave
        // lines.
        assertEquals(List.of(
                "Alex joined",
                "Sam joined",
                "[INFO] Sam failed Flight (air_rise): type: air(rise), y: 65.75, from: 65.25220334025373, vertical: 0.4977966597462711, air-ticks: 7, affected: false/true",
                "Sam teleported to 6.7 65.25220334025373 0.5",
                "[INFO] Sam failed gravity_packets (packets): type: simulation[gravity], y: .422353",
                "Sam teleported to 6.7 65.25220334025373 0.5",
                "Kim joined",
                "[INFO] Kim failed Flight (hover): type: hover, y: 64.41999998688698, from: 64.41999998688698, vertical: 0.0",
                "Kim teleported to 10.7 64.41999998688698 0.5",
                "[INFO] Kim failed gravity_packets (packets): type: simulation[gravity], y: .3332",
                "Kim teleported to 10.7 64.41999998688698 0.5",
                "Alex left",
                "Sam left",
                "Kim left"), output);
    }

    @Test
    void packetsVelocityTeleportAndTicksReachTheChecks() {
        // A stone layer at y 63 puts Max standing at 64, and one ground move gives the later moves
        // a starting position.
        run("fill -5 63 -5 20 63 5 STONE", "join Max 0.5 64 0.5", "move Max 0.5 64 0.5 ground");

        // Leaving a bed (an entity-action packet) explains a rise to the teleport check alone.
        List<String> output = run("action Max LEAVE_BED", "move Max 0.5 66 0.5 ground");
        // The two-block rise after leaving the bed still trips the step check; only the teleport
        // check is excused.
        assertTrue(output.stream().anyMatch(line -> line.contains("type: step")), output.toString());
        assertTrue(output.stream().noneMatch(line -> line.contains("type: teleport")), output.toString());

        output = run("tick 10", "move Max 0.5 64 0.5 ground",
                // A server velocity explains the rise it gives.
                "velocity Max 0 0.6 0", "move Max 0.5 64.6 0.5 air", "move Max 0.5 65.1096 0.5 air",
                // A teleport into the air, then a fall as gravity pulls.
                "teleport Max 0.5 70 0.5", "move Max 0.5 69.9216 0.5 air", "move Max 0.5 69.766368 0.5 air",
                // A boat whose rider's client sent a jump.
                "teleport Max 0.5 64 0.5", "move Max 0.5 64 0.5 ground", "vehicle Max boat", "steer Max true",
                "move Max 0.5 64.3 0.5 air", "move Max 0.5 64.6 0.5 air");
        // Only the two teleport commands print anything, so none of these moves was flagged: the
        // velocity rise, the fall after the teleport and the steered boat's rises.
        assertEquals(List.of("Max teleported to 0.5 70.0 0.5", "Max teleported to 0.5 64.0 0.5"), output);

        // Once the ticks have run the jump out, the boat may not rise.
        output = run("tick 20", "move Max 0.5 64.9 0.5 air", "quit Max");
        // After twenty more ticks, a 0.9 rise in the boat is flagged, and the vehicle flag is the
        // first line printed.
        assertTrue(output.get(0).startsWith("[INFO] Max failed Flight (vehicle): type: vehicle"), output.toString());
    }
}
