/*
 * Holds a list of TiledRouteLine objects and draws each one per frame, reloading a line's tiled
 * texture when it is missing or no longer valid. Each line's ribbon and two caps are
 * frustum-tested and drawn separately.
 */
package com.elritor.viewer.drawing;

import com.elritor.viewer.Course3DRenderer;

import geometry.FrustumUtils;

public final class TiledRouteLayer extends Layer {
	public final java.util.ArrayList lines;

	public TiledRouteLayer(java.util.ArrayList routesLayers) {
		this.lines = routesLayers;
	}

	@Override
	public final void destroy() {
		// Clears the same list object that was passed to the constructor.
		this.lines.clear();
	}

	@Override
	public final void draw2(Course3DRenderer renderer) {
		for (int i = 0; i < this.lines.size(); i++) {
			TiledRouteLine layer = (TiledRouteLine) this.lines.get(i);
			if ((layer.textureHandle == -1) || (!TextureUtil.isTextureValid(layer.resourceId, layer.textureHandle))){
					// The reload uses the same tiled loader and argument as the TiledRouteLine
					// constructor.
					layer.textureHandle = TextureUtil.loadTiledTexture(layer.context, layer.resourceId, 10497f);
			}
			if(FrustumUtils.isListInFrustum(layer.points))
			layer.drawObjectWithArrays(renderer, 5, layer.textureHandle, layer.vertices, layer.texCoords, layer.vertexCount / 3, 1.0F);
			if(FrustumUtils.isListInFrustum(layer.startCap.points))
			layer.startCap.owner.drawObjectWithArrays(renderer, 6, layer.startCap.owner.textureHandle, layer.startCap.vertices, layer.startCap.texCoords, layer.startCap.vertexCount / 3, 1.0F);
			if(FrustumUtils.isListInFrustum(layer.endCap.points))
			layer.endCap.owner.drawObjectWithArrays(renderer, 6, layer.endCap.owner.textureHandle, layer.endCap.vertices, layer.endCap.texCoords, layer.endCap.vertexCount / 3, 1.0F);
		}
	}
}
