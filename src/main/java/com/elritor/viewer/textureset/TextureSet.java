/*
 * Carries a flag and an optional perimeter drawable id, both fixed at construction and returned
 * unchanged.
 */
package com.elritor.viewer.textureset;

/**
 * The drawables the map uses for its surfaces; a custom set may replace the perimeter texture.
 */
public class TextureSet {
    private final boolean custom;
    /**
     * Boxed so it can be null, as DesertTextureSet passes; callers must check it before unboxing.
     */
    private final Integer perimeterTexture;

    public TextureSet(boolean custom, Integer perimeterTexture) {
        this.custom = custom;
        this.perimeterTexture = perimeterTexture;
    }

    public boolean isCustom() {
        return custom;
    }

    public Integer getPerimeterTexture() {
        return perimeterTexture;
    }
}
