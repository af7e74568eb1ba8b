package net.galrevan.playershopgui.nms.itemhandler;

import com.google.common.io.BaseEncoding;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import net.galrevan.playershopgui.nms.itemhandler.exception.ItemHandlerItemLoadException;
import net.galrevan.playershopgui.nms.itemhandler.exception.ItemHandlerItemSaveException;

import org.bukkit.inventory.ItemStack;

/**
 * Same shape as the v1_20_R4 handler: saving and loading an item need the running server's
 * registry lookup, and reading the compressed NBT needs a read limiter.
 */
public class ItemHandler_v1_21_R1 implements ItemHandler {

    @Override
    public String toString(ItemStack item) throws ItemHandlerItemSaveException {
        try {
            Object registry = getRegistry();
            Class<?> itemStackClass = Class.forName("net.minecraft.world.item.ItemStack");
            Class<?> holderLookupClass = Class.forName("net.minecraft.core.HolderLookup$a");
            Class<?> craftItemStackClass = Class.forName("org.bukkit.craftbukkit.v1_21_R1.inventory.CraftItemStack");
            Object nmsItemStack = craftItemStackClass.getMethod("asNMSCopy", ItemStack.class).invoke(null, item);
            // The save method takes the registry lookup and returns the compound.
            Object savedItem = itemStackClass.getMethod("a", holderLookupClass).invoke(nmsItemStack, registry);

            Class<?> compoundClass = Class.forName("net.minecraft.nbt.NBTTagCompound");
            Class<?> nbtClass = Class.forName("net.minecraft.nbt.NBTCompressedStreamTools");
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            nbtClass.getMethod("a", compoundClass, OutputStream.class).invoke(null, savedItem, outputStream);
            return BaseEncoding.base64().encode(outputStream.toByteArray());
        } catch (ReflectiveOperationException e) {
            throw new ItemHandlerItemSaveException();
        }
    }

    @Override
    public ItemStack toItemStack(String serializedItem) throws ItemHandlerItemLoadException {
        ByteArrayInputStream inputStream = new ByteArrayInputStream(BaseEncoding.base64().decode(serializedItem));
        try {
            Object registry = getRegistry();
            Class<?> compoundClass = Class.forName("net.minecraft.nbt.NBTTagCompound");
            Class<?> itemStackClass = Class.forName("net.minecraft.world.item.ItemStack");
            Class<?> holderLookupClass = Class.forName("net.minecraft.core.HolderLookup$a");

            Class<?> nbtReadLimiterClass = Class.forName("net.minecraft.nbt.NBTReadLimiter");
            Object nbtReadLimiter = nbtReadLimiterClass.getMethod("a").invoke(null);
            Class<?> nbtClass = Class.forName("net.minecraft.nbt.NBTCompressedStreamTools");
            Object savedItem = nbtClass.getMethod("a", InputStream.class, nbtReadLimiterClass).invoke(null, inputStream, nbtReadLimiter);

            // Static: the registry is the first argument, not the receiver.
            Object nmsItemStack = itemStackClass.getMethod("a", holderLookupClass, compoundClass).invoke(null, registry, savedItem);
            Class<?> craftItemStackClass = Class.forName("org.bukkit.craftbukkit.v1_21_R1.inventory.CraftItemStack");
            return (ItemStack) craftItemStackClass.getMethod("asBukkitCopy", itemStackClass).invoke(null, nmsItemStack);
        } catch (ReflectiveOperationException e) {
            throw new ItemHandlerItemLoadException();
        }
    }

    /**
     * The registry lookup of the running server.
     */
    private Object getRegistry() throws ReflectiveOperationException {
        Class<?> serverClass = Class.forName("net.minecraft.server.MinecraftServer");
        Object server = serverClass.getMethod("getServer").invoke(null);
        return serverClass.getMethod("bc").invoke(server);
    }
}
