/*
 * Detects once whether the server's ItemStack declares byte-array serialization methods, and
 * caches the answer.
 */
package net.galrevan.playershopgui.util;

public final class PaperUtils {

  /**
   * Null until the first check, then the cached result.
   */
  private static Boolean IS_NEW_PAPER;

  public static boolean isNewPaper() {
    if (IS_NEW_PAPER != null) return IS_NEW_PAPER;

    try {
      final Class<?> itemStackClass = Class.forName("org.bukkit.inventory.ItemStack");

      itemStackClass.getDeclaredMethod("serializeAsBytes");
      itemStackClass.getDeclaredMethod("deserializeBytes", byte[].class);

      IS_NEW_PAPER = true;
    } catch (final ReflectiveOperationException ex) {
      IS_NEW_PAPER = false;
    }

    return IS_NEW_PAPER;
  }

}
