/*
 * Contract whose zzdc() supplies the operation q resubmits after an UnsupportedApiCallException.
 */
package com.google.firebase.auth.a.a;

import com.google.android.gms.common.api.a_2;
import com.google.android.gms.common.api.internal.w;

public interface n<A extends a_2.b, ResultT> {

  public String zzda();

  public w<A, ResultT> zzdb();

  public n<A, ResultT> zzdc();
}
