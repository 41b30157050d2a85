/* Stand-in for the Firebase Realtime Database client: the in-memory tree reports no errors. */
package com.google.firebase.database;

public class DatabaseError {
}
