/*
 * Gives access to the shared CountdownSerializer instance for Countdown.
 */
package app.timer;

import kotlinx.serialization.KSerializer;

public final class CountdownCompanion {
    public final KSerializer serializer() {
        return CountdownSerializer.INSTANCE;
    }
}
