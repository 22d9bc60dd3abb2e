/*
 * Wraps four background HandlerThreads (IO, network, offline, logic), a main-thread Handler and a
 * fixed pool of three threads behind static post, send and remove helpers. init() must run first:
 * before it, and after destroy() nulls the handlers, each handler-based helper finds its handler
 * null and silently drops the task or message. Each HandlerThread runs its queue one item at a
 * time, so tasks posted to the same handler run serially in queue order, while the pool runs up to
 * three tasks at once. destroy() clears and quits the four background loopers but leaves the pool
 * as it is.
 */
package com.jalnorio.webkit.baselib.manager;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 全局线程池的封装
 */
public class ThreadManager {

    /**
     * Names given to the four HandlerThreads in init(), which show up in thread listings.
     */
    private static final String THREAD_IO_NAME = "threadIO";
    private static final String THREAD_NETWORK_NAME = "threadNetwork";
    private static final String THREAD_OFFLINE_NAME = "threadOffline";
    private static final String THREAD_LOGIC_NAME = "threadLogic";

    /**
     * Each handler is bound to its own HandlerThread's looper; null before init() and after
     * destroy(), which is what every helper checks.
     */
    private static Handler sIOHandler;
    private static Handler sNetworkHandler;

    private static Handler sOfflineHandler;

    private static Handler sLogicHandler;

    /**
     * Bound to the main looper, so its tasks and messages run on the UI thread.
     */
    private static Handler sUIHandler;

    private static ExecutorService netWorkPool;  //一个网络访问的专用线程池

    private ThreadManager() {
    }

    /**
     * Each call starts four new HandlerThreads and a new pool and overwrites the static fields.
     */
    public static void init() {
        sUIHandler = new Handler(Looper.getMainLooper());
        HandlerThread mHandlerThread1 = new HandlerThread(THREAD_IO_NAME);
        // start() must come before getLooper(); getLooper() waits until the thread has prepared
        // its looper, so the Handler is bound to a live queue.
        mHandlerThread1.start();
        sIOHandler = new Handler(mHandlerThread1.getLooper());
        HandlerThread mHandlerThread2 = new HandlerThread(THREAD_NETWORK_NAME);
        mHandlerThread2.start();
        sNetworkHandler = new Handler(mHandlerThread2.getLooper());
        HandlerThread mHandlerThread3 = new HandlerThread(THREAD_OFFLINE_NAME);
        mHandlerThread3.start();
        sOfflineHandler = new Handler(mHandlerThread3.getLooper());
        HandlerThread mHandlerThread4 = new HandlerThread(THREAD_LOGIC_NAME);
        mHandlerThread4.start();
        sLogicHandler = new Handler(mHandlerThread4.getLooper());

        // The fixed pool queues extra tasks without bound once all three threads are busy.
        netWorkPool = Executors.newFixedThreadPool(3);

        // The thread ids are valid here because getLooper() above already waited for each thread
        // to run; BACKGROUND priority keeps these threads below the UI thread.
        Process.setThreadPriority(mHandlerThread1.getThreadId(), Process.THREAD_PRIORITY_BACKGROUND);
        Process.setThreadPriority(mHandlerThread2.getThreadId(), Process.THREAD_PRIORITY_BACKGROUND);
        Process.setThreadPriority(mHandlerThread3.getThreadId(), Process.THREAD_PRIORITY_BACKGROUND);
        Process.setThreadPriority(mHandlerThread4.getThreadId(), Process.THREAD_PRIORITY_BACKGROUND);
    }

    /**
     * Tears down the handler threads; only the handler-based helpers become no-ops afterwards.
     */
    public static void destroy() {
        if (sIOHandler != null) {
            // A null token removes every pending callback and message of that handler, so queued
            // work is discarded instead of run before the looper quits.
            sIOHandler.removeCallbacksAndMessages(null);
            // quit() lets the HandlerThread finish, so posting to it afterwards would not run; the
            // fields are nulled below for that reason.
            sIOHandler.getLooper().quit();
        }
        if (sNetworkHandler != null) {
            sNetworkHandler.removeCallbacksAndMessages(null);
            sNetworkHandler.getLooper().quit();
        }
        if (sOfflineHandler != null) {
            sOfflineHandler.removeCallbacksAndMessages(null);
            sOfflineHandler.getLooper().quit();
        }
        if (sLogicHandler != null) {
            sLogicHandler.removeCallbacksAndMessages(null);
            sLogicHandler.getLooper().quit();
        }
        // The main looper is left running; only this handler's pending items are dropped.
        if (sUIHandler != null) {
            sUIHandler.removeCallbacksAndMessages(null);
        }
        // With these nulled, every handler helper does nothing until init() runs again.
        sIOHandler = null;
        sNetworkHandler = null;
        sOfflineHandler = null;
        sLogicHandler = null;
        sUIHandler = null;
    }

    /**
     * Removes only pending posts of this exact Runnable; a run already in progress is not stopped.
     */
    public static void removeRunnableInNetwork(Runnable runnable) {
        if (sNetworkHandler != null) {
            sNetworkHandler.removeCallbacks(runnable);
        }
    }

    public static void removeRunnableInIO(Runnable runnable) {
        if (sIOHandler != null) {
            sIOHandler.removeCallbacks(runnable);
        }
    }

    public static void postTaskToIOHandler(Runnable task) {
        if (sIOHandler != null) {
            sIOHandler.post(task);
        }
    }

    /**
     * The task jumps ahead of everything already queued and runs next on the IO thread.
     */
    public static void postTaskToIOHandlerAtFront(Runnable task) {
        if (sIOHandler != null) {
            sIOHandler.postAtFrontOfQueue(task);
        }
    }

    /**
     * The delay is in milliseconds; the task runs on the IO thread once it elapses.
     */
    public static void postDelayedTaskToIOHandler(Runnable task, long delayed) {
        if (sIOHandler != null) {
            sIOHandler.postDelayed(task, delayed);
        }
    }

    public static void sendMessageToIOHandler(Message message) {
        if (sIOHandler != null) {
            sIOHandler.sendMessage(message);
        }
    }

    public static void sendDelayedMessageToIOHandler(Message message, long delayed) {
        if (sIOHandler != null) {
            sIOHandler.sendMessageDelayed(message, delayed);
        }
    }

    public static void postTaskToNetworkHandler(Runnable task) {
        if (sNetworkHandler != null) {
            sNetworkHandler.post(task);
        }
    }

    /**
     * Runs on the three-thread pool instead of the network HandlerThread, so tasks may run
     * concurrently and finish out of posting order; destroy() does not null the pool, so this
     * still runs tasks after destroy().
     */
    public static void postTaskToFastNetworkHandler(Runnable task) {
        if (netWorkPool != null) {
            netWorkPool.execute(task);
        }
    }

    public static void postDelayedTaskToNetworkHandler(Runnable task, long delayed) {
        if (sNetworkHandler != null) {
            sNetworkHandler.postDelayed(task, delayed);
        }
    }

    /**
     * Offline tasks share one thread, so they run one after another in posting order.
     */
    public static void postTaskToOfflineHandler(Runnable task) {
        if (sOfflineHandler != null) {
            sOfflineHandler.post(task);
        }
    }

    public static void postDelayedTaskToOfflineHandler(Runnable task, long delay) {
        if (sOfflineHandler != null) {
            sOfflineHandler.postDelayed(task, delay);
        }
    }

    public static void sendMessageToNetworkHandler(Message message) {
        if (sNetworkHandler != null) {
            sNetworkHandler.sendMessage(message);
        }
    }

    public static void sendDelayedMessageToNetworkHandler(Message message, long delayed) {
        if (sNetworkHandler != null) {
            sNetworkHandler.sendMessageDelayed(message, delayed);
        }
    }

    public static void postTaskToUIHandler(Runnable task) {
        if (sUIHandler != null) {
            sUIHandler.post(task);
        }
    }

    /**
     * Runs the task on the UI thread before any already-queued main-thread items from this
     * handler.
     */
    public static void postTaskToUIHandlerAtFront(Runnable task) {
        if (sUIHandler != null) {
            sUIHandler.postAtFrontOfQueue(task);
        }
    }

    public static void postDelayedTaskToUIHandler(Runnable task, long delayed) {
        if (sUIHandler != null) {
            sUIHandler.postDelayed(task, delayed);
        }
    }

    /**
     * Cancels pending UI posts of this Runnable, including delayed ones not yet due.
     */
    public static void removeRunnableInoUI(Runnable runnable) {
        if (sUIHandler != null) {
            sUIHandler.removeCallbacks(runnable);
        }
    }

    public static void sendMessageToUIHandler(Message message) {
        if (sUIHandler != null) {
            sUIHandler.sendMessage(message);
        }
    }

    public static void sendDelayedMessageToUIHandler(Message message, long delayed) {
        if (sUIHandler != null) {
            sUIHandler.sendMessageDelayed(message, delayed);
        }
    }

    /**
     * Logic-thread messages are queued behind any tasks already posted to the same thread.
     */
    public static void sendMessageToLogicHandler(Message message) {
        if (sLogicHandler != null) {
            sLogicHandler.sendMessage(message);
        }
    }

    public static void sendDelayedMessageToLogicHandler(Message message, long delayed) {
        if (sLogicHandler != null) {
            sLogicHandler.sendMessageDelayed(message, delayed);
        }
    }

    public static void postTaskToLogicHandler(Runnable task) {
        if (sLogicHandler != null) {
            sLogicHandler.post(task);
        }
    }

    public static void postDelayedTaskToLogicHandler(Runnable task, long delayed) {
        if (sLogicHandler != null) {
            sLogicHandler.postDelayed(task, delayed);
        }
    }

}
