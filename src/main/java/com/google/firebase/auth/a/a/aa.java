/*
 * Dispatches a pending z request to the service, storing a dv built with the completion source in
 * z's are field before the call is made.
 */
package com.google.firebase.auth.a.a;

import android.os.RemoteException;

import com.google.android.gms.internal.firebase_auth.zzas;

final class aa implements com.google.android.gms.common.api.internal.r {

	private final z apV;

	aa(z pendingRequest) {
		this.apV = pendingRequest;
	}

	@Override
	public final void accept(Object client, Object completionSource) throws RemoteException {
		z pendingRequest = this.apV;
		cu authResponse = (cu) client;
		pendingRequest.are = new dv<>(pendingRequest, (com.google.android.gms.tasks.l) completionSource);
		// arp chooses the call: zzg receives arb.zzch() directly, while zza receives it wrapped in
		// zzas.
		if (pendingRequest.arp) {
			authResponse.zzdh().zzg(pendingRequest.arb.zzch(), pendingRequest.ara);
		} else {
			authResponse.zzdh().zza(new zzas(pendingRequest.arb.zzch()), pendingRequest.ara);
		}
	}
}
