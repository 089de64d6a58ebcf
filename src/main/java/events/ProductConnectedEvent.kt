/*
 * An event whose only data is the laser flag, read through isLaser.
 */
package events

/** Posted once a member product is registered on the server; isLaser tells a laser apart. */
class ProductConnectedEvent(private val laser: Boolean) {
    fun isLaser() = laser
}
