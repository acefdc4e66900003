// Stand-in for Firebase Authentication (a sign-in service): there is no user until
// signInAnonymously() completes, then an anonymous user with a random id.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseUser internal constructor(val uid: String) {
    val isAnonymous: Boolean get() = true
}

class AuthResult internal constructor(val user: FirebaseUser)

class FirebaseAuth private constructor() {
    private var currentUser: FirebaseUser? = null

    fun getCurrentUser(): FirebaseUser? = currentUser

    fun signInAnonymously(): Task<AuthResult> {
        val user = currentUser ?: FirebaseUser(UUID.randomUUID().toString())
        currentUser = user
        return Tasks.forResult(AuthResult(user))
    }

    fun signOut() {
        currentUser = null
    }

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}
