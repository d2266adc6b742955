// Stand-in for Google Sign-In, a sign-in service. The sign-in screen is the run's part: it answers
// the activity's sign-in intent with the account it signs in with, as the extras "email" and "name"
// (see resultFor); an answer without them is a player who backed out.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    static GoogleSignInAccount lastSignedIn;

    /** What the sign-in screen answers once the player chose this account. */
    public static Intent resultFor(String email, String name) {
        return new Intent().putExtra("email", email).putExtra("name", name);
    }

    static GoogleSignInAccount accountIn(Intent data) {
        String email = data == null ? null : data.getStringExtra("email");
        return email == null ? null : new GoogleSignInAccount(email, data.getStringExtra("name"));
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        // Kept in memory only, while Google Sign-In stores the account on the device.
        return lastSignedIn;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInAccount account = accountIn(data);
        if (account == null) return Task.forException(new ApiException(12501));
        lastSignedIn = account;
        return Task.forResult(account);
    }
}
