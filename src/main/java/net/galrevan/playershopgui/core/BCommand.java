package net.galrevan.playershopgui.core;

import java.util.ArrayList;
import java.util.List;

import net.galrevan.playershopgui.PlayerShopGuiPlugin;

/**
 * A command with subcommands; the subclass adds them and hands matching calls to them.
 */
public abstract class BCommand {

    protected PlayerShopGuiPlugin main;
    protected List<BSubCommand> subcommands = new ArrayList<>();

    public BCommand(PlayerShopGuiPlugin main) {
        this.main = main;
    }
}
