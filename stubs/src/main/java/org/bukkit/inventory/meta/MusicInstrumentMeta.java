// Stand-in for the Bukkit API: a goat horn's meta.
package org.bukkit.inventory.meta;

import org.bukkit.MusicInstrument;

public interface MusicInstrumentMeta extends ItemMeta {
    MusicInstrument getInstrument();

    void setInstrument(MusicInstrument instrument);
}
