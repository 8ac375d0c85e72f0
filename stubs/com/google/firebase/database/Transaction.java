/* Stand-in for Firebase Realtime Database's Transaction: a handler's change to one node's value. */
package com.google.firebase.database;

/**
 * Lacks Firebase's Transaction.abort(), which ends a transaction without committing.
 */
public class Transaction {

    public interface Handler {
        Result doTransaction(MutableData currentData);

        void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot currentData);
    }

    public static class Result {
        final MutableData data;

        Result(MutableData data) {
            this.data = data;
        }
    }

    public static Result success(MutableData resultData) {
        return new Result(resultData);
    }
}
