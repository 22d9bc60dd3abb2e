package com.a.a.a;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Stand-in for the player of the media-player library that the app carries in an obfuscated copy
 * under {@code com.a.a.a} (the ExoPlayer 1 "ExoPlayer" interface, with its Factory {@link b} and
 * Listener {@link c}); no registry serves it under these names. The player made by {@link b} is a
 * clock with a thread: every 10 ms it prepares the renderers, lets them pull the samples that
 * the position has reached from their sample sources, and reports the playback state
 * (1 idle, 2 preparing, 3 buffering, 4 ready, 5 ended) to the listeners on the creating thread,
 * where {@link #a()} answers the state last reported (as the library's player does).
 * The clock is {@link SystemClock#elapsedRealtime()}; it runs while the player is ready and
 * plays. Nothing is decoded or drawn.
 */
public interface f {

    /** Playback state: 1 idle, 2 preparing, 3 buffering, 4 ready, 5 ended. */
    int a();

    void a(c listener);

    /** Whether it plays as soon as it is ready. */
    boolean b();

    void a(boolean playWhenReady);

    /** Prepares these renderers; the player must be idle (stopped). */
    void a(v... renderers);

    /** Seeks to this position in milliseconds. */
    void a(long positionMs);

    /** Stops: releases the renderers, back to idle. */
    void c();

    /** Releases the player. */
    void d();

    /** Position in milliseconds. */
    long e();

    /** How far the renderers' sources have loaded, in milliseconds. */
    long f();

    /** Sends a message to a renderer (1 = set the video surface). */
    void a(v target, int type, Object message);

    /** Sends a message to a renderer and waits until it has been handled. */
    void b(v target, int type, Object message);

    interface c {
        /** The state or playWhenReady changed. */
        void a(boolean playWhenReady, int playbackState);

        /** A playWhenReady change has reached the player's thread. */
        void a();

        void a(e_2 error);
    }

    final class b {
        private b() {
        }

        public static f a(int rendererCount, int minBufferMs, int minRebufferMs) {
            return new Player(minBufferMs, minRebufferMs);
        }

        private static final class Player implements f, Runnable {
            final long minBufferUs;
            final long minRebufferUs;
            final Handler eventHandler;
            final CopyOnWriteArraySet<c> listeners = new CopyOnWriteArraySet<>();

            v[] renderers;
            boolean[] prepared;
            int state = 1;
            volatile int reportedState = 1; // the state as the creating thread last heard it
            boolean playWhenReady;
            boolean rebuffering;
            boolean released;
            long basePositionUs;
            long clockStartMs = -1; // -1 while the clock stands
            long bufferedUs;

            Player(int minBufferMs, int minRebufferMs) {
                minBufferUs = minBufferMs * 1000L;
                minRebufferUs = minRebufferMs * 1000L;
                Looper looper = Looper.myLooper();
                eventHandler = new Handler(looper != null ? looper : Looper.getMainLooper());
                Thread thread = new Thread(this, "PlayerThread");
                thread.setDaemon(true);
                thread.start();
            }

            @Override
            public synchronized int a() {
                return reportedState;
            }

            @Override
            public void a(c listener) {
                listeners.add(listener);
            }

            @Override
            public synchronized boolean b() {
                return playWhenReady;
            }

            @Override
            public synchronized void a(boolean playWhenReady) {
                if (this.playWhenReady == playWhenReady) return;
                this.playWhenReady = playWhenReady;
                rebuffering = false;
                updateClock();
                notifyListeners();
            }

            @Override
            public synchronized void a(v... renderers) {
                c();
                this.renderers = renderers;
                prepared = new boolean[renderers.length];
                bufferedUs = basePositionUs;
                setState(2);
            }

            @Override
            public synchronized void a(long positionMs) {
                basePositionUs = positionMs * 1000;
                if (clockStartMs >= 0) clockStartMs = SystemClock.elapsedRealtime();
                if (state >= 3) {
                    for (v renderer : renderers) renderer.seekTo(basePositionUs);
                    rebuffering = false;
                    setState(3);
                }
            }

            @Override
            public synchronized void c() {
                if (renderers != null) {
                    for (v renderer : renderers) renderer.release();
                    renderers = null;
                }
                setState(1);
            }

            @Override
            public synchronized void d() {
                c();
                released = true;
                notifyAll();
            }

            @Override
            public synchronized long e() {
                return positionUs() / 1000;
            }

            @Override
            public synchronized long f() {
                return bufferedUs / 1000;
            }

            @Override
            public synchronized void a(v target, int type, Object message) {
                target.handleMessage(type, message);
            }

            @Override
            public void b(v target, int type, Object message) {
                a(target, type, message);
            }

            long positionUs() {
                if (clockStartMs < 0) return basePositionUs;
                return basePositionUs + (SystemClock.elapsedRealtime() - clockStartMs) * 1000;
            }

            void updateClock() {
                boolean running = playWhenReady && state == 4;
                if (running && clockStartMs < 0) {
                    clockStartMs = SystemClock.elapsedRealtime();
                } else if (!running && clockStartMs >= 0) {
                    basePositionUs = positionUs();
                    clockStartMs = -1;
                }
            }

            void setState(int state) {
                if (this.state == state) return;
                this.state = state;
                updateClock();
                notifyListeners();
            }

            void notifyListeners() {
                final boolean playWhenReady = this.playWhenReady;
                final int state = this.state;
                eventHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        reportedState = state;
                        for (c listener : listeners) listener.a(playWhenReady, state);
                    }
                });
            }

            @Override
            public synchronized void run() {
                while (!released) {
                    if (renderers != null) {
                        try {
                            doSomeWork();
                        } catch (RuntimeException e) {
                            Log.e("PlayerThread", Log.getStackTraceString(e));
                            c();
                            final e_2 error = new e_2(e);
                            for (final c listener : listeners) {
                                eventHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.a(error);
                                    }
                                });
                            }
                        }
                    }
                    try {
                        wait(10);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }

            void doSomeWork() {
                long positionUs = positionUs();
                if (state == 2) {
                    boolean allPrepared = true;
                    for (int i = 0; i < renderers.length; i++) {
                        if (!prepared[i]) prepared[i] = renderers[i].prepare(positionUs);
                        allPrepared &= prepared[i];
                    }
                    if (!allPrepared) return;
                    setState(3);
                }
                boolean allReady = true;
                boolean allEnded = true;
                boolean allLoaded = true;
                long buffered = Long.MAX_VALUE;
                for (v renderer : renderers) {
                    renderer.started = playWhenReady && state == 4;
                    renderer.a(positionUs, SystemClock.elapsedRealtime() * 1000);
                    allReady &= renderer.isReady() || renderer.isEnded();
                    allEnded &= renderer.isEnded();
                    long rendererBuffered = renderer.bufferedPositionUs();
                    if (rendererBuffered != -3) {
                        allLoaded = false;
                        buffered = Math.min(buffered, rendererBuffered);
                    }
                }
                // all loaded: what was last known, at least the position
                bufferedUs = allLoaded ? Math.max(bufferedUs, positionUs) : buffered;
                if (allEnded) {
                    setState(5);
                } else if (state == 3 && allReady && (allLoaded
                        || buffered >= positionUs + (rebuffering ? minRebufferUs : minBufferUs))) {
                    setState(4);
                } else if (state == 4 && !allReady) {
                    rebuffering = playWhenReady;
                    setState(3);
                }
            }
        }
    }
}
