/*
 * Final class with no fields, methods or behaviour.
 */
package app.bluetooth;

public final class PacketBuilder {

}
