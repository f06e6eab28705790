package service

/** The local API server: running or not, where it listens, and why it stopped if it failed. */
data class ServiceState(
    @JvmField val running: Boolean,
    @JvmField val host: String,
    @JvmField val port: Int,
    @JvmField val error: String?,
)
