/*
 * Fixes a TextureSet as not custom, with a null perimeter texture.
 */
package com.elritor.viewer.textureset;

/**
 * The textures for desert courses, which keep the default perimeter.
 */
public final class DesertTextureSet extends TextureSet {
    public DesertTextureSet() {
        super(false, null);
    }
}
