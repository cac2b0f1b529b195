package ir.dorravo.internal;

import java.util.Locale;

public enum Environment {
    DEVELOPMENT, ALPHA, BETA, STABLE;

    private static final n3.a_2 $ENTRIES = j3.c_2.u(values());

    public static n3.a_2 getEntries() {
        return $ENTRIES;
    }

    @Override
    public String toString() {
        String name = name();
        Locale locale = Locale.getDefault();
        j3.c_2.l(locale, "getDefault(...)");
        // Uses the device's default locale, so STABLE is printed as "stable".
        String string = name.toLowerCase(locale);
        j3.c_2.l(string, "toLowerCase(...)");
        return string;
    }
}
