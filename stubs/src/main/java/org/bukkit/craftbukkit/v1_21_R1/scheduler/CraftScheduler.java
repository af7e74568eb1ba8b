// Stand-in server's scheduler (stands in for CraftBukkit's): a main thread at 20 ticks a second
// that runs sync tasks and the console's jobs, and a thread pool for async tasks.
package org.bukkit.craftbukkit.v1_21_R1.scheduler;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class CraftScheduler implements BukkitScheduler {
    private static final long TICK_NANOS = 50_000_000L;

    private final Logger logger;
    private final Thread mainThread = new Thread(this::loop, "Server thread");
    private final BlockingQueue<Runnable> jobs = new LinkedBlockingQueue<>();
    private final Map<Integer, Task> tasks = new ConcurrentHashMap<>();
    private final ExecutorService asyncPool = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "Scheduler async thread");
        thread.setDaemon(true);
        return thread;
    });
    private final AtomicInteger ids = new AtomicInteger();
    private final Object tickLock = new Object();
    private volatile long currentTick;
    private volatile boolean running = true;

    public CraftScheduler(Logger logger) {
        this.logger = logger;
    }

    private class Task implements BukkitTask {
        private final int id = ids.incrementAndGet();
        private final Plugin owner;
        private final Runnable runnable;
        private final boolean sync;
        /** Ticks between runs; 0 runs once. */
        private final long period;
        private volatile long nextRun;
        private volatile boolean cancelled;
        private volatile boolean runningNow;

        Task(Plugin owner, Runnable runnable, boolean sync, long delay, long period) {
            if (!owner.isEnabled()) {
                // CraftBukkit throws IllegalPluginAccessException here, which is a
                // RuntimeException but not an IllegalStateException.
                throw new IllegalStateException("Plugin attempted to register task while disabled");
            }
            this.owner = owner;
            this.runnable = runnable;
            this.sync = sync;
            this.period = period;
            this.nextRun = currentTick + Math.max(1, delay);
            tasks.put(id, this);
            if (!sync) {
                // The task starts at once, even before start() is called; CraftBukkit hands an
                // async task to its pool only on a later main-thread tick.
                asyncPool.execute(this::run);
            }
        }

        private void run() {
            if (cancelled) return;
            runningNow = true;
            try {
                runnable.run();
            } catch (Throwable t) {
                logger.log(Level.WARNING, "Task #" + id + " for " + owner.getDescription().getFullName()
                        + " generated an exception", t);
            } finally {
                runningNow = false;
            }
            if (period > 0 && !cancelled) {
                nextRun = currentTick + period;
            } else {
                tasks.remove(id);
            }
        }

        @Override
        public int getTaskId() {
            return id;
        }

        @Override
        public void cancel() {
            cancelled = true;
            tasks.remove(id);
        }
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return new Task(plugin, task, true, 1, 0);
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return new Task(plugin, task, true, delay, 0);
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        // A negative period makes the task repeat every tick here; CraftBukkit runs a task with a
        // negative period only once.
        return new Task(plugin, task, true, delay, Math.max(1, period));
    }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        return new Task(plugin, task, false, 0, 0);
    }

    @Override
    public void cancelTask(int taskId) {
        Task task = tasks.get(taskId);
        if (task != null) task.cancel();
    }

    @Override
    public void cancelTasks(Plugin plugin) {
        tasks.values().stream().filter(task -> task.owner == plugin).forEach(Task::cancel);
    }

    @Override
    public boolean isCurrentlyRunning(int taskId) {
        Task task = tasks.get(taskId);
        return task != null && task.runningNow;
    }

    public void start() {
        mainThread.start();
    }

    /**
     * Runs the job on the main thread between ticks and returns when it is done, rethrowing what
     * it threw.
     */
    public void runOnMain(Runnable job) {
        if (Thread.currentThread() == mainThread) {
            job.run();
            return;
        }
        FutureTask<Void> future = new FutureTask<>(job, null);
        jobs.add(future);
        try {
            future.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            if (e.getCause() instanceof RuntimeException) throw (RuntimeException) e.getCause();
            throw new IllegalStateException(e.getCause());
        }
    }

    /**
     * Returns once that many ticks have passed.
     */
    public void waitTicks(long ticks) throws InterruptedException {
        long target = currentTick + ticks;
        synchronized (tickLock) {
            while (running && currentTick < target) {
                tickLock.wait();
            }
        }
    }

    /**
     * Stops the main thread after the job it is running, and waits a few seconds at most for the
     * async tasks to end.
     */
    public void stop() throws InterruptedException {
        running = false;
        if (Thread.currentThread() != mainThread) mainThread.join();
        asyncPool.shutdown();
        asyncPool.awaitTermination(5, TimeUnit.SECONDS);
    }

    private void loop() {
        long nextTick = System.nanoTime() + TICK_NANOS;
        while (running) {
            try {
                long wait;
                while (running && (wait = nextTick - System.nanoTime()) > 0) {
                    Runnable job = jobs.poll(wait, TimeUnit.NANOSECONDS);
                    if (job != null) job.run();
                }
            } catch (InterruptedException e) {
                break;
            }
            // A tick that came late does not make the next ones come early.
            nextTick = Math.max(nextTick, System.nanoTime() - TICK_NANOS) + TICK_NANOS;
            currentTick++;
            List<Task> due = new ArrayList<>();
            tasks.values().stream().filter(task -> task.sync && task.nextRun <= currentTick).forEach(due::add);
            due.sort(Comparator.comparingLong((Task task) -> task.nextRun).thenComparingInt(task -> task.id));
            for (Task task : due) {
                task.run();
            }
            synchronized (tickLock) {
                tickLock.notifyAll();
            }
        }
        // Jobs that came too late are not run: whoever waits for them is told so.
        jobs.forEach(job -> ((FutureTask<?>) job).cancel(false));
        synchronized (tickLock) {
            tickLock.notifyAll();
        }
    }
}
