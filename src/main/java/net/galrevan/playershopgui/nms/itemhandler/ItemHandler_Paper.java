package net.galrevan.playershopgui.nms.itemhandler;

import com.google.common.io.BaseEncoding;

import org.bukkit.inventory.ItemStack;

/**
 * Uses the server's own byte serialisation of item stacks, encoded as Base64; no reflection and
 * no version-specific classes are needed.
 */
public class ItemHandler_Paper implements ItemHandler {

    @Override
    public String toString(ItemStack item) {
        return BaseEncoding.base64().encode(item.serializeAsBytes());
    }

    @Override
    public ItemStack toItemStack(String serializedItem) {
        return ItemStack.deserializeBytes(BaseEncoding.base64().decode(serializedItem));
    }
}
