// Stand-in for the Brewery API: what a brew item holds, its recipe and quality.
package com.dre.brewery;

import com.dre.brewery.recipe.BRecipe;

public class Brew {
    private final BRecipe currentRecipe;
    private final int quality;

    public Brew(BRecipe currentRecipe, int quality) {
        this.currentRecipe = currentRecipe;
        this.quality = quality;
    }

    public BRecipe getCurrentRecipe() {
        return currentRecipe;
    }

    public int getQuality() {
        return quality;
    }
}
