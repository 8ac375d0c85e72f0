/*
 * Firebase runs this handler against the live value at its node and may run it again if that value
 * changed meanwhile. So points are added to the current total, not to a stale one.
 */
package com.velvidex.earningstar.Listeners;

import android.support.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

/** Adds points to the wallet value that the database holds, not to a copy read earlier. */
public class AddPointsTransaction implements Transaction.Handler {

    private final long points;

    public AddPointsTransaction(long points) {
        this.points = points;
    }

    @NonNull
    @Override
    public Transaction.Result doTransaction(@NonNull MutableData mutableData) {
        // A missing node reads as null and counts as 0. For example, with a stored 150 and points
        // 7 the result is 157.
        Long wallet = mutableData.getValue(Long.class);
        mutableData.setValue((wallet == null ? 0 : wallet) + points);
        return Transaction.success(mutableData);
    }

    @Override
    public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {
    }
}
