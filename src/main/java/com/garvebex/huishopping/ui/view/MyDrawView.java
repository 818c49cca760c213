/*
 * Drives a redraw loop for subclasses. The first onDraw starts a background thread that repeatedly
 * calls Logic and postInvalidate. While that thread is held, each later onDraw hands the canvas to
 * DrowSomething. The pause between passes is time milliseconds, which is 10 unless a constructor
 * sets it.
 */
package com.garvebex.huishopping.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * 执行重绘的类
 */

public abstract class MyDrawView extends View{
    /**
     * Sleep in milliseconds between loop passes, read by the worker thread.
     */
    private int time=10;
    public MyDrawView(Context context) {
        super(context);
    }

    public MyDrawView(Context context,int time) {
        super(context);
        this.time = time;
    }

    public MyDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyDrawView(Context context, AttributeSet attrs, int time) {
        super(context, attrs);
        this.time = time;
    }

    /**
     * Non-null only while a loop is running; both onDraw and onDetachedFromWindow read and reset
     * it.
     */
    private MyThread myThread;
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        // The first draw after an attach only starts the loop and draws nothing itself; real
        // drawing begins with the redraws the loop requests.
        if (myThread == null) {
            myThread = new MyThread();
            myThread.start();
        } else {
            DrowSomething(canvas);
        }
    }

    /**
     * Loop: run Logic, request a redraw, then sleep for time milliseconds, until interrupted.
     */
    class MyThread extends Thread {
        @Override
        public void run() {
            super.run();
            boolean isAlive = true;
            while (isAlive) {
                Logic();
                // postInvalidate rather than invalidate, because this runs off the UI thread.
                postInvalidate();
                try {
                    sleep(time);
                } catch (InterruptedException e) {
                    // Interrupted when the view leaves its window.
                    isAlive = false;
                }
            }
        }
    }

    /** Ends the loop; the next onDraw after a new attach starts another. */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (myThread != null) {
            myThread.interrupt();
            myThread = null;
        }
    }

    /**
     * Called on the UI thread from onDraw with the view's canvas.
     */
    public abstract void DrowSomething(Canvas canvas);

    /**
     * Runs on the worker thread before each redraw request, so any state it changes is read by
     * DrowSomething on another thread.
     */
    public abstract void Logic();

}
