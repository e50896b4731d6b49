/*
 * Runs work off the main thread: runInBackground and runOnPool queue onto AsyncTask's shared
 * thread pool, while runOnThread with true starts a new Thread instead.
 */
package com.cytazo.account.multispace.util

import android.os.AsyncTask
import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

object TaskRunner {
    private var mainLooper = Looper.getMainLooper()
    private var mainHandler = Handler(mainLooper)

    private val executor: Executor
        get() {
            return AsyncTask.THREAD_POOL_EXECUTOR
        }

    fun runInBackground(block: () -> Unit) {
        executor.execute(block)
    }
    fun runOnPool(runnable: Runnable) {
        executor.execute(runnable)
    }

    fun runOnThread(onThread: Boolean, runnable: Runnable) {
        if (onThread) {
            // A dedicated thread is not delayed by tasks queued on the shared pool.
            val thread = Thread(runnable)

            thread.start()
        } else {
            runOnPool(runnable)
        }
    }
}
