/*
 * Builds a WorkManager Data object from key-value pairs, putting each pair in array order so a
 * repeated key ends with its last value.
 */
package ir.dorravo.internal.task;

import kotlin.Pair;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

import androidx.work.Data;

public final class MetrixTaskKt
{
    public static final Data taskDataOf(Pair... pairs) {
        Intrinsics.checkNotNullParameter(pairs, "pairs");
        Data.Builder builder = new Data.Builder();
        Pair[] copied = Arrays.copyOf(pairs, pairs.length);
        int index = 0;

        for(int count = copied.length; index < count; ++index) {
            Pair pair = copied[index];
            // Each key must be a String, or the cast throws ClassCastException.
            String key = (String) pair.getFirst();
            Object value = pair.getSecond();
            builder.put(key, value);
        }

        return builder.build();
    }
}
