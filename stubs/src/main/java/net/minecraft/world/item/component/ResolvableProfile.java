// Stand-in for the server's head profile from 1.20.5 on: made from a player profile, which it keeps.
package net.minecraft.world.item.component;

import java.io.Serializable;

import com.mojang.authlib.GameProfile;

public record ResolvableProfile(GameProfile gameProfile) implements Serializable {
}
