// Stand-in for Paper's server API: a plug-in loaded by the server.
package org.bukkit.plugin;

public interface Plugin {

    void onEnable();

    void onDisable();
}
