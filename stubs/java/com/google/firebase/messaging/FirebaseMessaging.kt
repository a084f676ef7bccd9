// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging is not served
// here), with only the members this app calls. Not Google's code.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

import java.util.UUID

/**
 * Hands out the push token of this installation: a random id made the first time it is asked
 * for and kept for the life of the process.
 */
class FirebaseMessaging private constructor() {

    /**
     * Unlike Firebase's, this token changes with every process.
     */
    private val installationToken: String by lazy { "stub-fcm-" + UUID.randomUUID() }

    /** Already complete; the app reads it with addOnSuccessListener or result. */
    val token: Task<String>
        get() = Tasks.forResult(installationToken)

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance(): FirebaseMessaging = instance
    }
}
