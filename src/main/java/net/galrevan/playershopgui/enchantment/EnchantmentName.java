/*
 * Holds one enchantment's name before 1.20.5 and its name since then, plus extra aliases;
 * EnchantmentNames passes null for a name that one scheme lacks.
 */
package net.galrevan.playershopgui.enchantment;

public class EnchantmentName {
    private String nameBefore1_20_5;
    private String nameSince1_20_5;
    private String[] aliases;

    public EnchantmentName(String nameBefore1_20_5, String nameSince1_20_5, String... aliases) {
        this.nameBefore1_20_5 = nameBefore1_20_5;
        this.nameSince1_20_5 = nameSince1_20_5;
        this.aliases = aliases;
    }

    public String getNameBefore1_20_5() {
        return nameBefore1_20_5;
    }

    public String getNameSince1_20_5() {
        return nameSince1_20_5;
    }

    public String[] getAliases() {
        return aliases;
    }
}
