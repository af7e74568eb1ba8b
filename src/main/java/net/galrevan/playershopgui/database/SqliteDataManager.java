package net.galrevan.playershopgui.database;

import java.io.File;
import java.sql.DriverManager;
import java.sql.SQLException;

import net.galrevan.playershopgui.PlayerShopGuiPlugin;

/**
 * Keeps the data in one SQLite file in the plugin's data folder.
 */
public class SqliteDataManager extends DataManager {

    public SqliteDataManager(PlayerShopGuiPlugin main) {
        super(main);
    }

    @Override
    public void open() {
        File file = new File(main.getDataFolder(), "database.db");

        try {
            Class.forName("org.sqlite.JDBC");
            connection = DriverManager.getConnection("jdbc:sqlite:" + file.getAbsolutePath());
        } catch (ClassNotFoundException | SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Queued on the worker thread like every other statement, so it runs before the first load.
     */
    @Override
    public void setup() {
        executeQuery("CREATE TABLE IF NOT EXISTS " + playersTableName + " ("
                + "uuid VARCHAR(36) NOT NULL PRIMARY KEY, "
                + "name VARCHAR(32) NOT NULL, "
                + "registered BIGINT NOT NULL);");
        executeQuery("CREATE TABLE IF NOT EXISTS " + shopsTableName + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "name TEXT NOT NULL, "
                + "ownerUuid VARCHAR(36) NOT NULL, "
                + "shopItems TEXT NOT NULL);");
    }
}
