/*
 * Tests the flight check by handing it hand-built moves and events directly instead of going
 * through a server. Setup builds a stone terrace and a ladder column, registers a simulated player
 * for a Bukkit player and wraps it in a FlightCheck. It then walks two moves so the check has a
 * previous move. The move helper sets the from and to locations and the ground state, feeds the
 * simulation and then gives the check a PlayerMoveEvent. The ticks helper advances the trackers
 * and the check's tick number together. Flags are read from Bukkit's shared logger through a
 * LogLines handler.
 */
package com.ixsaren.spartan.abstraction.check.implementation.movement.flight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.ixsaren.spartan.LogLines;
import com.ixsaren.spartan.abstraction.check.implementation.movement.simulation.modules.engine.motion.Vector3;
import com.ixsaren.spartan.abstraction.event.EntityActionEvent;
import com.ixsaren.spartan.abstraction.event.ProtocolEvent;
import com.ixsaren.spartan.abstraction.protocol.PlayerPacket;
import com.ixsaren.spartan.abstraction.protocol.PlayerTrackers;
import com.ixsaren.spartan.abstraction.simulation.SimulatedPlayer;
import com.ixsaren.spartan.functionality.server.PlayerRegistry;
import com.ixsaren.spartan.tracking.actions.ActionList;

import java.util.ArrayList;
import java.util.List;

import me.ixsaren.spartan.system.Enums;

import org.bukkit.Bukkit;
import org.bukkit.ConsoleServer;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Boat;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerVelocityEvent;
import org.bukkit.event.vehicle.VehicleEnterEvent;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class FlightCheckTest {

    /**
     * This is a jump's first rise in blocks per move. Each later move in an arc subtracts 0.08 for
     * gravity and keeps 0.98 of the rest.
     */
    private static final double JUMP = 0.41999998688697815;

    private final World world = new World("world");
    private final LogLines log = new LogLines();
    private final List<String> console = log.lines;
    private Player bukkitPlayer;
    private SimulatedPlayer player;
    private FlightCheck check;
    /**
     * The player's tracked position: each move adds its deltas here, and z stays at 0.5
     * throughout.
     */
    private double x = 0.5, y = 64.0;
    /**
     * Starts at 0, so the first tick handed to the check is 1, and each later tick is one more
     * across the whole test.
     */
    private int tick = 0;

    @BeforeEach
    void joinOnATerrace() {
        // A floor at 63 and, from x = 6 on, a lower one at 59; a ladder at x = -3.
        for (int bx = -4; bx <= 40; bx++) {
            for (int bz = -2; bz <= 2; bz++) {
                // Tops of the two floors are at 64 below x = 6 and at 60 from there on, a
                // four-block drop.
                world.getBlockAt(bx, bx < 6 ? 63 : 59, bz).setType(Material.STONE);
            }
        }
        for (int by = 64; by < 80; by++) {
            // Sixteen ladder blocks, y 64 to 79, at z = 0 where every move happens. A player at x
            // = -2.5 is inside block x = -3, in this column.
            world.getBlockAt(-3, by, 0).setType(Material.LADDER);
        }
        // A server of its own, with no plug-in listening.
        Bukkit.setServer(new Server());
        bukkitPlayer = new Player("Lee", new Location(world, x, y, 0.5));
        PlayerRegistry.setEnabled(true);
        player = PlayerRegistry.getSimulatedPlayer(bukkitPlayer);
        check = new FlightCheck(Enums.HackType.Flight, new PlayerPacket(player));
        // The handler is attached before the warm-up walk, so any flag raised by that walk would
        // land in console and fail walkingJumpingAndFallingAreLegal.
        Bukkit.getLogger().addHandler(log);
        walk(2);
    }

    @AfterEach
    void quit() {
        // The logger is shared through Bukkit, so a handler left attached would also collect the
        // next test's lines.
        Bukkit.getLogger().removeHandler(log);
        PlayerRegistry.remove(bukkitPlayer);
    }

    // What the plug-in does with a move.
    private void move(double dx, double dy, boolean onGround) {
        Location from = new Location(world, x, y, 0.5);
        x += dx;
        y += dy;
        Location to = new Location(world, x, y, 0.5);
        // The last location is set before the new server location, so the check sees the pair that
        // this move spans.
        player.lastLocation = from;
        player.setServerLocation(to);
        player.setOnGround(onGround);
        player.simulation.simulateInputs(dx, dy, 0.0);
        // Replaces whatever motion the simulation produced with the move that was actually made.
        player.simulation.lastMotion = new Vector3(dx, dy, 0.0);
        check.handle(new PlayerMoveEvent(bukkitPlayer, from, to));
        // Teleport status is cleared after every move, so setting teleported by hand excuses
        // exactly one move, as the step test shows.
        player.clearTeleported();
    }

    private void walk(int moves) {
        for (int i = 0; i < moves; i++) {
            move(0.2, 0.0, true);
        }
    }

    private void ticks(int count) {
        for (int i = 0; i < count; i++) {
            // The trackers and the check move forward one tick per loop pass, in step with each
            // other.
            player.trackers.tick();
            check.handle(++tick);
        }
    }

    // Rises from the given speed and falls as gravity pulls, until the ground at floorY.
    private void arc(double speed, double floorY) {
        // Each pass subtracts 0.08 from dy and keeps 0.98 of the rest. From JUMP it runs about
        // 0.42, 0.3332, 0.2481, 0.1648, 0.0831, 0.0030, then -0.0754. The loop stops when the next
        // step would reach or pass floorY.
        for (double dy = speed; y + dy > floorY; dy = (dy - 0.08) * 0.9800000190734863) {
            move(0.1, dy, false);
        }
        // The landing move puts y exactly on floorY, whatever remainder the arc left.
        move(0.1, floorY - y, true);
    }

    private void assertFlagged(String type) {
        // Matches only the player name, the check name and the type field, so the rest of the flag
        // line can change without breaking the test.
        assertTrue(console.stream().anyMatch(line -> line.startsWith("Lee failed Flight") && line.contains("type: " + type)),
                type + " not in " + console);
    }

    @Test
    void walkingJumpingAndFallingAreLegal() {
        arc(JUMP, 64.0);
        walk(5);
        // Off the ledge at x = 6 and down to the floor at 60, then a jump there.
        arc(-0.0784000015258789, 60.0);
        arc(JUMP, 60.0);
        // A three-block sideways move on the lower floor at the same height must pass as well.
        move(-3.0, 0.0, true);
        assertEquals(List.of(), console);
    }

    @Test
    void hoverIsFlaggedAndSetBack() {
        move(0.2, JUMP, false);
        // A level move in the air right after the jump's rise is a hover.
        move(0.2, 0.0, false);
        assertFlagged("hover");
        // The set-back keeps the height the hover began at, 64 + JUMP, not the floor at 64.
        assertEquals(64.42, bukkitPlayer.getLocation().getY(), 1.0E-3);
    }

    @Test
    void risingAfterTheJumpsRiseIsFlagged() {
        double dy = JUMP;
        // Seven moves follow a jump's arc exactly, from 0.42 down to about 0.0030, and none is
        // flagged.
        for (int i = 0; i < 7; i++, dy = (dy - 0.08) * 0.9800000190734863) {
            move(0.1, dy, false);
        }
        assertEquals(List.of(), console);
        // A rise of 0.1 where the arc's next step would be about -0.0754, the case the sample
        // script reports with air-ticks 7.
        move(0.1, 0.1, false);
        assertFlagged("air(rise)");
    }

    @Test
    void airJumpAndLongAirTimeAreFlagged() {
        // Up to 70.3 and held in the air, then a jump's first rise.
        move(0.0, 6.3, false);
        // Fourteen drops of 0.001 each keep the player near 70.3, far less fall than gravity would
        // give.
        for (int i = 0; i < 14; i++) {
            move(0.1, -0.001, false);
        }
        move(0.1, JUMP, false);
        assertFlagged("jump(height)");

        // A rise that ends where a jump from a block top would, after more than 20 ticks in the air.
        move(0.1, Math.ceil(y) - y, false);
        // Counting from the 6.3 rise, these seven moves bring the moves in the air to 24 before
        // the jump.
        for (int i = 0; i < 7; i++) {
            move(0.1, 0.0, false);
        }
        move(0.1, JUMP, false);
        assertFlagged("jump(ticks)");
    }

    @Test
    void bigStepAndVerticalTeleportAreFlaggedUnlessTheServerMovedThePlayer() {
        // A full block up in one move reported on the ground is a step too tall, but it is not
        // treated as a teleport.
        move(0.2, 1.0, true);
        assertFlagged("step");
        assertTrue(console.stream().noneMatch(line -> line.contains("type: teleport")), console.toString());

        // move clears this flag again, so only the first five-block rise is excused and the second
        // is flagged.
        player.teleported = true;
        move(0.2, 5.0, true);
        assertTrue(console.stream().noneMatch(line -> line.contains("type: teleport")), console.toString());
        move(0.2, 5.0, true);
        assertFlagged("teleport");
    }

    @Test
    void leavingABedExcusesARiseUntilItsTicksPass() {
        check.handle(new EntityActionEvent(ActionList.Action.LEAVE_BED));
        move(0.2, 2.0, true);
        assertTrue(console.stream().noneMatch(line -> line.contains("type: teleport")), console.toString());
        // After five ticks the same two-block rise is flagged, so the bed's allowance runs out
        // within those ticks.
        ticks(5);
        move(0.2, 2.0, true);
        assertFlagged("teleport");
    }

    @Test
    void aVehicleRisingWithoutAJumpIsFlagged() {
        Boat boat = new Boat(bukkitPlayer.getLocation());
        boat.addPassenger(bukkitPlayer);
        check.handle(new VehicleEnterEvent(boat, bukkitPlayer));
        PacketContainer steer = new PacketContainer(PacketType.Play.Client.STEER_VEHICLE);
        // The first boolean of the steer packet is written true, the rider's jump input that
        // excuses the rises below.
        steer.getBooleans().write(0, true);
        check.handle(new ProtocolEvent(new PacketEvent(steer, bukkitPlayer)));
        // Two 0.3 rises right after the jump input are not flagged.
        move(0.2, 0.3, false);
        move(0.2, 0.3, false);
        assertEquals(List.of(), console);

        // Twenty ticks later, the same 0.3 rise is flagged as a vehicle rise.
        ticks(20);
        move(0.2, 0.3, false);
        assertFlagged("vehicle");
    }

    @Test
    void climbingFasterThanALadderIsFlagged() {
        // Floor of -2.5 is -3, so the player is inside the ladder column.
        x = -2.5;
        for (int i = 0; i < 4; i++) {
            // 0.1176 is (0.2 - 0.08) * 0.98; four such moves raise the player about 0.47 without a
            // flag.
            move(0.0, 0.11760000228881837, false);
        }
        assertEquals(List.of(), console);
        // 0.5 in one move on the ladder is more than four times that climb speed.
        move(0.0, 0.5, false);
        assertFlagged("climb");
    }

    @Test
    void fallingSlowerThanGravityIsAGlide() {
        // Five blocks up, then drops of 0.05, each slower than gravity's first -0.0784 from rest.
        move(0.0, 5.0, false);
        for (int i = 0; i < 5; i++) {
            move(0.1, -0.05, false);
        }
        assertFlagged("glide");
    }

    @Test
    void serverVelocityAllowsItsRiseWhileItLasts() {
        check.handle(new PlayerVelocityEvent(bukkitPlayer, new Vector(0.0, 0.8, 0.0)));
        assertTrue(player.trackers.has(PlayerTrackers.TrackerType.VELOCITY));
        // 0.8 matches the velocity's vertical part, but a second rise of 0.9 on top of it is
        // flagged.
        move(0.1, 0.8, false);
        move(0.1, 0.9, false);
        assertFlagged("velocity");

        // Twenty ticks are enough for the velocity tracker to expire.
        ticks(20);
        assertTrue(!player.trackers.has(PlayerTrackers.TrackerType.VELOCITY));
    }

    @Test
    void aResetLeavesTheAirChecksAloneForAWhile() {
        // The check is handed a plain Object here, which this test treats as a reset.
        check.handle(new Object());
        double dy = JUMP;
        for (int i = 0; i < 8; i++, dy = (dy - 0.08) * 0.9800000190734863) {
            // The eighth move rises 0.1 where gravity gives about -0.0754, the move that
            // risingAfterTheJumpsRiseIsFlagged flags; after the reset it passes.
            move(0.1, i == 7 ? 0.1 : dy, false);
        }
        assertEquals(List.of(), console);
    }

    // Kit's moves, one a tick, from the floor at 64 at the given speed as gravity pulls, and back.
    private static double arc(List<String> actions, double fromX, double speed) {
        double height = 64.0;
        // Each air move is preceded by a tick command, so the server ticks once per move.
        for (double dy = speed; height + dy > 64.0; dy = (dy - 0.08) * 0.9800000190734863) {
            fromX += 0.1;
            height += dy;
            actions.addAll(List.of("tick 1", "move Kit " + fromX + " " + height + " 0.5 air"));
        }
        // Lands 0.1 further along on the floor at 64 and returns that x, so a following arc starts
        // there.
        actions.addAll(List.of("tick 1", "move Kit " + (fromX + 0.1) + " 64 0.5 ground"));
        return fromX + 0.1;
    }

    @Test
    void velocityBounceAndHorseStepThroughThePluginAreLegal() throws Exception {
        // Here the check is reached through console commands, not handle calls, yet its flags
        // still reach the log handler attached in setup.
        ConsoleServer server = new ConsoleServer();
        // Pushed up before a tick reaches the check, Kit lands on slime and bounces.
        List<String> actions = new ArrayList<>(List.of("fill -10 63 -3 10 63 3 SLIME_BLOCK", "tick 30",
                "join Kit 0.5 64 0.5", "velocity Kit 0 1.5 0"));
        // The inner arc starts at x 0.5 with the 1.5 push, the outer one continues from its
        // landing with a 0.624 bounce, and kitX is where Kit ends.
        double kitX = arc(actions, arc(actions, 0.5, 1.5), 0.624);
        // A horse steps a block up; then Kit rises beyond a server velocity.
        actions.addAll(List.of("fill 20 63 -3 30 63 3 STONE", "block 21 64 0 STONE", "join Hoss 20.5 64 0.5",
                "vehicle Hoss horse", "move Hoss 20.9 64 0.5 ground", "move Hoss 21.5 65 0.5 ground",
                "velocity Kit 0 0.9 0", "tick 1", "move Kit " + kitX + " 65.2 0.5 air", "quit Kit", "quit Hoss"));
        // Commands run in list order, so each velocity comes before the moves it should explain.
        actions.forEach(server::run);

        // Only Flight flags are counted; lines from other checks are left out.
        List<String> flags = console.stream().filter(line -> line.contains("failed Flight")).toList();
        assertEquals(1, flags.size(), flags.toString());
        // The one flag is Kit's last move, from 64 to 65.2, a 1.2 rise beyond the 0.9 velocity.
        assertTrue(flags.get(0).startsWith("Kit failed Flight (velocity): type: velocity, vertical: 1.2"), flags.toString());
    }
}
