package support;

/**
 * Holds the viewer's saved frame state; the map view only creates it.
 */
public final class StateBuffer {
}
