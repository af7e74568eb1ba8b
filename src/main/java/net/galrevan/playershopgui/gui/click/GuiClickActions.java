/*
 * Maps inventory click types to GUI actions, read from a configuration section whose keys are
 * ClickType names and whose values are GuiClickAction names. load adds to or overwrites existing
 * entries without clearing them, so a caller wanting a fresh set calls clear first.
 */
package net.galrevan.playershopgui.gui.click;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.event.inventory.ClickType;

public class GuiClickActions {

    private Map<ClickType, GuiClickAction> clickActions = new HashMap<>();

    public void clear() {
        clickActions.clear();
    }

    public boolean hasClickType(ClickType clickType) {
        return this.clickActions.containsKey(clickType);
    }

    public void load(ConfigurationSection configClickActions, boolean setDefaults) {
        if (configClickActions != null) {
            for (String clickTypeName : configClickActions.getKeys(false)) {
                ClickType clickType;
                GuiClickAction clickAction;
                try {
                    clickType = ClickType.valueOf(clickTypeName);
                    clickAction = GuiClickAction.valueOf(configClickActions.getString(clickTypeName));
                } catch (IllegalArgumentException e) {
                    // An unrecognised click type or action name skips just that entry, and the
                    // rest of the section still loads.
                    continue;
                }
                this.clickActions.put(clickType, clickAction);
            }
            return;
        }

        // Defaults apply only when the section is absent; a present but empty section leaves the
        // map unchanged.
        if (setDefaults) {
            this.clickActions.put(ClickType.LEFT, GuiClickAction.BUY);
            this.clickActions.put(ClickType.RIGHT, GuiClickAction.CANCEL);
            this.clickActions.put(ClickType.SHIFT_RIGHT, GuiClickAction.CANCEL_OTHERS);
            this.clickActions.put(ClickType.MIDDLE, GuiClickAction.CANCEL_OTHERS);
        }
    }

    /**
     * Returns null for a click type with no mapping; hasClickType tells that apart from a mapped
     * action.
     */
    public GuiClickAction getGuiClickAction(ClickType clickType) {
        return this.clickActions.get(clickType);
    }
}
