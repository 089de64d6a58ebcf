package logging;

/**
 * Where the viewer reports failures it recovers from.
 */
public interface Logger {
}
