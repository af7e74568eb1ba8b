/*
 * Converts a Bukkit ItemStack to Base64 text and back by reflection, taking the CraftBukkit
 * package segment from the version field so a subclass can reuse every step. Both directions fetch
 * the MinecraftServer from its static getServer and call bc on it; that result is passed into
 * ItemStack's a methods. Saving copies the item with asNMSCopy and calls a on the copy with that
 * result. It writes the returned object with NBTCompressedStreamTools.a into a byte buffer and
 * encodes the bytes. Loading resolves all classes and methods, then decodes, reads with an
 * NBTReadLimiter object, rebuilds the stack and wraps it with asBukkitCopy.
 */
package net.galrevan.playershopgui.nms.itemhandler;

import com.google.common.io.BaseEncoding;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;

import lombok.SneakyThrows;

import net.galrevan.playershopgui.nms.itemhandler.exception.ItemHandlerItemLoadException;
import net.galrevan.playershopgui.nms.itemhandler.exception.ItemHandlerItemSaveException;

import org.bukkit.inventory.ItemStack;

public class ItemHandler_v1_20_R4 implements ItemHandler {
    /**
     * Spliced between "org.bukkit.craftbukkit." and ".inventory.CraftItemStack". With the
     * no-argument constructor the lookup becomes
     * org.bukkit.craftbukkit.v1_20_R4.inventory.CraftItemStack.
     */
    private final String version;

    public ItemHandler_v1_20_R4() {
        this("v1_20_R4");
    }

    /**
     * For a later version whose only difference is its CraftBukkit package.
     */
    protected ItemHandler_v1_20_R4(String version) {
        this.version = version;
    }

    @Override
    @SneakyThrows
    public String toString(ItemStack item) {
        try {
            Class<?> serverClass = Class.forName("net.minecraft.server.MinecraftServer");
            Method serverMethod = serverClass.getMethod("getServer");
            // getServer is static and so takes a null receiver; the server it returns is the
            // receiver for bc below.
            Object server = serverMethod.invoke(null);
            // Registry lookup of the running server, passed to the item save call
            Method registryMethod = serverClass.getMethod("bc");
            Object registry = registryMethod.invoke(server);

            Class<?> itemStackClass = Class.forName("net.minecraft.world.item.ItemStack");
            // The $a suffix selects a nested class of HolderLookup, and both a methods are
            // resolved with it as a parameter type.
            Class<?> holderLookupClass = Class.forName("net.minecraft.core.HolderLookup$a");
            Method saveMethod = itemStackClass.getMethod("a", holderLookupClass);

            Class<?> craftItemStackClass = Class.forName("org.bukkit.craftbukkit." + version + ".inventory.CraftItemStack");
            Method asNmsCopyMethod = craftItemStackClass.getMethod("asNMSCopy", ItemStack.class);
            Object nmsItemStack = asNmsCopyMethod.invoke(null, item);

            // This is an instance call: the copied stack is the receiver, and the result of bc is
            // its only argument.
            Object savedItem = saveMethod.invoke(nmsItemStack, registry);

            Class<?> compoundClass = Class.forName("net.minecraft.nbt.NBTTagCompound");
            Class<?> nbtClass = Class.forName("net.minecraft.nbt.NBTCompressedStreamTools");
            // The write method is resolved with NBTTagCompound as its first parameter type, so the
            // object saved above is passed in that position.
            Method nbtMethod = nbtClass.getMethod("a", compoundClass, OutputStream.class);
            // close() on ByteArrayOutputStream is declared to throw IOException, which the inner
            // catch turns into the save exception.
            try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
                nbtMethod.invoke(null, savedItem, outputStream);
                return BaseEncoding.base64().encode(outputStream.toByteArray());
            } catch (IOException e) {
                throw new ItemHandlerItemSaveException();
            }
        } catch (ReflectiveOperationException e) {
            // ReflectiveOperationException covers missing classes or methods, access failures and
            // exceptions wrapped by invoke from inside the called server methods.
            throw new ItemHandlerItemSaveException();
        }
    }

    @Override
    @SneakyThrows
    public ItemStack toItemStack(String serializedItem) {
        try {
            // Every class and method is resolved before the string is decoded, so a missing one is
            // reported before the input is looked at.
            Class<?> serverClass = Class.forName("net.minecraft.server.MinecraftServer");
            Method serverMethod = serverClass.getMethod("getServer");
            Object server = serverMethod.invoke(null);
            Method registryMethod = serverClass.getMethod("bc");
            Object registry = registryMethod.invoke(server);

            Class<?> compoundClass = Class.forName("net.minecraft.nbt.NBTTagCompound");
            Class<?> itemStackClass = Class.forName("net.minecraft.world.item.ItemStack");
            Class<?> holderLookupClass = Class.forName("net.minecraft.core.HolderLookup$a");
            Method parseMethod = itemStackClass.getMethod("a", holderLookupClass, compoundClass);

            Class<?> nbtReadLimiterClass = Class.forName("net.minecraft.nbt.NBTReadLimiter");
            // NBTReadLimiter's static no-argument a supplies the object passed with the stream to
            // the two-parameter read.
            Object nbtReadLimiter = nbtReadLimiterClass.getMethod("a").invoke(null);

            Class<?> nbtClass = Class.forName("net.minecraft.nbt.NBTCompressedStreamTools");
            Method nbtMethod = nbtClass.getMethod("a", InputStream.class, nbtReadLimiterClass);

            Class<?> craftItemStackClass = Class.forName("org.bukkit.craftbukkit." + version + ".inventory.CraftItemStack");
            Method asBukkitCopyMethod = craftItemStackClass.getMethod("asBukkitCopy", itemStackClass);

            // For text that is not Base64, Guava throws IllegalArgumentException, which is not a
            // ReflectiveOperationException and so passes both catches.
            byte[] byteArray = BaseEncoding.base64().decode(serializedItem);
            try (ByteArrayInputStream stream = new ByteArrayInputStream(byteArray)) {
                Object savedItem = nbtMethod.invoke(null, stream, nbtReadLimiter);
                // The static a gets the result of bc first and the object just read second,
                // matching the parameter order used to resolve parseMethod.
                Object nmsItem = parseMethod.invoke(null, registry, savedItem);
                return (ItemStack) asBukkitCopyMethod.invoke(null, nmsItem);
            } catch (IOException e) {
                // The printed trace is the only record of the cause, because the load exception
                // below is built without it.
                e.printStackTrace();
                throw new ItemHandlerItemLoadException();
            }
        } catch (ReflectiveOperationException e) {
            // The trace is printed here for the same reason: the exception thrown next carries no
            // cause.
            e.printStackTrace();
            throw new ItemHandlerItemLoadException();
        }
    }
}
