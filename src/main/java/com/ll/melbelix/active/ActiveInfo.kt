package com.ll.melbelix.active

/**
 * What the persistent "active" notification shows: the main card (book being read) or the reward area on its
 * right. Notices from the server come with refresh = true, so a click on them reloads the notice-bar config.
 */
class ActiveInfo @JvmOverloads constructor(
        var title: String? = null,
        var content: String? = null,
        var url: String? = null,
        var imageUrl: String? = null,
        var buttonText: String? = null,
        var reading: Boolean = false,
        var from: String? = null,
        var imageChanged: Boolean = true,
        var refresh: Boolean = false
) {
    /** false for a card that is shown once and not kept (notice cType 2). */
    var isPersistent: Boolean = true

    fun copyFrom(other: ActiveInfo) {
        title = other.title
        content = other.content
        url = other.url
        imageUrl = other.imageUrl
        buttonText = other.buttonText
        reading = other.reading
        from = other.from
        imageChanged = other.imageChanged
        refresh = other.refresh
        isPersistent = other.isPersistent
    }
}
