/*
 * Serializes a Bukkit ItemStack to Base64 text and restores it, reaching server classes by
 * reflection under the v1_19_R2 CraftBukkit package. To save, it makes a server-side copy with
 * asNMSCopy and calls that copy's b with a freshly built NBTTagCompound. It then streams the
 * compound into memory with NBTCompressedStreamTools.a and encodes the bytes. To load, it decodes
 * the text, reads a compound with the InputStream form of a, hands it to ItemStack's static a and
 * converts the result back with asBukkitCopy. Each call resolves everything anew and keeps
 * nothing.
 */
package net.galrevan.playershopgui.nms.itemhandler;

import com.google.common.io.BaseEncoding;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;

import lombok.SneakyThrows;

import net.galrevan.playershopgui.nms.itemhandler.exception.ItemHandlerItemLoadException;
import net.galrevan.playershopgui.nms.itemhandler.exception.ItemHandlerItemSaveException;

import org.bukkit.inventory.ItemStack;

public class ItemHandler_v1_19_R2 implements ItemHandler {
    @Override
    @SneakyThrows
    public String toString(ItemStack item) {
        // Filled only by the write inside the try; the encode below runs only after every
        // reflective step has succeeded.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            Class nbtTagCompoundClass = Class.forName("net.minecraft.nbt.NBTTagCompound");
            Object nbtTagCompound = nbtTagCompoundClass.getDeclaredConstructor().newInstance();
            Class craftItemStackClass = Class.forName("org.bukkit.craftbukkit.v1_19_R2.inventory.CraftItemStack");
            Class itemStackClass = Class.forName("net.minecraft.world.item.ItemStack");
            Object nmsItemStack = craftItemStackClass.getMethod("asNMSCopy", ItemStack.class).invoke(null, item);
            itemStackClass.getMethod("b", nbtTagCompoundClass).invoke(nmsItemStack, nbtTagCompound);
            Class nbtCompressedStreamToolsClass = Class.forName("net.minecraft.nbt.NBTCompressedStreamTools");
            nbtCompressedStreamToolsClass.getMethod("a", nbtTagCompoundClass, OutputStream.class).invoke(null, nbtTagCompound, outputStream);

        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException | InstantiationException e) {
            // No cause is attached, so the caller cannot tell which lookup or call failed.
            throw new ItemHandlerItemSaveException();
        }
        // For example, a 3-byte result encodes to exactly 4 characters, and a 4-byte one to 8,
        // with padding filling the last group.
        return BaseEncoding.base64().encode(outputStream.toByteArray());
    }

    @Override
    @SneakyThrows
    public ItemStack toItemStack(String serializedItem) {
        // Because the decode runs before the try, malformed Base64 surfaces as
        // IllegalArgumentException instead of ItemHandlerItemLoadException.
        ByteArrayInputStream inputStream = new ByteArrayInputStream(BaseEncoding.base64().decode(serializedItem));
        try {
            Class nbtTagCompoundClass = Class.forName("net.minecraft.nbt.NBTTagCompound");
            Class nbtCompressedStreamToolsClass = Class.forName("net.minecraft.nbt.NBTCompressedStreamTools");
            Object nbtTagCompound = nbtCompressedStreamToolsClass.getMethod("a", InputStream.class).invoke(null, inputStream);
            Class craftItemStackClass = Class.forName("org.bukkit.craftbukkit.v1_19_R2.inventory.CraftItemStack");
            Class itemStackClass = Class.forName("net.minecraft.world.item.ItemStack");
            Object nmsItemStack = itemStackClass.getMethod("a", nbtTagCompoundClass).invoke(null, nbtTagCompound);
            return (ItemStack) craftItemStackClass.getMethod("asBukkitCopy", itemStackClass).invoke(null, nmsItemStack);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            // Any exception raised inside the invoked server methods reaches this catch wrapped as
            // InvocationTargetException.
            throw new ItemHandlerItemLoadException();
        }
    }
}
