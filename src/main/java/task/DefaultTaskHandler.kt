package task

import java.util.concurrent.ThreadFactory

/** Makes the daemon threads that [TaskRunner] runs its tasks on. */
class DefaultTaskHandler : ThreadFactory {
    override fun newThread(runnable: Runnable): Thread = Thread(runnable, "task-runner").apply { isDaemon = true }
}
