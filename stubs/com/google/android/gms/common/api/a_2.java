// Stand-in for Play services' Api (obfuscated name) with its nested ApiOptions (d) and AnyClient (b): only the members that
// com/google/firebase/auth/a/a uses; it does no work.
package com.google.android.gms.common.api;

public final class a_2<O extends a_2.d> {
    public interface d {
    }

    public interface b {
    }
}
