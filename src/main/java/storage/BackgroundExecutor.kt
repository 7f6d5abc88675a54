package storage

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Runs the SDK's small jobs (stored-value writes, loads) one after another off the main thread.
 */
object BackgroundExecutor {
    private val executor: ExecutorService = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "ixtafen-background").apply { isDaemon = true }
    }

    @JvmStatic
    fun execute(runnable: Runnable) {
        executor.execute(runnable)
    }
}
