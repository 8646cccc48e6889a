/*
 * Measures wall-clock time between start and end calls. It can also pad a task so that it lasts at
 * least a given time, by sleeping the calling thread.
 */
package com.zalteria.app.metatagtools.utils;

import android.util.Log;

/**
 * Helper per controlar les mesures tant de temps d'inici finals i temps d'execucio
 */
public class MeasureTask {

    private final static String TAG = MeasureTask.class.getSimpleName();

    private long startTime;
    private long endTime;
    private long elapsedTime;

    /**
     * Timing begins at construction, so start() is needed only to restart it.
     */
    public MeasureTask() {
        start();
    }

    public long getStartTime() {
        return startTime;
    }

    public void start() {
        startTime = System.currentTimeMillis();
    }

    public long getEndTime() {
        return endTime;
    }

    public void end() {
        endTime = System.currentTimeMillis();
        elapsedTime = endTime - startTime;
    }

    /**
     * Uses the elapsedTime from the last end() call, which is 0 if end() was never called; for
     * example, 300 ms elapsed with a totalTime of 1000 sleeps for 700 ms.
     */
    public void waitTaskIfLess(long totalTime) {
        if (elapsedTime < totalTime) {
            long timeToGo = totalTime - elapsedTime;
            Log.d(TAG, "wait: " + timeToGo + " miliseconds");
            try {
                Thread.sleep(timeToGo);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Keep the interrupt for the caller.
                Thread.currentThread().interrupt();
            }
        }
    }

}
