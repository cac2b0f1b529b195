/*
 * Lists the deployment stages; toString renders each constant as its lowercased name, so BETA
 * prints as "beta".
 */
package ir.dorravo.internal;

import java.util.Locale;

public enum Environment {
    DEVELOPMENT, ALPHA, BETA, STABLE;

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }

    @Override
    public String toString() {
        String name = name();
        // Lowercasing uses the default locale, so the result follows that locale's case rules.
        Locale locale = Locale.getDefault();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(locale, "getDefault(...)");
        String string = name.toLowerCase(locale);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(string, "toLowerCase(...)");
        return string;
    }
}
