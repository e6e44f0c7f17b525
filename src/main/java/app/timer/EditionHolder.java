/*
 * Keeps a reference to a countdown editor activity for later use.
 */
package app.timer;

import com.lannevo.complextimer.ActCountdownEdition;

public final class EditionHolder {
    public final ActCountdownEdition edition;

    public EditionHolder(ActCountdownEdition actCountdownEdition) {
        this.edition = actCountdownEdition;
    }
}
