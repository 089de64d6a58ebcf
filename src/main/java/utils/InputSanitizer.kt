/*
 * Trims only the ends; spaces inside the text are kept.
 */
package utils

/** Cleans what a member typed into a form field before it is compared or sent. */
object InputSanitizer {
    fun sanitize(text: String): String = text.trim()
}
