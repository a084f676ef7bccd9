// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging is not served
// here), with only the members this app calls. Not Google's code.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * Base of the app's push service. Nothing delivers pushes here: tests and runs call
 * [onNewToken] and [onMessageReceived] on the created service themselves.
 */
abstract class FirebaseMessagingService : Service() {

    open fun onNewToken(token: String) {}

    open fun onMessageReceived(message: RemoteMessage) {}

    override fun onBind(intent: Intent?): IBinder? = null
}
