package fr.telsania.zyrahome.models;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;

/**
 * One home slot: its name in homes.yml, whether it is a VIP slot, and the place stored in it once
 * defined. The world is kept by name, so the slot outlives an unloaded world.
 */
public class HomeData {

    private final String name;
    private final boolean vip;
    private boolean defined;
    private String worldName;
    private double x, y, z;
    private float yaw, pitch;

    public HomeData(String name, boolean vip) {
        this.name = name;
        this.vip = vip;
    }

    public void loadRaw(String worldName, double x, double y, double z, float yaw, float pitch) {
        this.worldName = worldName;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
        this.defined = true;
    }

    public void setLocation(Location loc) {
        loadRaw(loc.getWorld().getName(), loc.getX(), loc.getY(), loc.getZ(), loc.getYaw(), loc.getPitch());
    }

    /** Null when the home is not defined or its world is not loaded. */
    public Location getLocation() {
        World world = defined ? Bukkit.getWorld(worldName) : null;
        return world == null ? null : new Location(world, x, y, z, yaw, pitch);
    }

    public void undefine() {
        defined = false;
        worldName = null;
    }

    public String getName()      { return name; }
    public boolean isVip()       { return vip; }
    public boolean isDefined()   { return defined; }
    public String getWorldName() { return worldName; }
    public double getX()         { return x; }
    public double getY()         { return y; }
    public double getZ()         { return z; }
    public float getYaw()        { return yaw; }
    public float getPitch()      { return pitch; }
}
