// Stand-in for the Bukkit API (not served by any reachable registry): only what this plug-in calls.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private final List<long[]> timings = new ArrayList<>();
    private final List<Runnable> tasks = new ArrayList<>();
    private long currentTick = 0;

    public void runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        timings.add(new long[]{currentTick + delay, period});
        tasks.add(task);
    }

    // The stand-in server's own: one server tick, which runs the tasks that are due.
    public void tick() {
        currentTick++;
        for (int i = 0; i < tasks.size(); i++) {
            long[] timing = timings.get(i);
            if (currentTick >= timing[0] && (currentTick - timing[0]) % timing[1] == 0) {
                tasks.get(i).run();
            }
        }
    }
}
