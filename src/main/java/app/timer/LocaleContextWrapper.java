package app.timer;

import android.content.Context;
import android.content.ContextWrapper;


import java.util.Locale;

public final class LocaleContextWrapper extends ContextWrapper {
    public final boolean isRussian;

    public LocaleContextWrapper(Context context) {
        super(context);

        isRussian = Locale.getDefault().getLanguage().equals("ru");
    }

    /**
     * A null description throws when showDescription is true. With showDescription false the description
     * is ignored. The newline is added only when both parts are non-empty.
     */
    public static String combineDescriptions(String description, String counterLabel, boolean showDescription) {
        String result = "";
        String prefix = "";
        if (showDescription) {
            if (!description.equals("")) {
                prefix = description;
            }
            if (!description.equals("") && !"".equals(counterLabel)) {
                prefix = prefix.concat("\n");
            }
            result = prefix;
        }

        if (!"".equals(counterLabel)) {
            result = result + counterLabel;
        }
        return result;
    }
}
