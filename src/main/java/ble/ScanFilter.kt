package ble

/** Names that a scanned device's name must contain (ignoring case) to be reported. */
class ScanFilter(val names: ArrayList<String>?)
