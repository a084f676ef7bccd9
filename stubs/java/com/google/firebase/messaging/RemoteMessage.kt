// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging is not served
// here), with only the members this app calls. Not Google's code.
package com.google.firebase.messaging

/**
 * A push message: its data pairs and, when the sender gave one, its notification part.
 * Tests build one directly: `RemoteMessage(mapOf("type" to "offer"), RemoteMessage.Notification("t", "b"))`.
 */
class RemoteMessage(
    val data: Map<String, String> = emptyMap(),
    val notification: Notification? = null,
) {
    class Notification(
        val title: String? = null,
        val body: String? = null,
    )
}
