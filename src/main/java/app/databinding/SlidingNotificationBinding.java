/*
 * Holds direct references to the sliding notification's container, background, description, pause
 * icon, menu and eight buttons, looked up once so callers skip repeated searches. inflate adds the
 * layout's views to a parent and binds them from that parent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannevo.complextimer.R;

/**
 * The views of R.layout.sliding_notification.
 */
public final class SlidingNotificationBinding {
    public final View root;
    public final FrameLayout container;
    public final View backgroundView;
    public final TextView textDescription;
    public final ImageView pauseButton;
    public final LinearLayout menu;
    public final Button button1;
    public final Button button2;
    public final Button btAlarms;
    public final Button btTts;
    public final Button btMute;
    public final Button btVibrate;
    public final Button btKeepScreenOn;
    public final Button btProximity;

    /**
     * Every lookup searches under root, so each id must be unique within it; an id that is not
     * found leaves its field null, since nothing here checks.
     */
    private SlidingNotificationBinding(View root) {
        this.root = root;
        container = root.findViewById(R.id.container);
        backgroundView = root.findViewById(R.id.backgroundView);
        textDescription = root.findViewById(R.id.textDescription);
        pauseButton = root.findViewById(R.id.pauseButton);
        menu = root.findViewById(R.id.menu);
        button1 = root.findViewById(R.id.button1);
        button2 = root.findViewById(R.id.button2);
        btAlarms = root.findViewById(R.id.btAlarms);
        btTts = root.findViewById(R.id.btTts);
        btMute = root.findViewById(R.id.btMute);
        btVibrate = root.findViewById(R.id.btVibrate);
        btKeepScreenOn = root.findViewById(R.id.btKeepScreenOn);
        btProximity = root.findViewById(R.id.btProximity);
    }

    public static SlidingNotificationBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is true, so the layout's views become children of parent and the inflater's
        // return value is not needed.
        inflater.inflate(R.layout.sliding_notification, parent, true);
        // The parent, not the layout's own top view, becomes root, so the binding searches the
        // whole parent group.
        return new SlidingNotificationBinding(parent);
    }
}
