// Stand-in for Firebase Auth's AuthResult: the activity reads the user from FirebaseAuth instead.
package com.google.firebase.auth;

public class AuthResult {
}
