package net.galrevan.playershopgui.shaded.nbtapi.wrapper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Kept at runtime so the annotation can be read by reflection from a method; it applies to methods
 * only, and value() is the path within the compound.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface NBTTarget {
    /**
     * Get the path to the value this method should get from
     * @return Path to the value
     */
    String value();

    /**
     * Get the method type
     * @return Type
     */
    Type type() default Type.AUTOMATIC;

    /**
     * Possible types for the annotated method
     */
    enum Type {
        /**
         * The type is determined from the method itself
         */
        AUTOMATIC,
        /**
         * This method should return the value extracted from the nbt compound
         */
        GET,
        /**
         * This method should be void type and should accept one parameter of the type it wants to be established
         */
        SET,
        /**
         * This method should return true if the path exists
         */
        HAS
    }
}
