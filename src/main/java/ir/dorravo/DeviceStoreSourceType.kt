/*
 * A plain enum of referrer sources, with no data per constant.
 */
package ir.dorravo

/**
 * The app stores whose install referrer the SDK reads, each a source of referrer data.
 */
enum class DeviceStoreSourceType {
    GOOGLE_PLAY,
    CAFE_BAZAAR,
}
