package util

/** Text from the server as shown on screen: without surrounding blanks or line breaks inside. */
fun String.sanitize(): String = trim().replace(Regex("\\s+"), " ")
