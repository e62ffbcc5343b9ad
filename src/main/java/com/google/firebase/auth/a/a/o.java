/*
 * String predicate; l implements it with bounds checks on mapped integers.
 */
package com.google.firebase.auth.a.a;

public interface o {
    boolean zzbr(String checkerName);
}
