package net.galrevan.playershopgui.economy;

/**
 * Values accepted for the economy.type key; the names also key the economy prefixes and suffixes.
 */
public enum EconomyType {
    VAULT,
    GRINGOTTS,
    PLAYER_POINTS,
    GEMS_ECONOMY,
    TOKEN_ENCHANT,
    CUSTOM
}
