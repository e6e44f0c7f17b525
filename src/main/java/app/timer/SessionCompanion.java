/*
 * Returns the shared SessionSerializer, which reads and writes Session objects.
 */
package app.timer;

import kotlinx.serialization.KSerializer;

public final class SessionCompanion {
    public final KSerializer serializer() {
        return SessionSerializer.INSTANCE;
    }
}
