/*
 * Tests a gravity check fed move by move without a server. Setup builds a terrace with a
 * four-block drop at x = 4 and registers a simulated player with PlayerData. It builds a
 * GravityCheck on a CheckContext, attaches a log handler and walks three moves. Each move updates
 * the location pair and ground state, tells the check the ground state and only then runs it. The
 * tests cover legal arcs, flags with set-back, and what a reset, a server velocity, a vehicle's
 * ground, a slime boost and slow falling excuse.
 */
package com.ixsaren.spartan.abstraction.check.implementation.movement.gravity.packets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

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
import org.bukkit.entity.Horse;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerVelocityEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GravityCheckTest {

    private final World world = new World("world");
    private final LogLines log = new LogLines();
    private final List<String> console = log.lines;
    private Player bukkitPlayer;
    private SimulatedPlayer player;
    private PlayerData data;
    private GravityCheck check;
    private double x = 0.5, y = 64.0;

    @BeforeEach
    void joinOnATerrace() {
        // A floor at 63 and, from x = 4 on, a lower one at 59.
        for (int bx = -3; bx <= 12; bx++) {
            for (int bz = -2; bz <= 2; bz++) {
                world.getBlockAt(bx, bx < 4 ? 63 : 59, bz).setType(Material.STONE);
            }
        }
        // A server of its own, with no plug-in listening.
        Bukkit.setServer(new Server());
        bukkitPlayer = new Player("Kim", new Location(world, x, y, 0.5));
        PlayerRegistry.setEnabled(true);
        player = PlayerRegistry.getSimulatedPlayer(bukkitPlayer);
        data = new PlayerData(player);
        check = new GravityCheck(new CheckContext(data));
        Bukkit.getLogger().addHandler(log);
        walk(3);
    }

    @AfterEach
    void quit() {
        Bukkit.getLogger().removeHandler(log);
        PlayerRegistry.remove(bukkitPlayer);
    }

    // What the plug-in does with a move.
    private void move(double dx, double dy, boolean onGround) {
        x += dx;
        y += dy;
        // The previous location is read from the player before the new one is set, so the two span
        // exactly this move.
        player.lastLocation = player.getLocation();
        player.setServerLocation(new Location(world, x, y, 0.5));
        player.setOnGround(onGround);
        // Ground is passed to the check before run, so run judges the move with this move's ground
        // state.
        check.onGroundUpdate(onGround);
        check.run();
    }

    private void walk(int moves) {
        for (int i = 0; i < moves; i++) {
            move(0.2, 0.0, true);
        }
    }

    // Rises from the given speed and falls as gravity pulls, until the ground at floorY.
    private void arc(double speed, double floorY) {
        double dy = speed;
        while (y + dy > floorY) {
            move(0.1, dy, false);
            // Gravity, then drag: from 0.6 the steps are 0.6, 0.5096, about 0.4210, and so on
            // down.
            dy = (dy - 0.08) * 0.9800000190734863;
        }
        move(0.1, floorY - y, true);
    }

    @Test
    void walkingJumpingAndFallingFollowGravity() {
        arc(0.41999998688697815, 64.0);
        walk(5);
        // Off the ledge at x = 4, falling from rest down to the floor at 60.
        arc(-0.0784000015258789, 60.0);
        walk(2);
        assertEquals(List.of(), console);
    }

    @Test
    void hoverAndRiseAreFlaggedAndSetBack() {
        // A level move in the air right after walking, where gravity gives about -0.0784; that gap
        // is the .0784 in the flag line.
        move(0.2, 0.0, false);
        assertEquals(1, console.size());
        assertTrue(console.get(0).startsWith("Kim failed gravity_packets (packets): type: simulation[gravity], y: .0784"), console.get(0));
        // The flagged move had no vertical change, so the set-back leaves the player at 64.0.
        assertEquals(64.0, bukkitPlayer.getLocation().getY());

        walk(2);
        move(0.2, 0.1, false);
        assertTrue(console.get(1).contains("type: simulation[gravity], y: .32"), console.get(1));
    }

    @Test
    void resetAndServerVelocityExcuseTheirMoves() {
        // A reset excuses the next 0.1 rise in the air, the same move
        // hoverAndRiseAreFlaggedAndSetBack flags.
        check.resetState();
        move(0.2, 0.1, false);
        assertEquals(List.of(), console);

        walk(2);
        PlayerVelocityEvent velocity = new PlayerVelocityEvent(bukkitPlayer, new Vector(0.0, 0.6, 0.0));
        // The queued velocity event and the pending flag are both set before the 0.6 arc, which
        // then passes.
        data.velocityEvents.add(velocity);
        data.getFlags().pendingVelocity = true;
        arc(0.6, 64.0);
        assertEquals(List.of(), console);
    }

    @Test
    void aRiderTakesTheVehiclesGround() {
        Horse horse = new Horse(bukkitPlayer.getLocation());
        // Only the horse is on the ground; the rider's two level moves report no ground, yet they
        // pass.
        horse.setOnGround(true);
        horse.addPassenger(bukkitPlayer);
        move(0.2, 0.0, false);
        move(0.2, 0.0, false);
        assertEquals(List.of(), console);
    }

    @Test
    void aSlimeBoostAndSlowFallingExcuseNoMovesAfterThem() {
        // The boost excuses the 0.6 arc right after it but not the later jump.
        check.onSlimeBoost();
        arc(0.6, 64.0);
        walk(3);
        // A jump that rises 0.7 on its second move.
        move(0.2, 0.41999998688697815, false);
        // 0.7 where a jump's second rise is about 0.3332, flagged once.
        move(0.2, 0.7, false);
        assertEquals(1, console.size());

        walk(2);
        // Slow falling is held only across one ground move and is removed before the jump below.
        bukkitPlayer.addPotionEffect(new PotionEffect(PotionEffectType.SLOW_FALLING, 200, 0));
        walk(1);
        bukkitPlayer.removePotionEffect(PotionEffectType.SLOW_FALLING);
        walk(3);
        // A jump that drops 0.7 on its third move.
        move(0.2, 0.41999998688697815, false);
        move(0.2, 0.33319999363422365, false);
        move(0.2, -0.7, false);
        // The -0.7 third move, where the arc would give about 0.2481, is the second flag, so the
        // removed effect excused nothing.
        assertEquals(2, console.size());
        assertTrue(console.get(1).contains("type: simulation[gravity], y: .451864"), console.get(1));
    }
}
