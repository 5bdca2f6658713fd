/*
 * Tests PlayerRegistry and the SimulatedPlayer it hands out: one instance per Bukkit player until
 * removed, ground state now and before, a location hash, a bounded list of recent positions, a
 * teleport mark, and reading from the live player. Each test runs between join, which puts a stub
 * player on the server and looks it up in an enabled registry, and quit, which undoes both.
 */
package com.ixsaren.spartan.abstraction.simulation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixsaren.spartan.functionality.server.PlayerRegistry;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SimulatedPlayerTest {

    private final World world = new World("world");
    private Player bukkitPlayer;
    private SimulatedPlayer player;

    @BeforeEach
    void join() {
        // Feet at the block centre, Y 64; readsTheLivePlayerWhileDataIsNotReady expects this Y
        // back once reads go to the live player.
        bukkitPlayer = new Player("Alex", new Location(world, 0.5, 64.0, 0.5));
        Bukkit.getServer().addPlayer(bukkitPlayer);
        PlayerRegistry.setEnabled(true);
        player = PlayerRegistry.getSimulatedPlayer(bukkitPlayer);
    }

    @AfterEach
    void quit() {
        // Bukkit.getServer() returns one static server, so a player not removed here would still
        // be on it in the next test.
        PlayerRegistry.remove(bukkitPlayer);
        Bukkit.getServer().removePlayer(bukkitPlayer);
    }

    @Test
    void registryKeepsOnePlayerUntilQuit() {
        assertSame(player, PlayerRegistry.getSimulatedPlayer(bukkitPlayer));
        assertEquals(bukkitPlayer.getUniqueId(), player.getUniqueIdSafe());
        PlayerRegistry.remove(bukkitPlayer);
        // After removal the lookup builds a new SimulatedPlayer, which quit then removes as well.
        assertFalse(player == PlayerRegistry.getSimulatedPlayer(bukkitPlayer));
    }

    @Test
    void keepsGroundLocationHashAndRecentLocations() {
        player.setOnGround(true);
        player.setOnGround(false);
        assertFalse(player.isOnGround());
        assertTrue(player.wasOnGround());

        player.setLocationHash(new Location(world, 1.0, 2.0, 3.0));
        assertTrue(player.matchesLocationHash(new Location(world, 3.0, 2.0, 1.0)));
        assertFalse(player.matchesLocationHash(new Location(world, 1.0, 2.0, 4.0)));

        Location moving = new Location(world, 0.0, 64.0, 0.0);
        for (int i = 0; i < 10; i++) {
            // add changes moving in place and returns it, so every call passes the same object, at
            // x 1 up to 10. The test expects only the last eight to be kept, x 3 to 10, and
            // expects them as copies, since shared references would all read 10.
            player.addRecentLocation(moving.add(1.0, 0.0, 0.0));
        }
        assertEquals(8, player.getRecentLocations().size());
        assertEquals(3.0, player.getRecentLocations().getFirst().getX());
        assertEquals(10.0, player.getRecentLocations().getLast().getX());
    }

    @Test
    void teleportMarkGoesBackToTheLastGround() {
        player.setServerLocation(new Location(world, 2.5, 64.0, 2.5));
        player.setOnGround(true);
        player.setServerLocation(new Location(world, 2.5, 70.0, 2.5));
        player.setOnGround(false);

        player.markTeleported();
        assertTrue(player.teleported);
        // The mark goes back to Y 64, where the player last stood on ground, not to Y 70 where it
        // left the ground.
        assertEquals(64.0, player.lastLocation.getY());
        player.clearTeleported();
        assertFalse(player.teleported);
    }

    @Test
    void readsTheLivePlayerWhileDataIsNotReady() {
        player.setServerLocation(new Location(world, 9.5, 80.0, 9.5));
        player.setOnGround(false);
        bukkitPlayer.setOnGround(true);
        bukkitPlayer.setSprinting(true);
        assertEquals(80.0, player.getLocation().getY());
        assertFalse(player.isOnGround());

        // Once the live player may fly, the test expects reads to come from it: its ground and
        // sprint flags, and its join location at Y 64 rather than the simulated Y 80.
        bukkitPlayer.setAllowFlight(true);
        assertTrue(player.isOnGround());
        assertTrue(player.wasOnGround());
        assertTrue(player.isSprinting());
        assertFalse(player.isFlying());
        assertEquals(64.0, player.getLocation().getY());

        bukkitPlayer.setAllowFlight(false);
        // With the registry off, ground is also read from the live player. It is switched back on
        // so quit and later tests find it enabled.
        PlayerRegistry.setEnabled(false);
        assertTrue(player.isOnGround());
        PlayerRegistry.setEnabled(true);
    }
}
