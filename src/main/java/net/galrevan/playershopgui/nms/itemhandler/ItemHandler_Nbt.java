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
 * The NBT and Base64 round trip of the 1.7 to 1.18 handlers: the item is copied to a server item
 * stack, saved into an NBT compound and written as compressed NBT; loading reads the compound and
 * builds the item stack from it. Server classes are reached by reflection, so the handlers compile
 * without them. Subclasses only name their version and how it saves and builds item stacks.
 */
public abstract class ItemHandler_Nbt implements ItemHandler {

    private final String craftItemStackClassName;
    private final String nbtPackage;
    private final String itemStackClassName;
    private final String saveMethodName;
    private final String loadMethodName;

    /**
     * @param version        server package version, e.g. v1_12_R1
     * @param versionedNms   true before 1.17, when the server classes live in
     *                       net.minecraft.server.&lt;version&gt;
     * @param saveMethodName the item stack method that writes it into a given compound
     * @param loadMethodName the static item stack method that builds one from a compound, or
     *                       null when the version has a public constructor taking the compound
     */
    protected ItemHandler_Nbt(String version, boolean versionedNms, String saveMethodName, String loadMethodName) {
        this.craftItemStackClassName = "org.bukkit.craftbukkit." + version + ".inventory.CraftItemStack";
        this.nbtPackage = versionedNms ? "net.minecraft.server." + version : "net.minecraft.nbt";
        this.itemStackClassName = versionedNms ? "net.minecraft.server." + version + ".ItemStack" : "net.minecraft.world.item.ItemStack";
        this.saveMethodName = saveMethodName;
        this.loadMethodName = loadMethodName;
    }

    @Override
    public String toString(ItemStack item) throws ItemHandlerItemSaveException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            Class<?> nbtTagCompoundClass = Class.forName(nbtPackage + ".NBTTagCompound");
            Object nbtTagCompound = nbtTagCompoundClass.getDeclaredConstructor().newInstance();
            Class<?> craftItemStackClass = Class.forName(craftItemStackClassName);
            Class<?> itemStackClass = Class.forName(itemStackClassName);
            Object nmsItemStack = craftItemStackClass.getMethod("asNMSCopy", ItemStack.class).invoke(null, item);
            itemStackClass.getMethod(saveMethodName, nbtTagCompoundClass).invoke(nmsItemStack, nbtTagCompound);
            Class<?> nbtCompressedStreamToolsClass = Class.forName(nbtPackage + ".NBTCompressedStreamTools");
            nbtCompressedStreamToolsClass.getMethod("a", nbtTagCompoundClass, OutputStream.class).invoke(null, nbtTagCompound, outputStream);
        } catch (ReflectiveOperationException e) {
            throw new ItemHandlerItemSaveException();
        }
        return BaseEncoding.base64().encode(outputStream.toByteArray());
    }

    @Override
    public ItemStack toItemStack(String serializedItem) throws ItemHandlerItemLoadException {
        ByteArrayInputStream inputStream = new ByteArrayInputStream(BaseEncoding.base64().decode(serializedItem));
        try {
            Class<?> nbtTagCompoundClass = Class.forName(nbtPackage + ".NBTTagCompound");
            Class<?> nbtCompressedStreamToolsClass = Class.forName(nbtPackage + ".NBTCompressedStreamTools");
            Object nbtTagCompound = nbtCompressedStreamToolsClass.getMethod("a", InputStream.class).invoke(null, inputStream);
            Class<?> craftItemStackClass = Class.forName(craftItemStackClassName);
            Class<?> itemStackClass = Class.forName(itemStackClassName);
            Object nmsItemStack = loadMethodName == null
                    ? itemStackClass.getConstructor(nbtTagCompoundClass).newInstance(nbtTagCompound)
                    : itemStackClass.getMethod(loadMethodName, nbtTagCompoundClass).invoke(null, nbtTagCompound);
            return (ItemStack) craftItemStackClass.getMethod("asBukkitCopy", itemStackClass).invoke(null, nmsItemStack);
        } catch (ReflectiveOperationException e) {
            throw new ItemHandlerItemLoadException();
        }
    }
}
