/*
 * Turns auth requests into operation objects, runs them through inherited submit methods, and for
 * most of them returns a Task. Construction starts a background cs job, and its Future, kept in
 * apK, is what ia() hands back. Most public methods fill an operation by chaining zza(app),
 * zzf(user) and callback setters, submit it via zza or zzb, and pass the resulting task to a(...).
 * a(...) attaches q, so a failure with UnsupportedApiCallException is retried with the operation's
 * zzdc() substitute. Link and unlink first reject requests that the user's provider list rules
 * out, and the static a builds a zzl user from an account-info response.
 */
package com.google.firebase.auth.a.a;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.VisibleForTesting;
import com.google.android.gms.internal.firebase_auth.zzct;
import com.google.android.gms.internal.firebase_auth.zzdb;
import com.google.android.gms.internal.firebase_auth.zzdj;
import com.google.android.gms.internal.firebase_auth.zzjn;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.ActionCodeResult;
import com.google.firebase.auth.ActionCodeSettings;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.EmailAuthCredential;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.auth.internal.d;
import com.google.firebase.auth.internal.l;
import com.google.firebase.auth.internal.zzh;
import com.google.firebase.auth.internal.zzl;
import com.google.firebase.auth.internal.zzn;
import com.google.firebase.b_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class p extends i {

    /**
     * Future of the cs job started at construction; once this is assigned, ia() returns it, so
     * later calls share one result instead of starting another job.
     */
    private final Future<j<dj>> apK;
    @NonNull
    private final dj apJ;
    @NonNull
    private final Context apI;

    /**
     * Both fields must be stored before ia() runs, because ia() reads apI and apJ to build the cs
     * job; during this call apK is still null, so ia() takes its submitting branch here.
     */
    p(@NonNull Context appContext, @NonNull dj authSettings) {
        this.apI = appContext;
        this.apJ = authSettings;
        this.apK = ia();
    }

    @Override
    final Future<j<dj>> ia() {
        // apK is null only while the constructor is still running; after that, callers get the
        // same future and no new thread is created.
        if(apK != null) {
            return apK;
        } else {
            Context appContext = this.apI;
            dj authSettings = this.apJ;
            cs fetchArmor =
                    new cs(authSettings, appContext);
            // A fresh single-thread executor per job; shutdown() right after submit blocks further
            // submissions but lets the submitted cs task finish, after which the thread can
            // terminate.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            Future<j<dj>> future = executor.submit(fetchArmor);
            executor.shutdown();
            return future;
        }
    }

    /**
     * Builds ag for the user and string, setting the l callback through both zzb and zza; unlike
     * most methods here it submits through zza rather than zzb, as do the ac, ae and bh paths
     * further down.
     */
    public final Task<com.google.firebase.auth.e> zza(@NonNull b_2 app, @NonNull FirebaseUser user, @NonNull String str, @NonNull l callback) {
        ag anchorSel =
                (ag) new ag(str)
                        .zza(app)
                        .zzf(user)
                        .zzb(callback)
                        .zza(callback);
        return a(zza(anchorSel),anchorSel);
    }


    /**
     * Calls that take no user use a d callback and set it only through zzb; the task still passes
     * through a(...), so an unsupported-API failure can be retried.
     */
    public final Task<AuthResult> zza(@NonNull b_2 app, @NonNull String str, @NonNull d callback) {
        bt anchorSel =
                (bt) new bt(str)
                        .zza(app)
                        .zzb(callback);
        return a(zzb(anchorSel), anchorSel);
    }


    /**
     * Same shape as the previous method, with br carrying the credential and the nullable string.
     */
    public final Task<AuthResult> zza(@NonNull b_2 app, @NonNull AuthCredential authCredential, @Nullable String str, @NonNull d callback) {
        br anchorSel =
                (br) new br(authCredential, str)
                        .zza(app)
                        .zzb(callback);
        return a(zzb(anchorSel), anchorSel);
    }

    /**
     * aq and as (below) take identical inputs; aq yields Task<Void> while as yields
     * Task<AuthResult>, so the caller picks the overload by the result it needs.
     */
    public final Task<Void> zza(@NonNull b_2 app, @NonNull FirebaseUser user, @NonNull AuthCredential authCredential, @Nullable String str, @NonNull l callback) {
        aq anchorSel =
                (aq) new aq(authCredential, str)
                        .zza(app)
                        .zzf(user)
                        .zzb(callback)
                        .zza(callback);

        return a(zzb(anchorSel),anchorSel);
    }

    /**
     * User-bound operations set zzf(user) and pass the same l callback to both zzb and zza; every
     * user-bound method in this class sets both, so keep the pair together when adding one.
     */
    public final Task<AuthResult> zzb(@NonNull b_2 app, @NonNull FirebaseUser user, @NonNull AuthCredential authCredential, @Nullable String str, @NonNull l callback) {
        as anchorSel =
                (as) new as(authCredential, str)
                        .zza(app)
                        .zzf(user)
                        .zzb(callback)
                        .zza(callback);
        return a(zzb(anchorSel), anchorSel);
    }

    /**
     * bp takes only the nullable string and the d callback; no user is attached.
     */
    public final Task<AuthResult> zza(@NonNull b_2 app, @NonNull d callback, @Nullable String str) {
        bp anchorSel =
                (bp) new bp(str)
                        .zza(app)
                        .zzb(callback);
        return a(zzb(anchorSel), anchorSel);
    }

    public final void zza(@NonNull b_2 app, @NonNull zzdj request, @NonNull PhoneAuthProvider.a_2 callbacks, @Nullable Activity activity, @NonNull Executor executor) {
        // Returns nothing: the task from a(...) is discarded, so the caller gets no Task, and cq
        // receives the callbacks, the optional Activity and the Executor through its own zza.
        cq anchorSel =
                (cq) new cq(request)
                        .zza(app)
                        .zza(callbacks, activity, executor);
        a(zzb(anchorSel), anchorSel);
    }
    public final Task<Void> zza(@NonNull b_2 app, @NonNull FirebaseUser user, @NonNull UserProfileChangeRequest userProfileChangeRequest, @NonNull l callback) {
        // cm carries the profile-change request for the given user.
        cm anchorSel =
                (cm) new cm(userProfileChangeRequest)
                        .zza(app)
                        .zzf(user)
                        .zzb(callback)
                        .zza(callback);

        return a(zzb(anchorSel), anchorSel);
    }

    public final Task<Void> zzb(@NonNull b_2 app,  @NonNull FirebaseUser user, @NonNull String str, @NonNull l callback) {
        // cg and ci (next) are built the same way from a single string; only the operation class
        // differs, so the two are easy to confuse when editing.
        cg anchorSel =
                (cg) new cg(str)
                        .zza(app)
                        .zzf(user)
                        .zzb(callback)
                        .zza(callback);
        return a(zzb(anchorSel), anchorSel);
    }

    public final Task<Void> zzc(@NonNull b_2 app,  @NonNull FirebaseUser user, @NonNull String str, @NonNull l callback) {
        ci anchorSel =
                (ci) new ci(str)
                        .zza(app)
                        .zzf(user)
                        .zzb(callback)
                        .zza(callback);
        return a(zzb(anchorSel), anchorSel);
    }

    public final Task<Void> zza(@NonNull b_2 app,  @NonNull FirebaseUser user, @NonNull PhoneAuthCredential phoneAuthCredential, @NonNull l callback) {
        // ck carries only the PhoneAuthCredential for the user; bd and bf below also take a
        // nullable string.
        ck anchorSel =
                (ck) new ck(phoneAuthCredential)
                        .zza(app)
                        .zzf(user)
                        .zzb(callback)
                        .zza(callback);
        return a(zzb(anchorSel), anchorSel);
    }



    public final Task<AuthResult> zza(@NonNull b_2 app, @NonNull String str, @NonNull String str1, @NonNull String str2, @NonNull d callback) {
        // x and bv (next) both take three strings and a d callback; here all three are @NonNull,
        // while bv allows a null third string.
        x anchorSel =
                (x) new x(str, str1, str2)
                        .zza(app)
                        .zzb(callback);
        return a(zzb(anchorSel), anchorSel);
    }

    public final Task<AuthResult> zzb(@NonNull b_2 app, @NonNull String str, @NonNull String str1, @Nullable String str2, @NonNull d callback) {
        bv anchorSel =
                (bv) new bv(str, str1, str2)
                        .zza(app)
                        .zzb(callback);
        return a(zzb(anchorSel), anchorSel);
    }

    public final Task<AuthResult> zza(@NonNull b_2 app, @NonNull EmailAuthCredential emailAuthCredential, @NonNull d callback) {
        // bx receives the whole EmailAuthCredential rather than separate strings.
        bx anchorSel =
                (bx) new bx(emailAuthCredential)
                        .zza(app)
                        .zzb(callback);
        return a(zzb(anchorSel), anchorSel);
    }

    public final Task<Void> zza(@NonNull b_2 app, @NonNull FirebaseUser user, @NonNull String str, @NonNull String str1, @Nullable String str2, @NonNull l callback) {
        // ay (Task<Void>) and ba (Task<AuthResult>) take three strings for a user; ba's third
        // string is @NonNull, while ay's may be null.
        ay anchorSel =
                (ay) new ay(str, str1, str2)
                        .zza(app)
                        .zzf(user)
                        .zzb(callback)
                        .zza(callback);
        return a(zzb(anchorSel), anchorSel);
    }

    public final Task<AuthResult> zzb(@NonNull b_2 app, @NonNull FirebaseUser user, @NonNull String str, @NonNull String str1, @NonNull String str2, @NonNull l callback) {
        ba anchorSel =
                (ba) new ba(str, str1, str2)
                        .zza(app)
                        .zzf(user)
                        .zzb(callback)
                        .zza(callback);
        return a(zzb(anchorSel), anchorSel);
    }

    public final Task<Void> zza(@NonNull b_2 app, @NonNull FirebaseUser user, @NonNull EmailAuthCredential emailAuthCredential, @NonNull l callback) {
        // au and aw take the same EmailAuthCredential and user; au returns Task<Void>, aw
        // Task<AuthResult>.
        au anchorSel =
                (au) new au(emailAuthCredential)
                        .zza(app)
                        .zzf(user)
                        .zzb(callback)
                        .zza(callback);
        return a(zzb(anchorSel), anchorSel);
    }

    public final Task<AuthResult> zzb(@NonNull b_2 app, @NonNull FirebaseUser user, @NonNull EmailAuthCredential emailAuthCredential, @NonNull l callback) {
        aw anchorSel =
                (aw) new aw(emailAuthCredential)
                        .zza(app)
                        .zzf(user)
                        .zzb(callback)
                        .zza(callback);
        return a(zzb(anchorSel), anchorSel);
    }

    public final Task<AuthResult> zza(@NonNull b_2 app, @NonNull PhoneAuthCredential phoneAuthCredential, @Nullable String str, @NonNull d callback) {
        // bz takes a PhoneAuthCredential plus a nullable string with a d callback and no user.
        bz anchorSel =
                (bz) new bz(phoneAuthCredential, str)
                        .zza(app)
                        .zzb(callback);
        return a(zzb(anchorSel), anchorSel);
    }


    public final Task<Void> zza(@NonNull b_2 app, @NonNull FirebaseUser user, @NonNull PhoneAuthCredential phoneAuthCredential, @Nullable String str, @NonNull l callback) {
        // bd and bf take the same phone credential, string and user; bd yields Task<Void>, bf
        // Task<AuthResult>.
        bd anchorSel =
                (bd) new bd(phoneAuthCredential, str)
                        .zza(app)
                        .zzf(user)
                        .zzb(callback)
                        .zza(callback);
        return a(zzb(anchorSel), anchorSel);
    }

    public final Task<AuthResult> zzb(@NonNull b_2 app, @NonNull FirebaseUser user, @NonNull PhoneAuthCredential phoneAuthCredential, @Nullable String str, @NonNull l callback) {
        bf anchorSel =
                (bf) new bf(phoneAuthCredential, str)
                        .zza(app)
                        .zzf(user)
                        .zzb(callback)
                        .zza(callback);
        return a(zzb(anchorSel), anchorSel);
    }

    public final Task<com.google.firebase.auth.j> zza(@NonNull b_2 app, @NonNull String str, @Nullable String str1) {
        // ac and ae take only the app and two strings, with no user or callback, and are submitted
        // through zza like ag and bh.
        ac anchorSel =
                (ac) new ac(str, str1)
                        .zza(app);
        return a(zza(anchorSel), anchorSel);
    }

    public final Task<com.google.firebase.auth.l> zzb(@NonNull b_2 app, @NonNull String str, @Nullable String str1) {
        ae anchorSel =
                (ae) new ae(str, str1)
                        .zza(app);
        return a(zza(anchorSel), anchorSel);
    }

    public final Task<Void> zza(@NonNull b_2 app, @NonNull String str, @NonNull ActionCodeSettings actionCodeSettings, @Nullable String str1) {
        // Writes the request type into the caller's ActionCodeSettings before bl is built, so the
        // object passed in is changed; the type set here and the name string given to bl go
        // together.
        actionCodeSettings.zza(zzjn.PASSWORD_RESET);
        bl anchorSel =
                (bl) new bl(str, actionCodeSettings, str1, "sendPasswordResetEmail")
                        .zza(app);
        return a(zzb(anchorSel), anchorSel);
    }

    public final Task<Void> zzb(@NonNull b_2 app, @NonNull String str, @NonNull ActionCodeSettings actionCodeSettings, @Nullable String str1) {
        // Same bl path tagged EMAIL_SIGNIN; since the settings object is changed in place, reusing
        // one ActionCodeSettings for both calls leaves it holding whichever type was set last.
        actionCodeSettings.zza(zzjn.EMAIL_SIGNIN);
        bl anchorSel =
                (bl) new bl(str, actionCodeSettings, str1, "sendSignInLinkToEmail")
                        .zza(app);
        return a(zzb(anchorSel), anchorSel);
    }

    public final Task<Void> zza(@NonNull b_2 app, @Nullable ActionCodeSettings actionCodeSettings, @NonNull String str) {
        // ActionCodeSettings may be null here and goes to bj without being written to, unlike the
        // two methods above.
        bj anchorSel =
                (bj) new bj(str, actionCodeSettings)
                        .zza(app);
        return a(zzb(anchorSel), anchorSel);
    }

    public final Task<ActionCodeResult> zzc(@NonNull b_2 app, @NonNull String str, @Nullable String str1) {
        // t, r, co and v (below) take only the app and strings, with no callback; their results
        // are ActionCodeResult, Void, String and Void.
        t anchorSel =
                (t) new t(str, str1)
                        .zza(app);
        return a(zzb(anchorSel), anchorSel);
    }

    public final Task<Void> zzd(@NonNull b_2 app, @NonNull String str, @Nullable String str1) {
        r anchorSel =
                (r) new r(str, str1)
                        .zza(app);
        return a(zzb(anchorSel), anchorSel);
    }

    public final Task<String> zze(@NonNull b_2 app, @NonNull String str, @Nullable String str1) {
        co anchorSel =
                (co) new co(str, str1)
                        .zza(app);
        return a(zzb(anchorSel), anchorSel);
    }

    public final Task<Void> zza(@NonNull b_2 app, @NonNull String str, @NonNull String str1, @Nullable String str2) {
        v anchorSel =
                (v) new v(str, str1, str2)
                        .zza(app);
        return a(zzb(anchorSel), anchorSel);
    }
  /**
   * Links an auth credential to the user.
   *
   * @param app the auth app.
   * @param user the current user who all the credential will link to.
   * @param credential the auth credential.
   * @param callback a callback to handle the success and failure of the request.
   * @return a task represents the linking operation.
   */
  public final Task<AuthResult> zza(
          @NonNull b_2 app,
          @NonNull FirebaseUser user,
          @NonNull AuthCredential credential,
          @NonNull l callback) {
    // All four arguments are checked before the provider list is read, so a null argument fails
    // here rather than inside an operation.
    Preconditions.checkNotNull(app);
    Preconditions.checkNotNull(credential);
    Preconditions.checkNotNull(user);
    Preconditions.checkNotNull(callback);

    // Check if the credential is already linked to the user.
    List<String> providerIds = user.getProviders();
    // A null provider list skips this check. Example: providers ["password"] and a credential
    // whose getProvider() is "password" give an already-failed task with status 17015, and no
    // operation is built or submitted.
    if (providerIds != null && providerIds.contains(credential.getProvider())) {
      return Tasks.forException(cw.zzb(new Status(17015)));
    }
    // Check the 1st kind of the supported credential type, EmailAuthCredential.
    if (credential instanceof EmailAuthCredential) {
      EmailAuthCredential emailAuthCredential = (EmailAuthCredential) credential;
      // zzbz() selects ai when false and ao when true; both get the same credential, user and
      // callback, so only the operation class depends on it.
      if (!emailAuthCredential.zzbz()) {
        ai anchorSel =
                (ai) new ai(emailAuthCredential)
                        .zza(app)
                        .zzf(user)
                        .zzb(callback)
                        .zza(callback);
        return a(zzb(anchorSel),anchorSel);
      }
      ao anchorSel =
              (ao) new ao(emailAuthCredential)
                      .zza(app)
                      .zzf(user)
                      .zzb(callback)
                      .zza(callback);
      return a(zzb(anchorSel), anchorSel);
      // Check the 2nd supported credential type, PhoneAuthCredential.
    } else if (credential instanceof PhoneAuthCredential) {
      // Phone credentials take the single am path with no further branching.
      PhoneAuthCredential phoneAuthCredential = (PhoneAuthCredential) credential;
      // Phone auth sign in.
      am anchorSel =
              (am) new am(phoneAuthCredential)
                      .zza(app)
                      .zzf(user)
                      .zzb(callback)
                      .zza(callback);
      return a(zzb(anchorSel),anchorSel);
    } else {
      // For any other sign in scenarios, use generic credential request.
      Preconditions.checkNotNull(app);
      Preconditions.checkNotNull(credential);
      Preconditions.checkNotNull(user);
      Preconditions.checkNotNull(callback);

      // Any credential that is neither email nor phone falls through to ak with the base
      // AuthCredential.
      ak anchorSel =
              (ak) new ak(credential)
                      .zza(app)
                      .zzf(user)
                      .zzb(callback).zza(callback);

      return a(zzb(anchorSel), anchorSel);
    }
  }

  /**
   * Unlinks a credential from the user.
   *
   * @param app the auth app.
   * @param user the current user who all the credential will be unlinked to.
   * @param providerId the provider id of the credential to be unlinked from the user.
   * @param callback a callback to handle the success and failure of the request.
   * @return a task represents the unlinking operation.
   */
  public final Task<AuthResult> zzd(
          @NonNull b_2 app,
          @NonNull FirebaseUser user,
          @NonNull String providerId,
          @NonNull l callback) {
    Preconditions.checkNotNull(app);
    // checkNotEmpty also rejects null, which the String switch below needs, because switching on a
    // null String throws NullPointerException.
    Preconditions.checkNotEmpty(providerId);
    Preconditions.checkNotNull(user);
    Preconditions.checkNotNull(callback);

    // Check if the provider is already unlinked from the user.
    List<String> providerIds = user.getProviders();
    // && binds tighter than ||, so anonymous users are always rejected, while a null provider list
    // lets a non-anonymous user through. Example: providers ["google.com"] with providerId "phone"
    // fails with status 17016 carrying "phone".
    if (providerIds != null && !providerIds.contains(providerId) || user.isAnonymous()) {
      return Tasks.forException(cw.zzb(new Status(17016, providerId)));
    }

    switch (providerId) {
      // Only the exact id "password" selects cb, which is built without the id; every other id
      // goes to ce with the id attached.
      case "password": {
        cb anchorSel = (cb) new cb()
                .zza(app)
                .zzf(user)
                .zzb(callback)
                .zza(callback);
        return a(zzb(anchorSel), anchorSel);
      }
      default: {
        ce anchorSel = (ce) new ce(providerId)
                .zza(app)
                .zzf(user)
                .zzb(callback)
                .zza(callback);
        return a(zzb(anchorSel), anchorSel);
      }
    }
  }

  @NonNull
  public final Task<Void> zza(@NonNull b_2 firebaseApp,
                                @NonNull FirebaseUser user,
                                @NonNull l callback) {

    // bh takes nothing beyond app, user and callback, and is submitted through zza like ag.
    bh operation =
            (bh) new bh()
                    .zza(firebaseApp)
                    .zzf(user)
                    .zzb(callback)
                    .zza(callback);
    return a(zza(operation), operation);
  }

  @NonNull
  public final Task<Void> zza(@NonNull FirebaseUser user, @NonNull com.google.firebase.auth.internal.ac callback) {

    // z sets no app; it takes the user plus an internal ac callback, which it passes to both
    // setters.
    z operation =
            (z) new z()
                    .zzf(user)
                    .zzb(callback).zza(callback);

    return a(zzb(operation), operation);
  }

    /**
     * Sets the FirebaseUI version.
     */
  @NonNull
  public final Task<Void> setFirebaseUIVersion(@NonNull String version) {
    // bn holds only the version string; no app, user or callback is set, yet the task still passes
    // through a(...).
    bn operation =
            new bn(version);
    return a(zzb(operation), operation);
  }

    /**
     * Creates a user instance from the given account info response.
     */
  @VisibleForTesting
  @NonNull
  static zzl a(@NonNull b_2 appContext, @NonNull zzct getAccountInfoResponse) {
    // Validate input params.
    Preconditions.checkNotNull(appContext);
    Preconditions.checkNotNull(getAccountInfoResponse);
    // userInfos.
    List userInfos = new ArrayList<>();

    // The response itself becomes the first entry, tagged "firebase", so index 0 is the base
    // record and the provider entries follow in response order.
    userInfos.add(new zzh(getAccountInfoResponse, "firebase"));

    // providerInfos.
    List<zzdb> providerInfos = getAccountInfoResponse.zzdu();
    // A null or empty provider list leaves only the base entry; two provider infos give a
    // three-element list.
    if (providerInfos != null && !providerInfos.isEmpty()) {
      for (int i = 0; i < providerInfos.size(); i++) {
        userInfos.add(new zzh(providerInfos.get(i)));
      }
    }
    // Construct a new zzl.
    zzl user = new zzl(appContext, userInfos);
    // zzn takes the last sign-in timestamp first and the creation timestamp second; the new-user
    // flag and zzcv() are then copied onto the user.
    user.zza(new zzn(getAccountInfoResponse.getLastSignInTimestamp(), getAccountInfoResponse.getCreationTimestamp()));
    user.zzr(getAccountInfoResponse.isNewUser());
    user.zzb(getAccountInfoResponse.zzcv());
    return user;
  }

    /**
     * Continue with fallback task if the task failed with unsupported Api call exception.
     */
  @VisibleForTesting
  @NonNull
  private final <ResultT> Task<ResultT> a(
          @NonNull Task<ResultT> task,
          @NonNull n<cu, ResultT> operation) {

    // q runs once the task finishes, whether it succeeded or failed; the returned task is the
    // original unless it failed with UnsupportedApiCallException, in which case it is the task for
    // operation.zzdc().
    return task.continueWithTask(new q(this, operation));
  }

}
