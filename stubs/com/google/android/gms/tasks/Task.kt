// Stand-in for Google Play services' Task (not served here): a finished result or failure.
package com.google.android.gms.tasks

class Task<T>(private val result: T?, private val exception: Exception?) {

    @Suppress("UNCHECKED_CAST")
    fun addOnSuccessListener(listener: (T) -> Unit) = apply { if (exception == null) listener(result as T) }

    fun addOnFailureListener(listener: (Exception) -> Unit) = apply { exception?.let(listener) }
}
