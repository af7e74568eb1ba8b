package net.galrevan.playershopgui.task;

import net.galrevan.playershopgui.PlayerShopGuiPlugin;
import net.galrevan.playershopgui.player.PlayerData;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Reopens each player's open list menu at its page, so it shows the lots as they are now. The main
 * menu, the buy and cancel screens and notifications are left alone.
 */
public class AutoRefreshTask implements Runnable {

    private PlayerShopGuiPlugin main;

    public AutoRefreshTask(PlayerShopGuiPlugin main) {
        this.main = main;
    }

    @Override
    public void run() {
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (!main.getPlayerManager().isPlayerLoaded(player)) continue;

            PlayerData playerData = main.getPlayerManager().getPlayerData(player);
            // A menu that is still being opened is skipped; it is refreshed on the next run.
            if (!playerData.hasOpenGui() || playerData.isSwitchingGui()) continue;

            playerData.getOpenGui().reopen();
        }
    }
}
