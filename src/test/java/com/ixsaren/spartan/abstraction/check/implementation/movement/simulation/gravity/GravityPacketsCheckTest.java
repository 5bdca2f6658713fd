/*
 * Tests the gravity packets check the same way as the gravity check test, but on a flat floor with
 * every move stepping 0.2 along x. Each move updates the location pair and ground state, hands the
 * ground state to handleGround and then runs the check. The single test shows that a velocity
 * boost excuses only the arc right after it. It also shows that slow falling held during ground
 * moves excuses nothing in the later jump.
 */
package com.ixsaren.spartan.abstraction.check.implementation.movement.simulation.gravity;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixsaren.spartan.LogLines;
import com.ixsaren.spartan.abstraction.check.CheckContext;
import com.ixsaren.spartan.abstraction.protocol.PlayerData;
import com.ixsaren.spartan.abstraction.simulation.SimulatedPlayer;
import com.ixsaren.spartan.functionality.server.PlayerRegistry;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GravityPacketsCheckTest {

    private final World world = new World("world");
    private final LogLines log = new LogLines();
    private final List<String> console = log.lines;
    private Player bukkitPlayer;
    private SimulatedPlayer player;
    private GravityPacketsCheck check;
    private double x = 0.5, y = 64.0;

    @BeforeEach
    void joinOnAFloor() {
        for (int bx = -3; bx <= 12; bx++) {
            for (int bz = -2; bz <= 2; bz++) {
                world.getBlockAt(bx, 63, bz).setType(Material.STONE);
            }
        }
        Bukkit.setServer(new Server());
        bukkitPlayer = new Player("Ada", new Location(world, x, y, 0.5));
        PlayerRegistry.setEnabled(true);
        player = PlayerRegistry.getSimulatedPlayer(bukkitPlayer);
        check = new GravityPacketsCheck(new CheckContext(new PlayerData(player)));
        Bukkit.getLogger().addHandler(log);
        walk(3);
    }

    @AfterEach
    void quit() {
        Bukkit.getLogger().removeHandler(log);
        PlayerRegistry.remove(bukkitPlayer);
    }

    private void move(double dy, boolean onGround) {
        // Every move advances 0.2 along x whatever its height, so only dy differs between moves.
        x += 0.2;
        y += dy;
        // The previous location is taken before the new one is set, and the ground state reaches
        // the check before run.
        player.lastLocation = player.getLocation();
        player.setServerLocation(new Location(world, x, y, 0.5));
        player.setOnGround(onGround);
        check.handleGround(onGround);
        check.run();
    }

    private void walk(int moves) {
        for (int i = 0; i < moves; i++) {
            move(0.0, true);
        }
    }

    // Rises from the given speed and falls as gravity pulls, back to the floor.
    private void arc(double speed) {
        // From 0.6 the steps are 0.6, 0.5096, about 0.4210, and so on, until the next step would
        // reach the floor at 64.
        for (double dy = speed; y + dy > 64.0; dy = (dy - 0.08) * 0.9800000190734863) {
            move(dy, false);
        }
        // The landing move puts y back on 64 exactly.
        move(64.0 - y, true);
    }

    @Test
    void aVelocityBoostAndSlowFallingExcuseNoMovesAfterThem() {
        check.onVelocityBoost();
        arc(0.6);
        walk(3);
        move(0.41999998688697815, false);
        // 0.7 where a jump's second rise is about 0.3332; this is the first flag.
        move(0.7, false);
        assertEquals(1, console.size());

        walk(2);
        // The effect lasts only across one ground move before it is removed.
        bukkitPlayer.addPotionEffect(new PotionEffect(PotionEffectType.SLOW_FALLING, 200, 0));
        walk(1);
        bukkitPlayer.removePotionEffect(PotionEffectType.SLOW_FALLING);
        walk(3);
        move(0.41999998688697815, false);
        move(0.33319999363422365, false);
        // -0.7 on the jump's third move, where about 0.2481 would follow; this is the second flag.
        move(-0.7, false);
        assertEquals(2, console.size());
    }
}
