/*
 * Keeps a CountdownTimer in step with the elapsed-realtime clock by rescheduling one
 * self-addressed message. Each message reads the time left, then either ticks the timer and books
 * the next message or finishes the timer.
 */
package app.compat;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import app.timer.CountdownTimer;

/**
 * Drives a CountdownTimer on the main thread. Message 1 ticks it with the time left, again each
 * time the rounded seconds change, and finishes the step when no time is left.
 */
public final class CountdownHandler extends Handler {
    public final CountdownTimer timer;

    public CountdownHandler(CountdownTimer timer) {
        super(Looper.getMainLooper());
        this.timer = timer;
    }

    @Override
    public void handleMessage(Message msg) {
        // Locking on the timer keeps running and targetTime fixed between the check and the tick,
        // and a message handled while running is false does nothing.
        synchronized (timer) {
            if (msg.what != 1 || !timer.running) {
                return;
            }
            long left = timer.targetTime - SystemClock.elapsedRealtime();
            if (left <= 0) {
                // The planned end is passed, not the possibly later moment this message ran.
                timer.finishTimer(timer.targetTime);
                return;
            }
            // Example: with 2300 ms left the next message comes 801 ms later, at 1499 ms left,
            // just after the rounded seconds drop from 2 to 1.
            timer.onTick(left);
            // The rounded seconds change at each half second, the last time at zero.
            sendMessageDelayed(obtainMessage(1), left < 500 ? left : (left - 500) % 1000 + 1);
        }
    }
}
