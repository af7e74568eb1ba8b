/*
 * Supplies one shared Gson instance that turns ShopItem objects into JSON and back through a
 * custom adapter. The adapter writes owner, state, timestamps, price, tax and the item stack as
 * fields of one object. The stack is turned into a string by the plugin's item handler. Reading
 * maps the same names back onto a new ShopItem.
 */
package net.galrevan.playershopgui.util;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.UUID;

import net.galrevan.playershopgui.PlayerShopGuiPlugin;
import net.galrevan.playershopgui.nms.itemhandler.exception.ItemHandlerItemLoadException;
import net.galrevan.playershopgui.nms.itemhandler.exception.ItemHandlerItemSaveException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import net.galrevan.playershopgui.shop.ShopItem;

public class GsonUtils {

    private static Gson gson = null;

    public static Gson getGson() {
        // Built on the first call and reused afterwards.
        if(gson == null) {
            Type shopItemType = new TypeToken<ShopItem>(){}.getType();

            gson = new GsonBuilder()
                    .registerTypeAdapter(shopItemType, new ShopItemAdapter())
                    .disableHtmlEscaping()
                    .create();
        }

        return gson;
    }

    private static class ShopItemAdapter extends TypeAdapter<ShopItem> {
        @Override
        public void write(JsonWriter writer, ShopItem shopItem) throws IOException {
            writer.beginObject();

            try {
                writer.name("ownerUuid");
                // The owner UUID must be set, since toString is called on it directly.
                writer.value(shopItem.getOwnerUuid().toString());

                writer.name("state");
                // State is stored as its toString text; read upper-cases it before valueOf.
                writer.value(shopItem.getState().toString());

                writer.name("startTimestamp");
                writer.value(shopItem.getStartTimestamp());

                writer.name("endTimestamp");
                writer.value(shopItem.getEndTimestamp());

                writer.name("price");
                writer.value(shopItem.getPrice());

                writer.name("taxAmount");
                writer.value(shopItem.getTaxAmount());

                // Saved before its name is written, so a failure leaves no name without a value.
                String itemStack = PlayerShopGuiPlugin.getInstance().getItemHandler().toString(shopItem.getItemStack());
                writer.name("itemStack");
                writer.value(itemStack);
            } catch (ItemHandlerItemSaveException e) {
                // On a save failure the stack trace is printed and the itemStack field is left
                // out. The object is still closed, so the JSON stays well formed.
                e.printStackTrace();
            }

            writer.endObject();
        }

        @Override
        public ShopItem read(JsonReader reader) throws IOException {
            // Fields absent from the JSON keep whatever the new ShopItem starts with.
            ShopItem shopItem = new ShopItem();
            reader.beginObject();

            while (reader.hasNext()) {
                switch (reader.nextName()) {
                    case "ownerUuid":
                        shopItem.setOwnerUuid(UUID.fromString(reader.nextString()));
                        break;
                    case "state":
                        // Upper-casing lets a stored state in any letter case map to the enum
                        // constant; an unknown name makes valueOf throw.
                        shopItem.setState(ShopItem.ShopItemState.valueOf(reader.nextString().toUpperCase()));
                        break;
                    case "startTimestamp":
                        shopItem.setStartTimestamp(reader.nextLong());
                        break;
                    case "endTimestamp":
                        shopItem.setEndTimestamp(reader.nextLong());
                        break;
                    case "price":
                        shopItem.setPrice(reader.nextDouble());
                        break;
                    case "taxAmount":
                        shopItem.setTaxAmount(reader.nextDouble());
                        break;
                    case "itemStack":
                        try {
                            shopItem.setItemStack(PlayerShopGuiPlugin.getInstance().getItemHandler().toItemStack(reader.nextString()));
                        } catch (ItemHandlerItemLoadException e) {
                            // A load failure only prints the stack trace, so the returned item has
                            // no stack set by this read.
                            e.printStackTrace();
                        }
                        break;
                }
            }

            reader.endObject();

            return shopItem;
        }
    }
}
