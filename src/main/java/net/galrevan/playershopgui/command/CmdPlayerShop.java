/*
 * Handles the /playershop command for in-game players. A fixed chain of gates runs first: the
 * sender must be a player, shops and the player's data must be loaded, and the gamemode and world
 * must not be banned unless a bypass permission is held. With no argument it opens the sender's
 * main menu; an argument matching a subcommand alias goes to that subcommand; any other argument
 * is taken as a player name, and that player's shop opens at page 1. An online target's shop is
 * found directly, an offline one's through a callback from the data manager. Every path returns
 * true.
 */
package net.galrevan.playershopgui.command;

import net.galrevan.playershopgui.PlayerShopGuiPlugin;
import net.galrevan.playershopgui.command.playershop.CmdPlayerShopReload;
import net.galrevan.playershopgui.command.playershop.CmdPlayerShopSell;
import net.galrevan.playershopgui.config.Lang;
import net.galrevan.playershopgui.config.Settings;
import net.galrevan.playershopgui.core.BCommand;
import net.galrevan.playershopgui.core.BSubCommand;
import net.galrevan.playershopgui.database.Callback;
import net.galrevan.playershopgui.player.PlayerData;
import net.galrevan.playershopgui.shop.Shop;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CmdPlayerShop extends BCommand implements CommandExecutor {

    /**
     * Both instances are added to subcommands in the constructor, and alias matching follows that
     * order: reload, then sell.
     */
    public CmdPlayerShopReload cmdPlayerShopReload = new CmdPlayerShopReload();
    public CmdPlayerShopSell cmdPlayerShopSell = new CmdPlayerShopSell();

    public CmdPlayerShop(PlayerShopGuiPlugin main) {
        super(main);

        this.subcommands.add(cmdPlayerShopReload);
        this.subcommands.add(cmdPlayerShopSell);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Console and command-block senders are turned away here, before the cast to Player.
        if (!(sender instanceof Player)) {
            sender.sendMessage(Lang.MSG_INGAMEONLY.toMsg());
            return true;
        }
        Player player = (Player) sender;

        if (!main.getShopManager().areShopsLoaded()) {
            sender.sendMessage(Lang.MSG_SHOPSNOTLOADED.toMsg());
            return true;
        }

        if(!main.getPlayerManager().isPlayerLoaded(player)){
            sender.sendMessage(Lang.MSG_NOTLOADED.toMsg());
            return true;
        }

        // The gamemode is lowercased for the %gamemode% placeholder, e.g. SURVIVAL shows as
        // survival.
        if(!player.hasPermission("playershopguiplus.bypassgamemode") && Settings.disableInGamemodes.contains(player.getGameMode())) {
            sender.sendMessage(Lang.PREFIX + Lang.MSG_GAMEMODEBANNED.toString()
                    .replace("%gamemode%", player.getGameMode().toString().toLowerCase()));
            return true;
        }

        // The ban list is checked against the exact world name; only the displayed name is
        // lowercased.
        if(!player.hasPermission("playershopguiplus.bypassworld") && Settings.disableInWorlds.contains(player.getWorld().getName())){
            sender.sendMessage(Lang.PREFIX + Lang.MSG_WORLDBANNED.toString()
                    .replace("%world%", player.getWorld().getName().toLowerCase()));
            return true;
        }

        if(args.length < 1){
            if(!player.hasPermission("playershopguiplus.playershop")){
                player.sendMessage(Lang.MSG_NOACCESS.toMsg());
                return true;
            }

            // If the sender has no shop, nothing opens and no message is sent.
            if(main.getShopManager().getPlayerShop(player) != null) {
                main.getMenuManager().openMenuMain(player);
            }

            return true;
        }

        // Matching uses contains on the alias collection, so it is exact and case-sensitive;
        // "Sell" falls through to the player-name branch.
        for (BSubCommand subCommand : subcommands) {
            if (subCommand.aliases.contains(args[0])) {
                // The subcommand receives the whole args array, with the alias still at index 0.
                subCommand.execute(sender, args);
                return true;
            }
        }

        // Aliases are checked before names, so a player called "sell" or "s" can't be reached
        // through this branch.
        if(!player.hasPermission("playershopguiplus.playershop.player")){
            player.sendMessage(Lang.MSG_NOACCESS.toMsg());
            return true;
        }

        openPlayerShop(player, args[0]);

        return true;
    }

    private void openPlayerShop(Player player, String targetName) {
        Player onlinePlayer = Bukkit.getPlayer(targetName);

        if(onlinePlayer != null){
            Shop shop = main.getShopManager().getPlayerShop(onlinePlayer.getUniqueId());

            if (shop == null) {
                player.sendMessage(Lang.MSG_PLAYERSHOP_SHOP_NOSHOP.toMsg());
                return;
            }

            main.getMenuManager().openMenuShop(player, 1, shop);
        } else {
            // Target is offline, look up their data from storage
            main.getDataManager().retrievePlayerData(targetName, new Callback<PlayerData>() {
                @Override
                public void onSuccess(PlayerData response) {
                    // A null response means no stored data for that name, and it gets the same
                    // no-shop message as a player who has no shop.
                    if(response == null){
                        player.sendMessage(Lang.MSG_PLAYERSHOP_SHOP_NOSHOP.toMsg());
                        return;
                    }

                    Shop shop = main.getShopManager().getPlayerShop(response.getId());
                    if (shop == null) {
                        player.sendMessage(Lang.MSG_PLAYERSHOP_SHOP_NOSHOP.toMsg());
                        return;
                    }
                    main.getMenuManager().openMenuShop(player, 1, shop);
                }

                @Override
                public void onFailure(PlayerData response) {
                    player.sendMessage(Lang.MSG_ERROR.toMsg());
                }
            });
        }
    }

}
