package net.galrevan.playershopgui;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class StartTest extends ServerTest {
    @Test
    void enablesMakesItsFilesChoosesTheEconomyAndLoadsShops() {
        String log = start();

        assertTrue(log.contains("Using Vault as economy provider."), log);
        for (String file : new String[] {"config.yml", "menu.yml", "categories.yml", "lang.yml", "database.db"}) {
            assertTrue(dataFile(file).isFile(), file);
        }

        String menu = run("join Alex", "perm Alex playershopguiplus.playershop", "wait 5", "as Alex /playershop", "wait 5", "show Alex");
        assertTrue(menu.contains("All Shops | Shops: "), menu);
        assertTrue(menu.contains("Unclaimed Items | Expired or cancelled: 0"), menu);
    }
}
