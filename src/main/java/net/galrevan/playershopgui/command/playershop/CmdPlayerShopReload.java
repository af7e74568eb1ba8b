/*
 * Subcommand that reloads the plugin from the console or in game: no player is required, and the
 * game mode and world checks are off, so only the reload permission is tested before execute()
 * runs.
 */
package net.galrevan.playershopgui.command.playershop;

import net.galrevan.playershopgui.config.Lang;
import net.galrevan.playershopgui.config.SettingsMenu;
import net.galrevan.playershopgui.core.BSubCommand;

public class CmdPlayerShopReload extends BSubCommand {

    public CmdPlayerShopReload() {
        this.aliases.add("reload");

        this.correctUsage = "/playershop reload";

        this.permission = "playershopguiplus.playershop.reload";
        this.senderMustBePlayer = false;
        this.checkGamemode = false;
        this.checkWorld = false;
    }

    /**
     * Rereads the config files, categories and sounds, then the menus.
     */
    @Override
    public void execute() {
        main.reload();
        SettingsMenu.load();

        msg(Lang.MSG_PLAYERSHOP_RELOAD_RELOADED.toMsg());
    }
}
