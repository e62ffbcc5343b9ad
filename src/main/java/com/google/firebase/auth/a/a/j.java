/*
 * Immutable holder pairing two h instances, both typed by the same k subtype, with one o check.
 */
package com.google.firebase.auth.a.a;

import com.google.android.gms.common.api.h;

final class j<O extends k> {
  public final h<O> apB;
  public final h<O> apC;
  public final o apD;

  public j(h<O> firstClient, h<O> secondClient, o check) {
    this.apB = firstClient;
    this.apC = secondClient;
    this.apD = check;
  }
}
