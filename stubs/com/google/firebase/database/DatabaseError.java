/* Stand-in for Firebase Realtime Database's DatabaseError; the in-memory stand-in never cancels a listener. */
package com.google.firebase.database;

/**
 * Empty; Firebase's DatabaseError carries a code and a message.
 */
public class DatabaseError {
}
