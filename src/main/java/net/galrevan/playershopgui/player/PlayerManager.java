package net.galrevan.playershopgui.player;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.galrevan.playershopgui.PlayerShopGuiPlugin;
import net.galrevan.playershopgui.config.Lang;
import net.galrevan.playershopgui.database.Callback;

import org.bukkit.entity.Player;

/**
 * Data of the players online. It is filled from the database worker thread and read from the
 * server and chat threads, hence the concurrent map.
 */
public class PlayerManager {

    private PlayerShopGuiPlugin main;
    private Map<UUID, PlayerData> players = new ConcurrentHashMap<>();

    public PlayerManager(PlayerShopGuiPlugin main) {
        this.main = main;
    }

    /**
     * Reads the stored record; a player seen for the first time is registered by the data manager
     * (registerPlayer) and the callback then gets null.
     */
    public void loadData(Player player) {
        main.getDataManager().loadPlayerData(player, new Callback<PlayerData>() {
            @Override
            public void onSuccess(PlayerData playerData) {
                if (playerData == null) return;

                // Keeps the stored name current, so lookups by name find a renamed player.
                if (!player.getName().equals(playerData.getName())) {
                    playerData = new PlayerData(playerData.getId(), player.getName(), playerData.getRegistered());
                    main.getDataManager().updatePlayerData(playerData);
                }

                players.put(player.getUniqueId(), playerData);
            }

            @Override
            public void onFailure(PlayerData playerData) {
                player.sendMessage(Lang.MSG_ERROR.toMsg());
            }
        });
    }

    public void registerPlayer(Player player) {
        PlayerData playerData = new PlayerData(player.getUniqueId(), player.getName(), System.currentTimeMillis());
        main.getDataManager().registerPlayerData(playerData);
        players.put(player.getUniqueId(), playerData);
    }

    public void unloadData(Player player) {
        players.remove(player.getUniqueId());
    }

    public boolean isPlayerLoaded(Player player) {
        return players.containsKey(player.getUniqueId());
    }

    public PlayerData getPlayerData(Player player) {
        return players.get(player.getUniqueId());
    }
}
