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
     * A null description throws when isStartTime is true. With isStartTime false the description
     * is ignored. The newline is added only when both parts are non-empty.
     */
    public static String combineDescriptions(String description, String extraSegmentInfo, boolean isStartTime) {
        String name = "";
        String prefix = "";
        if (isStartTime) {
            if (!description.equals("")) {
                prefix = description;
            }
            if (!description.equals("") && !"".equals(extraSegmentInfo)) {
                prefix = prefix.concat("\n");
            }
            name = prefix;
        }

        if (!"".equals(extraSegmentInfo)) {
            name = name + extraSegmentInfo;
        }
        return name;
    }
}
