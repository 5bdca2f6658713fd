/*
 * Tests the movement simulation on a stone floor under a player registered with both the server
 * and the player registry. moveTo sets only the server location and the ground state. Each
 * simulateInputs call then predicts one motion per input, read by index through
 * getSimulatedPositions. The tests check ground predictions and tick counting, the jump on the
 * first rise in the air, pending velocity being matched or applied after waiting, and levitation.
 */
package com.ixsaren.spartan.abstraction.simulation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ixsaren.spartan.abstraction.check.implementation.movement.simulation.modules.engine.motion.Vector3;
import com.ixsaren.spartan.functionality.server.PlayerRegistry;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MovementSimulationTest {

    /**
     * The ground motion along z expected for inputs that do not hold forward; the inputs that hold
     * forward expect a twentieth of it.
     */
    private static final double WALK = 0.21600002;

    private final World world = new World("world");
    private Player bukkitPlayer;
    private SimulatedPlayer player;
    private MovementSimulation simulation;

    @BeforeEach
    void joinOnAFloor() {
        for (int x = -3; x <= 3; x++) {
            for (int z = -3; z <= 3; z++) {
                world.getBlockAt(x, 63, z).setType(Material.STONE);
            }
        }
        bukkitPlayer = new Player("Sam", new Location(world, 0.5, 64.0, 0.5));
        // The player is added to the server here and removed again after each test.
        Bukkit.getServer().addPlayer(bukkitPlayer);
        PlayerRegistry.setEnabled(true);
        player = PlayerRegistry.getSimulatedPlayer(bukkitPlayer);
        simulation = player.simulation;
    }

    @AfterEach
    void quit() {
        PlayerRegistry.remove(bukkitPlayer);
        Bukkit.getServer().removePlayer(bukkitPlayer);
    }

    // What the plug-in does with a move before the simulation runs.
    private void moveTo(double y, boolean onGround) {
        // Only the location and ground state change; the simulation runs only when the test calls
        // it.
        player.setServerLocation(new Location(world, 0.5, y, 0.5));
        player.setOnGround(onGround);
    }

    @Test
    void standingPredictsNineInputsInOrderAndTheStillInput() {
        moveTo(64.0, true);
        simulation.simulateInputs(0.0, 0.0, 0.0);
        moveTo(64.0, true);
        simulation.simulateInputs(0.0, 0.0, 0.0);

        List<Vector3> predictions = simulation.getSimulatedPositions();
        // Nine predictions, one for each input index from 0 to 8.
        assertEquals(9, predictions.size());
        for (int i = 0; i < 9; i++) {
            // Inputs 0, 2 and 3 hold forward, which slows ground motion twentyfold.
            double expected = i == 0 || i == 2 || i == 3 ? WALK / 20 : WALK;
            assertEquals(expected, predictions.get(i).z, 1.0E-6);
            assertEquals(0.0, predictions.get(i).y);
        }

        moveTo(64.0, true);
        // simulateStill counts as a ground tick too, so two input runs plus this call make 3.
        assertEquals(WALK, simulation.simulateStill(0.0, 0.0, 0.0).z, 1.0E-6);
        assertEquals(3, simulation.groundTicks);
    }

    @Test
    void firstRiseInTheAirIsAJump() {
        moveTo(64.0, true);
        simulation.simulateInputs(0.0, 0.0, 0.0);
        moveTo(64.42, false);
        // A rise of 0.42 right after a ground move is matched as a jump, and air time starts at 1.
        simulation.simulateInputs(0.0, 0.42, 0.0);

        // Compared with 0.42F, the float value, within a very small tolerance.
        assertEquals(0.42F, simulation.getSimulatedPositions().get(0).y, 1.0E-9);
        assertEquals(1, simulation.airTicks);

        // Jump Boost II adds 0.2; sprinting pushes 0.2 the way the player faces.
        bukkitPlayer.addPotionEffect(new PotionEffect(PotionEffectType.JUMP_BOOST, 200, 1));
        player.sprinting = true;
        // Motion is zeroed first, so the result holds only what jump adds: 0.42 plus the boost's
        // 0.2 upward, and 0.2 along z, the way the default location faces.
        simulation.setMotion(new Vector3(0.0, 0.0, 0.0));
        simulation.jump();
        assertEquals(0.62, simulation.getMotion().y, 1.0E-6);
        assertEquals(0.2, simulation.getMotion().z, 1.0E-6);
    }

    @Test
    void pendingVelocityIsMatchedOrAppliedAfterWaiting() {
        moveTo(64.0, true);
        simulation.setPendingVelocity(new Vector(0.0, 0.5, 0.0));
        // A 0.5 rise that matches the pending velocity uses it up.
        simulation.simulateInputs(0.0, 0.5, 0.0);
        assertEquals(0.5, simulation.getSimulatedPositions().get(0).y);
        assertNull(simulation.pendingVelocity);

        // A jump on top of the velocity matches the jumping input alone.
        simulation.setPendingVelocity(new Vector(0.0, 0.3, 0.0));
        // 0.3 from the velocity plus a 0.42 jump gives 0.72, predicted at input 1, and the
        // velocity is cleared.
        simulation.simulateInputs(0.0, 0.72, 0.0);
        assertEquals(0.72, simulation.getSimulatedPositions().get(1).y, 1.0E-9);
        assertNull(simulation.pendingVelocity);

        simulation.setPendingVelocity(new Vector(0.0, 0.5, 0.0));
        // No rise on this move, so the velocity stays pending.
        simulation.simulateInputs(0.0, 0.0, 0.0);
        assertNotNull(simulation.pendingVelocity);
        // Forcing the wait counter to 4 makes the next call apply the velocity even though the
        // move shows no rise.
        simulation.pendingTicks = 4;
        simulation.simulateInputs(0.0, 0.0, 0.0);
        assertEquals(0.5, simulation.getSimulatedPositions().get(0).y);
        // The applied velocity also becomes the simulation's lastMotion.
        assertEquals(0.5, simulation.lastMotion.y);
        assertNull(simulation.pendingVelocity);
    }

    @Test
    void aVelocityHoldsForEveryInputAndLevitationReplacesGravity() {
        moveTo(64.0, true);
        simulation.simulateInputs(0.0, 0.0, 0.0);
        simulation.setPendingVelocity(new Vector(0.0, 0.3, 0.0));
        moveTo(64.3, false);
        simulation.simulateInputs(0.0, 0.3, 0.0);
        // No input takes the first air tick's own speed while the velocity carries the player.
        for (Vector3 prediction : simulation.getSimulatedPositions()) {
            assertEquals(0.0, prediction.z);
        }

        moveTo(64.0, true);
        // A move back onto the ground at 64 before levitation is added.
        simulation.simulateInputs(0.0, -0.3, 0.0);
        // Amplifier 0 is Levitation I, lasting 200 ticks.
        bukkitPlayer.addPotionEffect(new PotionEffect(PotionEffectType.LEVITATION, 200, 0));
        moveTo(64.0, false);
        simulation.simulateInputs(0.0, 0.0, 0.0);
        // From rest, levitation I lifts by (0.05 - 0) * 0.2, then drag: 0.0098.
        assertEquals(0.0098, simulation.getSimulatedPositions().get(8).y, 1.0E-6);
    }
}
