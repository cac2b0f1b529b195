package ir.dorravo.utils

class ScreenLayout(
    @JvmField val layoutSize: Int?,
    @JvmField val width: Int?,
    @JvmField val height: Int?,
    @JvmField val density: Int?,
    @JvmField val orientation: String?,
    @JvmField val screenFormat: String?,
)
