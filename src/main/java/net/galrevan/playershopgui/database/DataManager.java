/*
 * Persists players and shops over JDBC, leaving setup() and open() to subclasses that provide the
 * actual connection. Every read and write is submitted to a one-thread executor, so tasks run one
 * at a time in submission order. Results come back through Callback objects on that worker thread
 * rather than as return values. Each task gets its connection from getConnection(), which reopens
 * a closed connection and, at most every five seconds, probes it with SELECT 1. Player rows are
 * keyed by the UUID string; shop rows carry a database-generated id and keep their item list as a
 * JSON array written and read with the shared Gson instance.
 */
package net.galrevan.playershopgui.database;

import com.google.gson.Gson;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lombok.SneakyThrows;

import net.galrevan.playershopgui.PlayerShopGuiPlugin;
import net.galrevan.playershopgui.config.Settings;
import net.galrevan.playershopgui.player.PlayerData;
import net.galrevan.playershopgui.shop.Shop;
import net.galrevan.playershopgui.shop.ShopItem;
import net.galrevan.playershopgui.util.GsonUtils;

import org.bukkit.entity.Player;

/**
 * Subclasses implement setup() and open() for a concrete database; open() is expected to assign
 * the connection field, since getConnection() returns that field right after calling it.
 */
public abstract class DataManager {
    protected PlayerShopGuiPlugin main;
    protected String shopsTableName;
    protected String playersTableName;

    protected Connection connection = null;

    protected ExecutorService executorService = null;

    /**
     * Time in milliseconds of the last successful SELECT 1 probe. It starts at construction time,
     * so the first probe runs five seconds after the manager is built.
     */
    private long lastValidation;

    public DataManager(PlayerShopGuiPlugin main) {
        this.main = main;

        shopsTableName = Settings.databaseTableNameShops;
        playersTableName = Settings.databaseTableNamePlayers;

        // A single worker thread runs the tasks, so they never overlap and run in submission
        // order. An update submitted after an insert therefore always runs after it.
        executorService = Executors.newFixedThreadPool(1);

        lastValidation = System.currentTimeMillis();
    }

    public abstract void setup();

    public abstract void open();

    /**
     * Does nothing when there is no connection or it is already closed; an SQLException is
     * printed, not rethrown.
     */
    public void close() {
        try {
            if (connection == null || connection.isClosed()) {
                return;
            }

            connection.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the connection when it is null or closed, then probes it at most once per 5000 ms.
     * With the last probe at t=0, a call at t=3000 skips the probe and one at t=5000 runs it. If
     * isClosed or the probe throws, open() is called again, and the connection field is returned
     * without a further check.
     */
    public Connection getConnection() {
        try {
            if (connection == null || connection.isClosed()) {
                open();
            }

            // Checks every 5 seconds if the connection is still active
            if ((System.currentTimeMillis()-lastValidation) >= 5000) {
                PreparedStatement statement = connection.prepareStatement("SELECT 1");
                statement.executeQuery();
                // Closing the statement closes its result set too.
                statement.close();

                lastValidation = System.currentTimeMillis();
            }
        } catch (SQLException ex) {
            open();
        }

        return connection;
    }

    /**
     * Despite its name this runs executeUpdate, so it suits INSERT, UPDATE or DELETE statements.
     * It returns at once, gives no result, and only prints errors; the SQL string is run exactly
     * as passed.
     */
    public void executeQuery(String sql) {
        executorService.submit(() -> {
            PreparedStatement stmt = null;
            try {
                stmt = getConnection().prepareStatement(sql);

                stmt.executeUpdate();
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                try {
                    stmt.close();
                } catch (SQLException e) {
                }
            }
        });
    }

    /**
     * SneakyThrows lets an SQLException escape without a throws clause; the callers' catch blocks
     * still catch it. The cursor must already sit on a row with uuid, name and registered columns.
     */
    @SneakyThrows(SQLException.class)
    protected PlayerData getPlayerDataFromResult(ResultSet rs) {
        return new PlayerData(
                UUID.fromString(rs.getString("uuid")),
                rs.getString("name"),
                rs.getLong("registered")
        );
    }

    /**
     * Looks the player up by UUID. If no row exists, the player is registered through the player
     * manager and onSuccess(null) is called, so null signals a new player rather than an error.
     * SQL errors call onFailure(null).
     */
    public void loadPlayerData(Player player, Callback<PlayerData> callback) {
        executorService.submit(() -> {
            PreparedStatement stmt = null;
            ResultSet rs = null;

            try {
                String query = "SELECT * FROM " + playersTableName + " WHERE uuid = ?";
                stmt = getConnection().prepareStatement(query);
                stmt.setString(1, player.getUniqueId().toString());
                rs = stmt.executeQuery();

                if (!rs.next()) {
                    //player is not registered
                    main.getPlayerManager().registerPlayer(player);

                    callback.onSuccess(null);
                    return;
                }

                callback.onSuccess(getPlayerDataFromResult(rs));
            } catch (SQLException e) {
                callback.onFailure(null);
                e.printStackTrace();
            } finally {
                try {
                    if (rs != null) rs.close();
                    if (stmt != null) stmt.close();
                } catch (SQLException ex) {
                }
            }
        });
    }

    /**
     * The name is passed to LIKE with % and _ escaped, so it matches only itself (ignoring case
     * where the database does); only the first matching row is returned, or null when none match.
     */
    public void retrievePlayerData(String playerName, Callback<PlayerData> callback) {
        executorService.submit(() -> {
            PreparedStatement stmt = null;
            ResultSet rs = null;

            try {
                stmt = getConnection().prepareStatement("SELECT * FROM " + playersTableName + " WHERE name LIKE ? ESCAPE '!'");
                // The escape character "!" is doubled first, so the escapes added afterwards are
                // not doubled again. For example, "a_b%" becomes "a!_b!%" and "50!" becomes
                // "50!!".
                stmt.setString(1, playerName.replace("!", "!!").replace("%", "!%").replace("_", "!_"));
                rs = stmt.executeQuery();

                if (!rs.next()) {
                    //player is not registered
                    callback.onSuccess(null);
                    return;
                }

                callback.onSuccess(getPlayerDataFromResult(rs));
            } catch (SQLException e) {
                callback.onFailure(null);
                e.printStackTrace();
            } finally {
                try {
                    if (rs != null) rs.close();
                    if (stmt != null) stmt.close();
                } catch (SQLException ex) {
                }
            }
        });
    }

    /**
     * Inserts a new player row and reports nothing back: there is no callback, and errors are only
     * printed.
     */
    public void registerPlayerData(PlayerData playerData) {
        executorService.submit(() -> {
            PreparedStatement stmt = null;

            try {
                stmt = getConnection().prepareStatement("INSERT INTO " + playersTableName + "(uuid, name, registered)" +
                        " VALUES (?, ?, ?);");

                stmt.setString(1, playerData.getId().toString());
                stmt.setString(2, playerData.getName());
                // The long timestamp is bound as its decimal string, for example 1000 becomes
                // "1000".
                stmt.setString(3, String.valueOf(playerData.getRegistered()));

                stmt.executeUpdate();
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                try {
                    stmt.close();
                } catch (SQLException ex) {
                }
            }
        });
    }

    /**
     * Rewrites name and registered for the row with this UUID. When no row matches, zero rows
     * change and nothing is reported.
     */
    public void updatePlayerData(PlayerData playerData) {
        executorService.submit(() -> {
            PreparedStatement stmt = null;

            try {
                stmt = getConnection().prepareStatement("UPDATE " + playersTableName + " SET " +
                        "name = ?, " +
                        "registered = ? " +
                        "WHERE uuid = ?;");

                stmt.setString(1, playerData.getName());
                stmt.setString(2, String.valueOf(playerData.getRegistered()));
                stmt.setString(3, playerData.getId().toString());

                stmt.executeUpdate();
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                try {
                    stmt.close();
                } catch (SQLException ex) {
                }
            }
        });
    }

    /**
     * Reads every shop row, turns each shopItems JSON value into ShopItem objects, and hands the
     * complete list to the shop manager from the worker thread.
     */
    public void loadShops() {
        executorService.submit(new Runnable() {
            // The list is a field of the anonymous Runnable, so the finally block can still reach
            // it after an exception.
            ArrayList<Shop> result = new ArrayList<>();

            @Override
            public void run() {
                PreparedStatement stmt = null;
                ResultSet rs = null;

                try {
                    stmt = getConnection().prepareStatement("SELECT * FROM " + shopsTableName + ";");
                    rs = stmt.executeQuery();

                    if (rs != null) {
                        while (rs.next()) {
                            Gson gson = GsonUtils.getGson();

                            ShopItem[] shopItemArray = gson.fromJson(rs.getString("shopItems"), ShopItem[].class);

                            // Arrays.asList returns a fixed-size view, so it is copied into an
                            // ArrayList that can grow and shrink later.
                            ArrayList<ShopItem> shopItems = new ArrayList<>(Arrays.asList(shopItemArray));

                            Shop shop = new Shop(
                                    rs.getInt("id"),
                                    rs.getString("name"),
                                    UUID.fromString(rs.getString("ownerUuid")),
                                    shopItems);

                            result.add(shop);
                        }
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (rs != null) rs.close();
                        if (stmt != null) stmt.close();
                    } catch (SQLException ex) {
                    }

                    // Placed in finally, so the shop manager is updated even after an SQLException
                    // and receives whatever rows were read before the failure, possibly none.
                    main.getShopManager().setShops(result);
                }
            }
        });
    }

    /**
     * Inserts the shop and passes the id the database generated to onSuccess. It passes -1 when
     * the driver returns no key and calls onFailure(-1) on an SQL error. The shop's own id is not
     * written.
     */
    public void createShop(Shop shop, Callback<Integer> callback) {
        executorService.submit(() -> {
            PreparedStatement stmt = null;
            ResultSet rs = null;

            try {
                // RETURN_GENERATED_KEYS is required for getGeneratedKeys() below to return the new
                // id.
                stmt = getConnection().prepareStatement("INSERT INTO " + shopsTableName + " (name, ownerUuid, shopItems) VALUES (?, ?, ?)", Statement.RETURN_GENERATED_KEYS);

                stmt.setString(1, shop.getName());
                stmt.setString(2, shop.getOwnerUuid().toString());
                stmt.setString(3, GsonUtils.getGson().toJson(shop.getAllShopItems()));

                stmt.executeUpdate();
                rs = stmt.getGeneratedKeys();

                if (rs.next()) {
                    callback.onSuccess(rs.getInt(1));
                } else {
                    callback.onSuccess(-1);
                }

            } catch (SQLException e) {
                callback.onFailure(-1);
                e.printStackTrace();
            } finally {
                try {
                    if (rs != null) rs.close();
                    if (stmt != null) stmt.close();
                } catch (SQLException ex) {
                }
            }
        });
    }

    /**
     * Overwrites name, owner and the whole serialized item list for the row with the shop's id;
     * there is no callback.
     */
    public void updateShop(Shop shop) {
        executorService.submit(() -> {
            PreparedStatement stmt = null;

            try {
                stmt = getConnection().prepareStatement("UPDATE " + shopsTableName + " SET name = ?, ownerUuid = ?, shopItems = ? WHERE id = ?;");

                stmt.setString(1, shop.getName());
                stmt.setString(2, shop.getOwnerUuid().toString());
                stmt.setString(3, GsonUtils.getGson().toJson(shop.getAllShopItems()));
                stmt.setInt(4, shop.getId());

                stmt.executeUpdate();

            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                try {
                    stmt.close();
                } catch (SQLException ex) {
                }
            }
        });
    }

    public void removeShop(Shop shop) {
        // Goes through executeQuery, so the delete is queued on the same worker and runs after any
        // shop write submitted before it.
        executeQuery("DELETE FROM " + shopsTableName + " WHERE id='" + shop.getId() + "';");
    }

    public enum DatabaseType {
        MYSQL,
        SQLITE
    }
}
