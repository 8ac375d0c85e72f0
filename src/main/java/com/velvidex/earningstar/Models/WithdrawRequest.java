/*
 * Holds one withdrawal request: phone number, amount, a long isDone flag that starts at 0, and a
 * creation time in milliseconds. getDate turns that time into text with the default locale's
 * date-time format.
 */
package com.velvidex.earningstar.Models;

import java.text.DateFormat;
import java.util.Date;

public class WithdrawRequest {
    private String phoneNumber;
    private long amount;
    private long isDone = 0;
    /**
     * Set to the current time when the object is built; setTimestamp replaces it when a stored
     * value is read back in.
     */
    private long timestamp = System.currentTimeMillis();

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public long getIsDone() {
        return isDone;
    }

    public void setIsDone(long isDone) {
        this.isDone = isDone;
    }

    /**
     * The getter is named createdAt while the setter is setTimestamp, so written and read property
     * names differ.
     */
    public long getCreatedAt() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getDate() {
        return DateFormat.getDateTimeInstance().format(new Date(timestamp));
    }
}
