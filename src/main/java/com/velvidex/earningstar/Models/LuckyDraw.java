/*
 * Holds one lucky draw: its id, its entry fee as a long, and two flags, isFull and wait, that both
 * start false. The flag accessors follow the getIsFull and getWait naming rather than the is
 * prefix.
 */
package com.velvidex.earningstar.Models;

public class LuckyDraw {
    private String drawId;
    private long entryFee;
    private boolean isFull=false, wait=false;

    public String getDrawId() {
        return drawId;
    }

    public void setDrawId(String drawId) {
        this.drawId = drawId;
    }

    public long getEntryFee() {
        return entryFee;
    }

    public void setEntryFee(long entryFee) {
        this.entryFee = entryFee;
    }

    public boolean getIsFull() {
        return isFull;
    }

    public void setIsFull(boolean isFull) {
        this.isFull = isFull;
    }
    public boolean getWait() {
        return wait;
    }

    public void setWait(boolean wait) {
        this.wait = wait;
    }
}
