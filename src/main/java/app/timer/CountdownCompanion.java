package app.timer;

import serialapi.Serializer;

public final class CountdownCompanion {
    /**
     * Returns the shared serializer singleton instead of a new instance.
     */
    public final Serializer serializer() {
        return CountdownSerializer.INSTANCE;
    }
}
