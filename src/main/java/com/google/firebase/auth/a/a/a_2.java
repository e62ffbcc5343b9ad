/*
 * Issues authentication calls. Most public methods check their required arguments with
 * Preconditions, build a request object, and pass it to the aps client's zza together with a
 * callback wrapper built from the caller's ct. Methods that need a current token go first through
 * the private a(String, dy). That method either hands a still-valid zzcz straight to the wrapper,
 * or sends an ao request and continues in h. The package-private a overloads start from a token
 * that is already resolved and send a lookup or update request, which then chains to ed, ee or ef.
 */
package com.google.firebase.auth.a.a;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.firebase_auth.aj;
import com.google.android.gms.internal.firebase_auth.am;
import com.google.android.gms.internal.firebase_auth.ao;
import com.google.android.gms.internal.firebase_auth.ap;
import com.google.android.gms.internal.firebase_auth.at;
import com.google.android.gms.internal.firebase_auth.az;
import com.google.android.gms.internal.firebase_auth.bd;
import com.google.android.gms.internal.firebase_auth.be;
import com.google.android.gms.internal.firebase_auth.bf;
import com.google.android.gms.internal.firebase_auth.bk;
import com.google.android.gms.internal.firebase_auth.bm;
import com.google.android.gms.internal.firebase_auth.zzct;
import com.google.android.gms.internal.firebase_auth.zzcz;
import com.google.android.gms.internal.firebase_auth.zzdr;
import com.google.android.gms.internal.firebase_auth.zzjn;
import com.google.firebase.auth.ActionCodeSettings;
import com.google.firebase.auth.EmailAuthCredential;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.auth.zzd;

/**
 * Holds no state beyond the two final fields set in the constructor. Results never come back as
 * return values; they go to the callback objects, each built with the caller's ct.
 */
public final class a_2 {
	/**
	 * Every request in this class is sent through this client: zza for request objects, and zzb
	 * for the raw access token in zzg.
	 */
	final dw aps;

	/**
	 * Read only in zza(zzdr, ct), where its zzdi() flag decides whether the request is changed.
	 */
	final cx apt;

	public a_2(@NonNull dw client, @NonNull cx config) {
		// Null dependencies are rejected here, so the later methods use both fields without
		// checks.
		this.aps = Preconditions.checkNotNull(client);
		this.apt = Preconditions.checkNotNull(config);
	}

	public final void zza(@NonNull String email, @NonNull ct authCallback) {
		// checkNotEmpty throws for a null or empty email, so nothing is sent and the callback is
		// never called on bad input.
		Preconditions.checkNotEmpty(email);
		Preconditions.checkNotNull(authCallback);
		ao request = new ao(email);
		this.aps.zza(request, new ab(this, authCallback));
	}

	public final void zzb(@NonNull String email, @NonNull ct authCallback) {
		Preconditions.checkNotEmpty(email);
		Preconditions.checkNotNull(authCallback);
		// Same shape as zza(String, ct), but with a bk request and the ej wrapper.
		bk request = new bk(email);
		this.aps.zza(request, new ej(this, authCallback));
	}

	public final void zza(@NonNull zzdr request, @NonNull ct authCallback) {
		Preconditions.checkNotNull(request);
		Preconditions.checkNotNull(authCallback);
		// The flag is copied only when true, so a false config leaves whatever value the request
		// already carries.
		if (this.apt.zzdi()) {
			request.zzq(this.apt.zzdi());
		}
		this.aps.zza(request, new eu(this, authCallback));
	}

	public final void zzc(@Nullable String idToken, @NonNull ct authCallback) {
		// Only the callback is checked here; idToken may be null and is passed to the bf
		// constructor as given.
		Preconditions.checkNotNull(authCallback);
		bf request = new bf(idToken);
		this.aps.zza(request, new c(this, authCallback));
	}

	public final void zza(@NonNull String idToken, @NonNull UserProfileChangeRequest userProfileChangeRequest, @NonNull ct authCallback) {
		Preconditions.checkNotEmpty(idToken);
		Preconditions.checkNotNull(userProfileChangeRequest);
		Preconditions.checkNotNull(authCallback);
		// Nothing is sent directly. d is built with the change request and callback, and a(String,
		// dy) gives it the resolved zzcz.
		a(idToken, new d(this, userProfileChangeRequest, authCallback));
	}

	public final void zza(@NonNull String idToken, @NonNull String password, @NonNull ct authCallback) {
		Preconditions.checkNotEmpty(idToken);
		Preconditions.checkNotEmpty(password);
		Preconditions.checkNotNull(authCallback);
		// As in the profile overload above, e holds the password until a(String, dy) supplies a
		// usable token.
		a(idToken, new e(this, password, authCallback));
	}

	public final void zzb(@NonNull String idToken, @NonNull String email, @NonNull ct authCallback) {
		Preconditions.checkNotEmpty(idToken);
		Preconditions.checkNotEmpty(email);
		Preconditions.checkNotNull(authCallback);
		a(idToken, new f(this, email, authCallback));
	}

	public final void zzc(@NonNull String idToken, @Nullable String displayName, @NonNull ct authCallback) {
		Preconditions.checkNotEmpty(idToken);
		Preconditions.checkNotNull(authCallback);
		// displayName may be null and is set as given. This path sends the raw token without the
		// validity check done in a(String, dy).
		bd request = new bd();
		request.zzco(idToken);
		request.zzcp(displayName);
		this.aps.zza(request, new g(this, authCallback));
	}

	// Uses the cached token when it is still valid, otherwise refreshes it first.
	private final void a(@NonNull String idToken, @NonNull dy<zzcz> successCallback) {
		Preconditions.checkNotNull(successCallback);
		Preconditions.checkNotEmpty(idToken);
		// Builds a zzcz from the raw token string so its validity can be checked locally.
		zzcz zzcfFromRaw = zzcz.zzcf(idToken);
		// A valid token skips the network: the wrapper's onSuccess runs on the calling thread
		// before this method returns.
		if (zzcfFromRaw.isValid()) {
			successCallback.onSuccess(zzcfFromRaw);
			return;
		}
		// Otherwise an ao request built from the token's zzr() value is sent, and h, built with
		// successCallback, receives the response.
		ao request = new ao(zzcfFromRaw.zzr());
		this.aps.zza(request, new h(this, successCallback));
	}

	public final void zza(@NonNull String email, @NonNull String password, @Nullable String tenantId, @NonNull ct authCallback) {
		Preconditions.checkNotEmpty(email);
		Preconditions.checkNotEmpty(password);
		Preconditions.checkNotNull(authCallback);
		// bf gets null as its third argument here; zzc(String, ct) uses the same class with only a
		// token.
		bf request = new bf(email, password, null, tenantId);
		this.aps.zza(request, new bc(this, authCallback));
	}

	public final void zzb(@NonNull String email, @NonNull String password, @Nullable String tenantId, @NonNull ct authCallback) {
		Preconditions.checkNotEmpty(email);
		Preconditions.checkNotEmpty(password);
		Preconditions.checkNotNull(authCallback);
		bm request = new bm(email, password, tenantId);
		this.aps.zza(request, new cd(this, authCallback));
	}

	public final void zza(@NonNull EmailAuthCredential emailAuthCredential, @NonNull ct authCallback) {
		Preconditions.checkNotNull(emailAuthCredential);
		Preconditions.checkNotNull(authCallback);
		// When zzby() is true, the credential is first resolved through a(String, dy) with zzbx(),
		// and dd carries it on. Otherwise it is sent at once as an am request.
		if (emailAuthCredential.zzby()) {
			a(emailAuthCredential.zzbx(), new dd(this, emailAuthCredential, authCallback));
		} else {
			a(new am(emailAuthCredential, null), authCallback);
		}
	}

	private final void a(@NonNull am request, @NonNull ct authCallback) {
		Preconditions.checkNotNull(request);
		Preconditions.checkNotNull(authCallback);
		this.aps.zza(request, new dz(this, authCallback));
	}

	final void a(@NonNull ct authCallback, @NonNull zzcz token, @NonNull bd request, @NonNull dx errorCallback) {
		Preconditions.checkNotNull(authCallback);
		Preconditions.checkNotNull(token);
		Preconditions.checkNotNull(request);
		Preconditions.checkNotNull(errorCallback);
		// A lookup built from the token's zzdw() value is sent first. ed holds the token, the bd
		// request and both callbacks for the response.
		ap lookupRequest = new ap(token.zzdw());
		this.aps.zza(lookupRequest, new ed(this, errorCallback, authCallback, token, request));
	}

	final void a(@NonNull ct authCallback, @NonNull zzcz token, @NonNull zzct credential, @NonNull bd request, @NonNull dx errorCallback) {
		Preconditions.checkNotNull(authCallback);
		Preconditions.checkNotNull(token);
		Preconditions.checkNotNull(credential);
		Preconditions.checkNotNull(request);
		Preconditions.checkNotNull(errorCallback);
		// Unlike the overload above, no lookup is made: the bd request is sent directly, and ee
		// also keeps the credential.
		this.aps.zza(request, new ee(this, request, credential, authCallback, token, errorCallback));
	}

	// Builds a new token when the response carries both tokens, else keeps the given one.
	private static zzcz a(@NonNull zzcz token, @NonNull be response) {
		Preconditions.checkNotNull(token);
		Preconditions.checkNotNull(response);
		String idToken = response.getIdToken();
		String refreshToken = response.zzr();
		if (TextUtils.isEmpty(idToken) || TextUtils.isEmpty(refreshToken)) {
			return token;
		}
		long expiresIn = response.zzs();
		// expiresIn is boxed for the zzcz constructor, and zzdx() is carried over from the old
		// token, so only the two token strings and the expiry change.
		return new zzcz(refreshToken, idToken, Long.valueOf(expiresIn), token.zzdx());
	}

	final void a(@NonNull zzcz token, @Nullable String email, @Nullable String password, @Nullable Boolean flag, @Nullable zzd authInfo, @NonNull ct authCallback, @NonNull dx errorCallback) {
		Preconditions.checkNotNull(token);
		Preconditions.checkNotNull(errorCallback);
		Preconditions.checkNotNull(authCallback);
		ap lookupRequest = new ap(token.zzdw());
		// Each nullable argument reaches ef unchanged. The lookup matches a(ct, zzcz, bd, dx), but
		// ef gets the separate update fields instead of a prepared request.
		this.aps.zza(lookupRequest, new ef(this, errorCallback, password, email, flag, authInfo, authCallback, token));
	}

	public final void zzd(@NonNull String idToken, @Nullable String provider, @NonNull ct authCallback) {
		Preconditions.checkNotEmpty(idToken);
		Preconditions.checkNotNull(authCallback);
		// provider may be null; only idToken and the callback are checked.
		aj request = new aj(idToken, provider);
		this.aps.zza(request, new eg(this, authCallback));
	}

	public final void zza(@NonNull String email, @NonNull ActionCodeSettings setting, @Nullable String tenantId, @NonNull ct authCallback) {
		Preconditions.checkNotEmpty(email);
		Preconditions.checkNotNull(authCallback);
		// zzbf maps the settings' request type to a zzjn. When it yields null, the request falls
		// back to OOB_REQ_TYPE_UNSPECIFIED instead of failing.
		zzjn requestType = zzjn.zzbf(setting.getRequestType());
		at request = requestType != null ? new at(requestType) : new at(zzjn.OOB_REQ_TYPE_UNSPECIFIED);
		request.zzcb(email);
		request.zza(setting);
		// tenantId is set even when null.
		request.zzcd(tenantId);
		this.aps.zza(request, new eh(this, authCallback));
	}

	public final void zza(@NonNull String idToken, @Nullable ActionCodeSettings codeSettings, @NonNull ct authCallback) {
		Preconditions.checkNotEmpty(idToken);
		Preconditions.checkNotNull(authCallback);
		// The type is fixed to VERIFY_EMAIL, and the id token goes through zzcc instead of the
		// zzcb email setter used above. Settings are applied only when given.
		at request = new at(zzjn.VERIFY_EMAIL);
		request.zzcc(idToken);
		if (codeSettings != null) {
			request.zza(codeSettings);
		}
		this.aps.zza(request, new ei(this, authCallback));
	}

	public final void zze(@NonNull String token, @Nullable String categoryId, @NonNull ct authCallback) {
		Preconditions.checkNotEmpty(token);
		Preconditions.checkNotNull(authCallback);
		// The second az argument is null here, while zzc(String, String, String, ct) fills it with
		// the verification code.
		az request = new az(token, null, categoryId);
		this.aps.zza(request, new ek(this, authCallback));
	}

	public final void zzc(@NonNull String verificationId, @NonNull String verificationCode, @Nullable String provider, @NonNull ct authCallback) {
		Preconditions.checkNotEmpty(verificationId);
		Preconditions.checkNotEmpty(verificationCode);
		Preconditions.checkNotNull(authCallback);
		az request = new az(verificationId, verificationCode, provider);
		this.aps.zza(request, new el(this, authCallback));
	}

	public final void zzd(@NonNull String categoryId, @NonNull String idToken, @NonNull String verificationCode, @NonNull ct authCallback) {
		Preconditions.checkNotEmpty(categoryId);
		Preconditions.checkNotEmpty(idToken);
		Preconditions.checkNotEmpty(verificationCode);
		Preconditions.checkNotNull(authCallback);
		a(verificationCode, new em(this, categoryId, idToken, authCallback));
	}

	public final void zza(@NonNull String idToken, @NonNull zzdr request, @NonNull ct authCallback) {
		Preconditions.checkNotEmpty(idToken);
		Preconditions.checkNotNull(request);
		Preconditions.checkNotNull(authCallback);
		// en holds the request until a(String, dy) resolves the token.
		a(idToken, new en(this, request, authCallback));
	}

	public final void zzd(@NonNull String provider, @NonNull ct authCallback) {
		Preconditions.checkNotEmpty(provider);
		Preconditions.checkNotNull(authCallback);
		a(provider, new ep(this, authCallback));
	}

	public final void zzf(@NonNull String idToken, @NonNull String token, @NonNull ct authCallback) {
		Preconditions.checkNotEmpty(idToken);
		Preconditions.checkNotEmpty(token);
		Preconditions.checkNotNull(authCallback);
		a(token, new eq(this, idToken, authCallback));
	}

	public final void zze(@NonNull String idToken, @NonNull ct authCallback) {
		Preconditions.checkNotEmpty(idToken);
		Preconditions.checkNotNull(authCallback);
		a(idToken, new es(this, authCallback));
	}

	public final void zzf(@NonNull String idToken, @NonNull ct authCallback) {
		Preconditions.checkNotEmpty(idToken);
		Preconditions.checkNotNull(authCallback);
		a(idToken, new ev(this, authCallback));
	}

	public final void zzg(@Nullable String accessToken, @NonNull ct authCallback) {
		Preconditions.checkNotNull(authCallback);
		// Only the callback is checked; accessToken may be null and goes through aps.zzb, the only
		// call here that does not use aps.zza.
		this.aps.zzb(accessToken, new b(this, authCallback));
	}
}
