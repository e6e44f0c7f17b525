package app.timer;

/**
 * The host of the colour picker; ActCountdownEdition takes the chosen colour.
 */
public interface ColorDialogListener {
}
