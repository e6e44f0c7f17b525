/*
 * Repeats the click of a held button. Each run calls the owner's click listener on its pressedView
 * and posts itself again on the owner's handler after repeatInterval milliseconds.
 */
package app.timer;

/**
 * The repeat of a held button: it clicks the pressed view again and comes back after the repeat
 * interval, until the button is released. Kind 9 serves app.timer.RepeatTouchListener, kind 10
 * app.ui.RepeatTouchListener.
 */
public final class RepeatClickRunnable implements Runnable {
    public final int kind;
    public final Object owner;

    public RepeatClickRunnable(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void run() {
        if (kind == 9) {
            app.timer.RepeatTouchListener listener = (app.timer.RepeatTouchListener) owner;
            listener.listener.onClick(listener.pressedView);
            // Nothing here ends the chain; it stops only when this runnable is removed from the
            // handler, and a changed repeatInterval takes effect on the next post.
            listener.handler.postDelayed(this, listener.repeatInterval);
        } else {
            app.ui.RepeatTouchListener listener = (app.ui.RepeatTouchListener) owner;
            listener.onClickListener.onClick(listener.pressedView);
            listener.handler.postDelayed(this, listener.repeatInterval);
        }
    }
}
