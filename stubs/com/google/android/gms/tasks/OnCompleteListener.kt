// Stand-in for the Google Play services Tasks API (com.google.android.gms.tasks), written for
// this app from its callers; it is not that SDK's code.
package com.google.android.gms.tasks

interface OnCompleteListener<T> {
    fun onComplete(task: Task<T>)
}
