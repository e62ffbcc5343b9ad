/*
 * Adapts a dy result to a ct callback; the a_2 argument is not kept.
 */
package com.google.firebase.auth.a.a;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.firebase_auth.zzcz;

final class ab implements dy {

	private final ct apu;

	ab(a_2 authRequestManager, ct callback) {
		this.apu = callback;
	}

	@Override
	public final void zzbp(@Nullable String status) {
		// The nullable status string becomes a Status through zzct before reaching onFailure.
		Status failure = com.google.firebase.auth.internal.x.zzct(status);
		this.apu.onFailure(failure);
	}

	@Override
	public final void onSuccess(@NonNull Object obj) {
		this.apu.zzb((zzcz) obj);
	}
}
