// Stand-in for the MMOItems API: an item type, named by its upper-case id.
package net.Indyuce.mmoitems.api;

public class Type {
    private final String id;

    private Type(String id) {
        this.id = id;
    }

    /**
     * The type of that id, or null when none is given.
     */
    public static Type get(String id) {
        return id == null ? null : new Type(id.toUpperCase());
    }

    public String getId() {
        return id;
    }
}
