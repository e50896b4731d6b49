// Stand-in for the Google Play services Tasks API (com.google.android.gms.tasks), written for
// this app from its callers; it is not that SDK's code.
package com.google.android.gms.tasks

import java.util.concurrent.Executor

abstract class Task<T> {

    abstract val isSuccessful: Boolean

    abstract fun addOnCompleteListener(executor: Executor, listener: OnCompleteListener<T>): Task<T>
}
