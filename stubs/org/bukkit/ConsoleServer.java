// Stand-in for the server that hosts the plug-in (no Minecraft server can run here). It loads the
// plug-in that plugin.yml names, enables it, then plays host actions read one a line from a file
// or standard input, firing the events a server would fire. It decides nothing: every flag it
// prints was logged by the plug-in, and every teleport it prints was asked for by the input or
// the plug-in.
package org.bukkit;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.EnumWrappers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.block.Block;
import org.bukkit.entity.Boat;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Horse;
import org.bukkit.entity.Minecart;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerVelocityEvent;
import org.bukkit.event.vehicle.VehicleEnterEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

public class ConsoleServer {
    private final Server server = new Server();
    private final World world = new World("world");
    private final Map<String, Player> players = new HashMap<>();
    private final JavaPlugin plugin;

    static {
        Logger logger = Bukkit.getLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            public void publish(LogRecord record) {
                System.out.println("[INFO] " + record.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        });
    }

    public static void main(String[] args) throws Exception {
        ConsoleServer console = new ConsoleServer();
        try (BufferedReader input = args.length > 0 ? Files.newBufferedReader(Path.of(args[0]))
                : new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
            for (String line = input.readLine(); line != null; line = input.readLine()) {
                console.run(line);
            }
        }
        console.plugin.onDisable();
    }

    public ConsoleServer() throws IOException, ReflectiveOperationException {
        Bukkit.setServer(server);
        Properties description = new Properties();
        try (InputStream in = ConsoleServer.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            // plugin.yml is read as Java Properties, so only plain "key: value" lines come through
            // and quotes or nested YAML stay raw text. Bukkit parses the file as YAML.
            description.load(in);
        }
        plugin = (JavaPlugin) Class.forName(description.getProperty("main").trim()).getDeclaredConstructor().newInstance();
        plugin.onEnable();
        System.out.println("Enabled " + description.getProperty("name").trim() + " " + description.getProperty("version").trim());
    }

    // One host action; see the README for the words.
    public void run(String line) {
        String[] w = line.trim().split("\\s+");
        if (w[0].isEmpty() || w[0].startsWith("#")) {
            return;
        }
        Player player = players.get(w.length > 1 ? w[1] : "");

        switch (w[0]) {
            case "block":
                world.getBlockAt(i(w[1]), i(w[2]), i(w[3])).setType(Material.valueOf(w[4]));
                break;
            case "fill":
                for (int x = i(w[1]); x <= i(w[4]); x++) {
                    for (int y = i(w[2]); y <= i(w[5]); y++) {
                        for (int z = i(w[3]); z <= i(w[6]); z++) {
                            world.getBlockAt(x, y, z).setType(Material.valueOf(w[7]));
                        }
                    }
                }
                break;
            case "join":
                player = new Player(w[1], location(w, 2));
                players.put(w[1], player);
                server.addPlayer(player);
                call(new PlayerJoinEvent(player));
                System.out.println(w[1] + " joined");
                break;
            case "quit":
                call(new PlayerQuitEvent(player));
                server.removePlayer(player);
                world.getEntities().remove(player);
                players.remove(w[1]);
                System.out.println(w[1] + " left");
                break;
            case "move":
                move(player, location(w, 2), w[5].equals("ground"), w.length > 6 && w[6].equals("sprint"));
                break;
            case "velocity":
                call(new PlayerVelocityEvent(player, new Vector(d(w[2]), d(w[3]), d(w[4]))));
                break;
            case "effect":
                player.addPotionEffect(new PotionEffect(PotionEffectType.getByName(w[2]), i(w[4]), i(w[3])));
                break;
            case "noeffect":
                player.removePotionEffect(PotionEffectType.getByName(w[2]));
                break;
            case "vehicle":
                Entity vehicle = w[2].equals("boat") ? new Boat(player.getLocation())
                        : w[2].equals("minecart") ? new Minecart(player.getLocation()) : new Horse(player.getLocation());
                vehicle.addPassenger(player);
                call(new VehicleEnterEvent(vehicle, player));
                break;
            case "teleport":
                player.teleport(location(w, 2));
                break;
            case "respawn":
                call(new PlayerRespawnEvent(player));
                player.moveTo(location(w, 2));
                break;
            case "place":
                Block block = world.getBlockAt(i(w[2]), i(w[3]), i(w[4]));
                block.setType(Material.valueOf(w[5]));
                call(new BlockPlaceEvent(block, player));
                break;
            case "steer":
                PacketContainer steer = new PacketContainer(PacketType.Play.Client.STEER_VEHICLE);
                steer.getBooleans().write(0, Boolean.parseBoolean(w[2]));
                ProtocolLibrary.getProtocolManager().receiveClientPacket(new PacketEvent(steer, player));
                break;
            case "action":
                PacketContainer action = new PacketContainer(PacketType.Play.Client.ENTITY_ACTION);
                action.getPlayerActions().write(0, EnumWrappers.PlayerAction.valueOf(w[2]));
                ProtocolLibrary.getProtocolManager().receiveClientPacket(new PacketEvent(action, player));
                break;
            case "tick":
                for (int n = 0; n < i(w[1]); n++) {
                    server.getScheduler().tick();
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown host action: " + line);
        }
    }

    // The client's move, with its on-ground flag; a rider moves the vehicle along.
    private void move(Player player, Location to, boolean onGround, boolean sprinting) {
        int teleports = player.getTeleports();
        player.setOnGround(onGround);
        player.setSprinting(sprinting);
        Entity vehicle = player.getVehicle();

        if (vehicle != null) {
            vehicle.setOnGround(onGround);
            vehicle.moveTo(to);
        }
        call(new PlayerMoveEvent(player, player.getLocation(), to));

        // A teleport during the event (a setback) replaces the move.
        if (player.getTeleports() == teleports) {
            player.moveTo(to);
        }
    }

    private void call(Event event) {
        server.getPluginManager().callEvent(event);
    }

    private Location location(String[] w, int at) {
        return new Location(world, d(w[at]), d(w[at + 1]), d(w[at + 2]));
    }

    private static int i(String word) {
        return Integer.parseInt(word);
    }

    private static double d(String word) {
        return Double.parseDouble(word);
    }
}
