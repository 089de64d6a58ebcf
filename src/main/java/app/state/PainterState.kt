/*
 * File-private states of a painter load: loading, empty, or a loaded Painter.
 */
package app.state

import androidx.compose.ui.graphics.painter.Painter

private sealed class PainterState {
    object Loading : PainterState()
    object Empty : PainterState()
    data class Success(val painter: Painter) : PainterState()
}
