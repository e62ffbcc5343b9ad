/*
 * Bounds check on mapped integers: zzbr reads the input's value from the map, treating a missing
 * key as 0, and tests it against both bounds.
 */
package com.google.firebase.auth.a.a;

import android.support.annotation.NonNull;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.VisibleForTesting;

import java.util.Map;

@VisibleForTesting
final class l implements o {
    private final int apF;
    private final int apG;
    private final Map<String, Integer> apH;

    public l(int lowerBound, int upperBound, @NonNull Map<String, Integer> map) {
        this.apF = lowerBound;
        this.apG = upperBound;
        this.apH = Preconditions.checkNotNull(map);
    }

    @Override
    public final boolean zzbr(String input) {
        // Example with lower 2 and upper 5: a key mapped to 3 passes, while a missing key reads as
        // 0 and fails; lower 3 with upper 3 rejects every input.
        int x = apF;
        int y = apG;
        // A zero lower bound accepts everything; otherwise the stored count must lie in (lower, upper].
        return
                x == 0
                        ? true
                        : y <= x
                        ? false
                        : (apH.get(input)==null ? 0 : apH.get(input).intValue()) > apF && y >=
                        (apH.get(input)==null ? 0 : apH.get(input).intValue());
    }
}
