/*
 * Value object pairing an alarms state code with a notification-origin flag, with equality,
 * hashing and text all built from both fields.
 */
package app.timer;

import util.OrderUtil;

public final class AlarmsStateData {
    public final boolean fromNotification;
    public final int alarmsState;

    @Override
    public final int hashCode() {
        // Mixes both fields, so objects that equals treats as equal get the same hash; a true flag
        // adds 31 on top of the state's OrderUtil.ordinal value.
        return (this.fromNotification ? 1 : 0) * 31 + OrderUtil.ordinal(this.alarmsState);
    }

    @Override
    public final String toString() {
        boolean fromNotification = this.fromNotification;
        return "AlarmsStateData(fromNotification=" + fromNotification + ", alarmsState=" + this.alarmsState + ")";
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof AlarmsStateData) {
                AlarmsStateData data = (AlarmsStateData)other;
                if (this.fromNotification == data.fromNotification && this.alarmsState == data.alarmsState) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * This constructor sets fromNotification to true, so every instance made through it reports a
     * notification origin.
     */
    public AlarmsStateData(int alarmsState) {
        this.fromNotification = true;
        this.alarmsState = alarmsState;
    }
}
