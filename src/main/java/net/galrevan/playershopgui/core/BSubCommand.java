package net.galrevan.playershopgui.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.galrevan.playershopgui.PlayerShopGuiPlugin;
import net.galrevan.playershopgui.config.Lang;
import net.galrevan.playershopgui.config.Settings;
import net.galrevan.playershopgui.util.ChatUtils;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * One subcommand. The subclass fills in its aliases, usage, permission and checks in its
 * constructor; execute(sender, args) runs the checks and then execute().
 */
public abstract class BSubCommand {

    public List<String> aliases = new ArrayList<>();
    protected String correctUsage;
    protected String permission;
    protected boolean senderMustBePlayer;
    protected boolean checkGamemode;
    protected boolean checkWorld;

    protected PlayerShopGuiPlugin main = PlayerShopGuiPlugin.getInstance();

    protected CommandSender sender;
    /**
     * Null when the sender is not a player.
     */
    protected Player player;
    /**
     * The arguments after the subcommand's own word.
     */
    protected String[] args;

    /**
     * @param args the command's arguments, the first being the subcommand's alias
     */
    public void execute(CommandSender sender, String[] args) {
        this.sender = sender;
        this.player = sender instanceof Player ? (Player) sender : null;
        this.args = Arrays.copyOfRange(args, 1, args.length);

        if (permission != null && !sender.hasPermission(permission)) {
            msg(Lang.MSG_NOACCESS.toMsg());
            return;
        }

        if (senderMustBePlayer && player == null) {
            msg(Lang.MSG_INGAMEONLY.toMsg());
            return;
        }

        // Same checks and bypass permissions as the main command.
        if (checkGamemode && player != null && !player.hasPermission("playershopguiplus.bypassgamemode")
                && Settings.disableInGamemodes.contains(player.getGameMode())) {
            msg(Lang.PREFIX + Lang.MSG_GAMEMODEBANNED.toString()
                    .replace("%gamemode%", player.getGameMode().toString().toLowerCase()));
            return;
        }

        if (checkWorld && player != null && !player.hasPermission("playershopguiplus.bypassworld")
                && Settings.disableInWorlds.contains(player.getWorld().getName())) {
            msg(Lang.PREFIX + Lang.MSG_WORLDBANNED.toString()
                    .replace("%world%", player.getWorld().getName().toLowerCase()));
            return;
        }

        execute();
    }

    public abstract void execute();

    protected void msg(String message) {
        sender.sendMessage(message);
    }

    /**
     * A number in the configured number format.
     */
    protected String str(double number) {
        return ChatUtils.formatDoubleString(number);
    }

    protected void sendCorrectUsage() {
        msg(Lang.MSG_USAGE_SUBCOMMAND.toMsg().replace("%usage%", correctUsage));
    }
}
