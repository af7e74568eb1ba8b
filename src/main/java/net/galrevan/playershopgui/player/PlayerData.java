package net.galrevan.playershopgui.player;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.galrevan.playershopgui.menu.gui.OpenGui;

/**
 * One online player's stored record (id, name, first join) plus the menu and chat-input state
 * kept only while they are online.
 */
public class PlayerData {

    private UUID id;
    private String name;
    private long registered;

    private ChatInputType currentChatInputType = ChatInputType.NONE;
    // Filled from chat threads of other players, read when the input ends.
    private List<String> enqueuedChatMessages = new CopyOnWriteArrayList<>();

    private OpenGui openGui;
    private boolean switchingGui;
    private long lastGuiClick;
    private boolean listItemsOldestFirst;

    public PlayerData(UUID id, String name, long registered) {
        this.id = id;
        this.name = name;
        this.registered = registered;
    }

    public UUID getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Epoch milliseconds of the first join.
     */
    public long getRegistered() {
        return registered;
    }

    public boolean isEnteringChatInput() {
        return currentChatInputType != ChatInputType.NONE;
    }

    public ChatInputType getCurrentChatInputType() {
        return currentChatInputType;
    }

    public void setCurrentChatInputType(ChatInputType currentChatInputType) {
        this.currentChatInputType = currentChatInputType;
    }

    public List<String> getEnqueuedChatMessages() {
        return enqueuedChatMessages;
    }

    public boolean hasOpenGui() {
        return openGui != null;
    }

    public OpenGui getOpenGui() {
        return openGui;
    }

    public void setOpenGui(OpenGui openGui) {
        this.openGui = openGui;
    }

    public boolean isSwitchingGui() {
        return switchingGui;
    }

    public void setSwitchingGui(boolean switchingGui) {
        this.switchingGui = switchingGui;
    }

    /**
     * Epoch milliseconds of the last accepted menu click, 0 before the first.
     */
    public long getLastGuiClick() {
        return lastGuiClick;
    }

    public void setLastGuiClick(long lastGuiClick) {
        this.lastGuiClick = lastGuiClick;
    }

    public boolean getListItemsOldestFirst() {
        return listItemsOldestFirst;
    }

    public void setListItemsOldestFirst(boolean listItemsOldestFirst) {
        this.listItemsOldestFirst = listItemsOldestFirst;
    }

    public enum ChatInputType {
        NONE,
        SEARCH_SHOP,
        SEARCH_ITEM,
        EDIT_SHOP_NAME
    }
}
