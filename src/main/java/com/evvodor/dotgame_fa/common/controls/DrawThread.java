/*
 * Runs a render loop for a CanvasView on its own thread. setRunning(true) must come before
 * start(), or the loop exits at once; setRunning(false) ends it after the current frame.
 */
package com.evvodor.dotgame_fa.common.controls;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

/**
 * While running, locks the view's surface canvas, lets the view draw on it and posts it.
 */
class DrawThread extends Thread {

    private final CanvasView view;
    /**
     * Volatile, so a change made from another thread is seen by the loop.
     */
    private volatile boolean running;

    DrawThread(CanvasView view) {
        this.view = view;
    }

    void setRunning(boolean running) {
        this.running = running;
    }

    @Override
    public void run() {
        SurfaceHolder holder = view.getHolder();
        while (running) {
            Canvas canvas = holder.lockCanvas();
            if (canvas == null) {
                continue;
            }
            try {
                // Drawing holds the holder's lock, so other code that locks the same holder waits
                // for the frame to finish.
                synchronized (holder) {
                    view.onDraw(canvas);
                }
            } finally {
                // In finally, so the canvas is posted and released even when onDraw throws.
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }
}
