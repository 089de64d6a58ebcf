package validation

/** True when the text holds a character that is neither a letter, a digit nor a space. */
fun String.hasSpecialSymbol(): Boolean = any { !it.isLetterOrDigit() && !it.isWhitespace() }
