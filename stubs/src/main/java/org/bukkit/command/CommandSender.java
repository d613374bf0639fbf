// Stand-in for Paper's server API: whoever can run a command.
package org.bukkit.command;

public interface CommandSender {

    void sendMessage(String message);

    String getName();
}
