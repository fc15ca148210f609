// Stand-in for Minecraft's MinecraftServer: its players, its commands and its tick count.
package net.minecraft.server;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.players.PlayerList;

public class MinecraftServer {
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();
    private int tickCount;

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Commands getCommands() {
        return commands;
    }

    /**
     * The console: permission level 4, feedback printed as it is.
     */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(4, System.out::println);
    }

    public int getTickCount() {
        return tickCount;
    }

    /**
     * Fires only the start event; the real server also fires END_SERVER_TICK.
     */
    public void tick() {
        tickCount++;
        ServerTickEvents.START_SERVER_TICK.fire(listener -> listener.onStartTick(this));
    }
}
