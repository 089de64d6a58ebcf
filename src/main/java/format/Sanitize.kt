package format

/** A product name as the device screens show it, without surrounding blanks. */
fun String.sanitizeName(): String = trim()

/** A serial number as shown to the member: the part before the first "-", without blanks. */
fun String.sanitizeSerialNumber(): String = substringBefore("-").trim()
