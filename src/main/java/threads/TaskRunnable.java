package threads;

import kotlin.jvm.functions.Function0;

/**
 * Runs a task on the thread that runs this.
 */
public final class TaskRunnable implements Runnable {
    public final Function0 task;

    public TaskRunnable(Function0 task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.invoke();
    }
}
