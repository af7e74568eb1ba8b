/*
 * Maps the itemsAdder key to an ItemsAdder custom stack and recognises stacks by their namespaced
 * id. Readiness starts false and is set by ItemsAdderLoadDataEvent, which the handler receives
 * only when registered as a listener.
 */
package net.galrevan.playershopgui.provider.item;

import dev.lone.itemsadder.api.CustomStack;
import dev.lone.itemsadder.api.Events.ItemsAdderLoadDataEvent;

import net.galrevan.playershopgui.util.Constants;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;

/**
 * ItemsAdder items by namespaced id ({@code itemsAdder: <namespace:id>}); ready once ItemsAdder
 * has loaded its data.
 */
public class ItemsAdderItemProvider extends ItemProvider implements Listener {

    public ItemsAdderItemProvider() {
        super(Constants.PLUGIN_ITEMSADDER, false);
    }

    @EventHandler
    public void onItemsAdderLoadData(ItemsAdderLoadDataEvent event) {
        this.ready = true;
    }

    @Override
    public ItemStack loadItem(ConfigurationSection section) {
        String id = section.getString("itemsAdder");
        // Null is carried through both steps: a missing key and an id ItemsAdder does not know
        // both end as null.
        CustomStack customStack = id == null ? null : CustomStack.getInstance(id);
        return customStack == null ? null : customStack.getItemStack();
    }

    @Override
    protected String getItemId(ItemStack item) {
        CustomStack customStack = CustomStack.byItemStack(item);
        // A stack that is not an ItemsAdder item gives no CustomStack and so no id, which makes
        // isValidItem false.
        return customStack == null ? null : customStack.getNamespacedID();
    }
}
