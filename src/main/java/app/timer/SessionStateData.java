/*
 * Immutable holder of one int session state with value equality. Two instances are equal exactly
 * when their states match, the hash is Integer.hashCode of the state, and toString prints
 * SessionStateData(sessionState=N).
 */
package app.timer;

public final class SessionStateData {
    public final int sessionState;

    public SessionStateData(int sessionState) {
        this.sessionState = sessionState;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // instanceof also rejects null.
        if (!(other instanceof SessionStateData)) {
            return false;
        }
        SessionStateData sessionStateData = (SessionStateData) other;
        if (this.sessionState != sessionStateData.sessionState) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.sessionState);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("SessionStateData(sessionState=");
        sb.append(this.sessionState);
        sb.append(')');
        return sb.toString();
    }
}
