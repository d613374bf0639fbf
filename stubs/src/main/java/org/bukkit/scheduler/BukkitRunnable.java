// Stand-in for Paper's server API: a task run by the server's ticks.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {

    private long nextTick;
    private long period;
    private boolean cancelled;

    public void runTaskTimer(Plugin plugin, long delay, long period) {
        this.nextTick = Bukkit.currentTick + Math.max(1, delay);
        this.period = Math.max(1, period);
        Bukkit.tasks.add(this);
    }

    public void cancel() {
        cancelled = true;
        Bukkit.tasks.remove(this);
    }

    /** Called by the server on each tick: runs the task when it is due and not cancelled. */
    public void tick() {
        if (cancelled || Bukkit.currentTick < nextTick) return;
        nextTick += period;
        run();
    }
}
