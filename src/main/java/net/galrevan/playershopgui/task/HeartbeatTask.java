package net.galrevan.playershopgui.task;

import net.galrevan.playershopgui.PlayerShopGuiPlugin;

/**
 * Runs every second on the server thread and expires the lots whose time is up.
 */
public class HeartbeatTask implements Runnable {

    private PlayerShopGuiPlugin main;

    public HeartbeatTask(PlayerShopGuiPlugin main) {
        this.main = main;
    }

    @Override
    public void run() {
        main.getShopManager().doHeartbeat();
    }
}
