// Stand-in for the Firebase sign-in service, which can't be reached here: nobody is signed in to it,
// so signing out has nothing to undo.
package com.google.firebase.auth;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public void signOut() {
    }
}
