/*
 * Tells whether a string ends, ignoring case, with any suffix of any FileSuffixGroup entry.
 */
package app.state

fun String.endsWithKnownSuffix(): Boolean =
    FileSuffixGroup.entries.any { group ->
        group.suffixes().any { endsWith(it, ignoreCase = true) }
    }
