// Stand-in for Firebase Realtime Database's ValueEventListener (com.google.firebase:firebase-database,
// not served here). The in-memory database never cancels, so only onDataChange is declared.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);
}
