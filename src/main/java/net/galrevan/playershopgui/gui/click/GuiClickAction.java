/*
 * Actions a GUI click can trigger, as values mapped per click type.
 */
package net.galrevan.playershopgui.gui.click;

public enum GuiClickAction {
    BUY,
    CANCEL,
    CANCEL_OTHERS,
    NONE
}
