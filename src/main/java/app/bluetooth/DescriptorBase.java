/*
 * Empty abstract base class with no members; subclasses inherit nothing.
 */
package app.bluetooth;

abstract public class DescriptorBase {
}
