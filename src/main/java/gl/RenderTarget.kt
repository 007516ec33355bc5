/*
 * Wraps a TextureBase of the given size as the target size that a render pass draws into.
 */
package gl

import com.syvovo.android.camera.texture.TextureBase

/**
 * The size of the surface a pass draws into; programs map pixel vertices onto [texture]'s
 * width and height.
 */
class RenderTarget(width: Int, height: Int) {
    val texture = TextureBase(width, height)
}
