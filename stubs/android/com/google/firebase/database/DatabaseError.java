// Stand-in for a Firebase database error (see FirebaseDatabase); the in-memory tree raises none.
package com.google.firebase.database;

public class DatabaseError {
}
