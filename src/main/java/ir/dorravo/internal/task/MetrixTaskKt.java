package ir.dorravo.internal.task;

import androidx.lifecycle.y_2;

import h3.Pair;

import j3.Intrinsics;

import java.util.Arrays;

import o1.Data;

public final class MetrixTaskKt
{
    /**
     * Each pair's first element is cast to String, so a non-String key throws ClassCastException.
     */
    public static final Data taskDataOf(Pair... pairs) {
        Intrinsics.checkNotNullParameter(pairs, "pairs");
        y_2 builder = new y_2(2);
        // Copies the array so the loop is not affected if the caller's array is changed.
        Pair[] copied = (Pair[])Arrays.copyOf(pairs, pairs.length);
        Pair[] entries = copied;
        int index = 0;

        for(int count = copied.length; index < count; ++index) {
            Pair pair = entries[index];
            String key = (String) pair.first;
            Object value = pair.second;
            builder.c(value, key);
        }

        return builder.b();
    }
}
