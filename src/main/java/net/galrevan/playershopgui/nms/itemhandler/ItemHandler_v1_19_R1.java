/*
 * Turns a Bukkit ItemStack into a Base64 string and back through reflective calls into server
 * classes, with the CraftBukkit package fixed to v1_19_R1. Saving copies the item with
 * CraftItemStack.asNMSCopy and invokes the copy's b with a new NBTTagCompound. It then writes that
 * compound to an in-memory stream through NBTCompressedStreamTools.a and Base64-encodes the bytes.
 * Loading runs the path backwards: it decodes, reads a compound with the one-argument a, passes it
 * to ItemStack's static a and wraps the result with asBukkitCopy. Classes and methods are looked
 * up again on every call, and no state is kept between calls.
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

public class ItemHandler_v1_19_R1 implements ItemHandler {
    @Override
    @SneakyThrows
    public String toString(ItemStack item) {
        // Only the write call inside the try fills this buffer, and it is read only after the try
        // ends without a reflective failure.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            Class nbtTagCompoundClass = Class.forName("net.minecraft.nbt.NBTTagCompound");
            Object nbtTagCompound = nbtTagCompoundClass.getDeclaredConstructor().newInstance();
            Class craftItemStackClass = Class.forName("org.bukkit.craftbukkit.v1_19_R1.inventory.CraftItemStack");
            Class itemStackClass = Class.forName("net.minecraft.world.item.ItemStack");
            Object nmsItemStack = craftItemStackClass.getMethod("asNMSCopy", ItemStack.class).invoke(null, item);
            itemStackClass.getMethod("b", nbtTagCompoundClass).invoke(nmsItemStack, nbtTagCompound);
            Class nbtCompressedStreamToolsClass = Class.forName("net.minecraft.nbt.NBTCompressedStreamTools");
            nbtCompressedStreamToolsClass.getMethod("a", nbtTagCompoundClass, OutputStream.class).invoke(null, nbtTagCompound, outputStream);

        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException | InstantiationException e) {
            throw new ItemHandlerItemSaveException();
        }
        // Base64 with padding maps each 3-byte group to 4 characters. For example, 10 bytes give
        // 16 characters because the last short group is padded.
        return BaseEncoding.base64().encode(outputStream.toByteArray());
    }

    @Override
    @SneakyThrows
    public ItemStack toItemStack(String serializedItem) {
        // Decoding sits outside the try, so text that is not valid Base64 throws Guava's
        // IllegalArgumentException rather than the load exception.
        ByteArrayInputStream inputStream = new ByteArrayInputStream(BaseEncoding.base64().decode(serializedItem));
        try {
            Class nbtTagCompoundClass = Class.forName("net.minecraft.nbt.NBTTagCompound");
            Class nbtCompressedStreamToolsClass = Class.forName("net.minecraft.nbt.NBTCompressedStreamTools");
            Object nbtTagCompound = nbtCompressedStreamToolsClass.getMethod("a", InputStream.class).invoke(null, inputStream);
            Class craftItemStackClass = Class.forName("org.bukkit.craftbukkit.v1_19_R1.inventory.CraftItemStack");
            Class itemStackClass = Class.forName("net.minecraft.world.item.ItemStack");
            Object nmsItemStack = itemStackClass.getMethod("a", nbtTagCompoundClass).invoke(null, nbtTagCompound);
            return (ItemStack) craftItemStackClass.getMethod("asBukkitCopy", itemStackClass).invoke(null, nmsItemStack);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            // Exceptions thrown inside the read or either static call arrive wrapped in
            // InvocationTargetException and end here as well.
            throw new ItemHandlerItemLoadException();
        }
    }
}
