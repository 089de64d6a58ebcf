package app.bluetooth

import repository.product.Product

/** A member product and the state of its Bluetooth link. */
class ProductBluetoothState(var product: Product, var state: BluetoothState)
