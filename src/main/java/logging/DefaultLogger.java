/*
 * Implements Logger, which declares no methods, so this class has nothing to override.
 */
package logging;

public final class DefaultLogger implements Logger {
}
