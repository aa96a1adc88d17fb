// Stand-in for firebase-auth's AuthResult (not served here): the result of a sign-in.
package com.google.firebase.auth;

public class AuthResult {
    AuthResult() {
    }
}
