package id.ralmelio.printservice.data.model

/** How a printer is reached; stored by name in the printers table. */
enum class ConnectionType(val label: String) {
    TCP("TCP/IP"),
    BLUETOOTH("Bluetooth"),
    USB("USB"),
}
