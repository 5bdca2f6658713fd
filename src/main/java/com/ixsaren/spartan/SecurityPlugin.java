/*
 * Keeps one Watched record per online player, created on join and dropped on quit, and feeds it
 * from Bukkit player events, ProtocolLib packets and a timer that fires every server tick. Each
 * move is first written into the SimulatedPlayer, then simulated, then handed to the flight check
 * and the gravity check, in that order. A teleport raised while those checks run, such as a
 * setback from Check.report, is held in the record. It is applied only after both checks have seen
 * the move, so neither sees state reset halfway through.
 */
package com.ixsaren.spartan;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.ixsaren.spartan.abstraction.check.CheckContext;
import com.ixsaren.spartan.abstraction.check.implementation.movement.flight.FlightCheck;
import com.ixsaren.spartan.abstraction.check.implementation.movement.gravity.packets.GravityCheck;
import com.ixsaren.spartan.abstraction.check.implementation.movement.simulation.modules.engine.motion.Vector3;
import com.ixsaren.spartan.abstraction.event.EntityActionEvent;
import com.ixsaren.spartan.abstraction.event.PendingBlockEvent;
import com.ixsaren.spartan.abstraction.event.ProtocolEvent;
import com.ixsaren.spartan.abstraction.protocol.PlayerData;
import com.ixsaren.spartan.abstraction.protocol.PlayerPacket;
import com.ixsaren.spartan.abstraction.protocol.PlayerTrackers;
import com.ixsaren.spartan.abstraction.simulation.SimulatedPlayer;
import com.ixsaren.spartan.abstraction.world.WorldAccess;
import com.ixsaren.spartan.functionality.server.PlayerRegistry;
import com.ixsaren.spartan.tracking.actions.ActionList;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.ixsaren.spartan.system.Enums;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerVelocityEvent;
import org.bukkit.event.vehicle.VehicleEnterEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Joins the checks to the server: one listener for the player events, one packet listener for
 * the client's steer-vehicle and entity-action packets, and one task that hands each server tick
 * to the flight checks.
 */
public class SecurityPlugin extends JavaPlugin implements Listener {

    // Moves the server still lets a player fly after it stops allowing it.
    private static final int FLIGHT_GRACE_MOVES = 20;
    // Ticks for which a teleport explains the moves after it.
    private static final int TELEPORT_TICKS = 5;

    /**
     * Keyed by player UUID. Every handler except the packet listener expects an entry to exist, so
     * onJoin must have run for the player.
     */
    private final Map<UUID, Watched> watched = new HashMap<>();
    /**
     * Server ticks since enable, one count shared by all players and passed to each flight check.
     */
    private int tick = 0;

    // What the plug-in keeps for one online player.
    private static final class Watched {
        final SimulatedPlayer player;
        final PlayerData data;
        final FlightCheck flight;
        final GravityCheck gravity;
        /**
         * True only while onMove runs the checks, so onTeleport can tell a teleport caused inside
         * them from one arriving on its own.
         */
        boolean moving = false;
        /**
         * The teleport held back during a move and replayed by onMove afterwards. A second one in
         * the same move replaces the first.
         */
        PlayerTeleportEvent teleportDuringMove = null;

        Watched(Player player) {
            this.player = PlayerRegistry.getSimulatedPlayer(player);
            // The data, the flight check and the gravity check all rest on the same
            // SimulatedPlayer, so what onMove writes into it reaches each of them.
            this.data = new PlayerData(this.player);
            this.flight = new FlightCheck(Enums.HackType.Flight, new PlayerPacket(this.player));
            this.gravity = new GravityCheck(new CheckContext(data));
        }
    }

    @Override
    public void onEnable() {
        PlayerRegistry.setEnabled(true);
        getServer().getPluginManager().registerEvents(this, this);
        ProtocolLibrary.getProtocolManager().addPacketListener(new PacketAdapter(this,
                PacketType.Play.Client.STEER_VEHICLE, PacketType.Play.Client.ENTITY_ACTION) {
            @Override
            public void onPacketReceiving(PacketEvent event) {
                Watched watch = watched.get(event.getPlayer().getUniqueId());

                // A packet can arrive before the join event or after the quit event, when there is
                // no record, and it is then dropped.
                if (watch == null) {
                    return;
                }
                if (event.getPacketType() == PacketType.Play.Client.STEER_VEHICLE) {
                    watch.flight.handle(new ProtocolEvent(event));
                } else {
                    // The action is converted by name, so ActionList.Action needs a constant named
                    // like each action the client sends; otherwise valueOf throws.
                    watch.flight.handle(new EntityActionEvent(ActionList.Action.valueOf(
                            event.getPacket().getPlayerActions().read(0).name())));
                }
            }
        });
        // First run one tick after enable, then every tick (delay 1, period 1).
        getServer().getScheduler().runTaskTimer(this, this::tick, 1L, 1L);
    }

    @Override
    public void onDisable() {
        PlayerRegistry.setEnabled(false);
    }

    // Markers run out before the flight check renews its own for this tick.
    private void tick() {
        // Incremented before use, so the first tick handed to the checks is 1.
        tick++;

        for (Watched watch : watched.values()) {
            watch.player.tickCounter++;
            watch.player.trackers.tick();

            // pendingTicks counts how long a server velocity has waited and grows only while one
            // is pending.
            if (watch.player.simulation.pendingVelocity != null) {
                watch.player.simulation.pendingTicks++;
            }
            watch.flight.handle(tick);
        }
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        // A rejoin replaces any earlier record, so every check starts from fresh state.
        watched.put(event.getPlayer().getUniqueId(), new Watched(event.getPlayer()));
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        watched.remove(event.getPlayer().getUniqueId());
        // Also removed from PlayerRegistry, the source of the Watched record's SimulatedPlayer.
        PlayerRegistry.remove(event.getPlayer());
    }

    /**
     * The move is taken into the player's state, simulated, then checked. A setback during the
     * checks is a teleport, which is taken in only after both checks saw the same move.
     */
    @EventHandler
    public void onMove(PlayerMoveEvent event) {
        Watched watch = watched.get(event.getPlayer().getUniqueId());
        SimulatedPlayer player = watch.player;
        Player bukkitPlayer = event.getPlayer();
        Location from = event.getFrom(), to = event.getTo();
        // Each delta is to minus from; for example, y 64.0 to 64.42 gives deltaY 0.42.
        double deltaX = to.getX() - from.getX(), deltaY = to.getY() - from.getY(), deltaZ = to.getZ() - from.getZ();
        // Ground state comes from the server's player, not from the two locations.
        boolean onGround = bukkitPlayer.isOnGround();

        // Copies are stored so later changes to the event's locations do not reach the player's
        // state.
        player.lastLocation = from.clone();
        player.setServerLocation(to.clone());
        player.setOnGround(onGround);
        player.setLocationHash(to);
        player.addRecentLocation(to);
        player.sprinting = bukkitPlayer.isSprinting();
        player.sneaking = bukkitPlayer.isSneaking();
        player.lastUpdateTime = System.currentTimeMillis();
        // While flight is allowed or the player glides, each move refills flightTicks to 20;
        // otherwise it drops by one per move and stops at 0, reaching 0 twenty moves after flight
        // ends.
        watch.data.flightTicks = player.movement.hasFlightExemption()
                ? FLIGHT_GRACE_MOVES : Math.max(watch.data.flightTicks - 1, 0);

        // Only a rising move that starts on a bouncy block, looked up at from, counts as a slime
        // boost.
        if (deltaY > 0.0 && new PlayerData.Environment(new WorldAccess(from)).isOnBouncyBlock()) {
            watch.gravity.onSlimeBoost();
        }
        // Simulated before lastMotion is overwritten, so the previous move's motion is still in
        // place while simulateInputs runs.
        player.simulation.simulateInputs(deltaX, deltaY, deltaZ);
        player.simulation.lastMotion = new Vector3(deltaX, deltaY, deltaZ);

        watch.moving = true;
        watch.flight.handle(event);
        // Gravity learns this move's ground state before it runs.
        watch.gravity.onGroundUpdate(onGround);
        watch.gravity.run();
        watch.moving = false;
        // Cleared only after both checks, so both see a teleport marked before this move.
        player.clearTeleported();

        if (watch.teleportDuringMove != null) {
            // Replayed with moving false: it marks the player teleported for the next move and
            // resets gravity only after this move was checked.
            onTeleport(watch.teleportDuringMove);
            watch.teleportDuringMove = null;
        }
    }

    @EventHandler
    public void onVelocity(PlayerVelocityEvent event) {
        Watched watch = watched.get(event.getPlayer().getUniqueId());

        watch.flight.handle(event);
        // Recorded in the data's flags and event list, as the player's last event, and as the
        // simulation's pending velocity, whose wait tick() counts.
        watch.data.getFlags().pendingVelocity = true;
        watch.data.velocityEvents.add(event);
        watch.player.lastVelocityEvent = event;
        watch.player.simulation.setPendingVelocity(event.getVelocity());
    }

    @EventHandler
    public void onVehicleEnter(VehicleEnterEvent event) {
        // Only players are tracked, so other entities entering a vehicle are ignored.
        if (event.getEntered() instanceof Player) {
            watched.get(((Player) event.getEntered()).getUniqueId()).flight.handle(event);
        }
    }

    @EventHandler
    public void onTeleport(PlayerTeleportEvent event) {
        Watched watch = watched.get(event.getPlayer().getUniqueId());

        if (watch.moving) {
            watch.teleportDuringMove = event;
            // Returning leaves the current move's state untouched until onMove replays this event.
            return;
        }
        watch.player.markTeleported();
        // Moves within TELEPORT_TICKS (5) after the teleport are explained by it.
        watch.player.trackers.add(PlayerTrackers.TrackerType.TELEPORT, "tp", TELEPORT_TICKS);

        // A riding player also gets a VEHICLE tracker for the same span.
        if (watch.player.getVehicle() != null) {
            watch.player.trackers.add(PlayerTrackers.TrackerType.VEHICLE, "vh_tp", TELEPORT_TICKS);
        }
        watch.gravity.resetState();
    }

    @EventHandler
    public void onRespawn(PlayerRespawnEvent event) {
        watched.get(event.getPlayer().getUniqueId()).flight.handle(event);
    }

    @EventHandler
    public void onBlockPlace(BlockPlaceEvent event) {
        SimulatedPlayer player = watched.get(event.getPlayer().getUniqueId()).player;

        // The same placement is stored twice: as the raw event and as a pending block event.
        player.lastBlockPlace = event;
        player.setBlockEvent(new PendingBlockEvent(event));
    }
}
