/*
 * Connects DataManager to MySQL: open() builds a JDBC URL from host, port and database in Settings
 * and logs in with the configured user and password. setup() then creates the players and shops
 * tables if they are absent.
 */
package net.galrevan.playershopgui.database;

import java.sql.DriverManager;
import java.sql.SQLException;

import net.galrevan.playershopgui.PlayerShopGuiPlugin;
import net.galrevan.playershopgui.config.Settings;

/**
 * Keeps the data in the MySQL database named in the config.
 */
public class MySqlDataManager extends DataManager {

    public MySqlDataManager(PlayerShopGuiPlugin main) {
        super(main);
    }

    @Override
    public void open() {
        String url = "jdbc:mysql://" + Settings.databaseMySQLHost + ":" + Settings.databaseMySQLPort + "/" + Settings.databaseMySQLDatabase;

        try {
            // If the driver class is missing or the login fails, the stack trace is printed and
            // connection is left unassigned.
            Class.forName("com.mysql.cj.jdbc.Driver");
            connection = DriverManager.getConnection(url, Settings.databaseMySQLUser, Settings.databaseMySQLPassword);
        } catch (ClassNotFoundException | SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Queued on the worker thread like every other statement, so it runs before the first load.
     */
    @Override
    public void setup() {
        // uuid is the primary key, so each player has one row; 36 characters fits a UUID in
        // hyphenated text form.
        executeQuery("CREATE TABLE IF NOT EXISTS " + playersTableName + " ("
                + "uuid VARCHAR(36) NOT NULL PRIMARY KEY, "
                + "name VARCHAR(32) NOT NULL, "
                + "registered BIGINT NOT NULL);");
        // The database assigns id; LONGTEXT holds a shop's whole shopItems text in one row.
        executeQuery("CREATE TABLE IF NOT EXISTS " + shopsTableName + " ("
                + "id INT AUTO_INCREMENT PRIMARY KEY, "
                + "name TEXT NOT NULL, "
                + "ownerUuid VARCHAR(36) NOT NULL, "
                + "shopItems LONGTEXT NOT NULL);");
    }
}
