// Stand-in for firebase-auth's FirebaseAuth (not served here): signs in when the credential's code
// matches the one PhoneAuthProvider sent for its verification id.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private PhoneAuthCredential signedIn;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public synchronized Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        String code = PhoneAuthProvider.CODES.get(credential.verificationId);
        if (code == null || !code.equals(credential.getSmsCode())) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException(
                    "The verification code is invalid."));
        }
        PhoneAuthProvider.CODES.remove(credential.verificationId);
        signedIn = credential;
        return Tasks.forResult(new AuthResult());
    }

    public synchronized void signOut() {
        signedIn = null;
    }
}
