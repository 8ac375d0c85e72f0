/*
 * Firebase fills a one-time task from its node through these accessors. getDone and setDone map to
 * the key done, the key the user's data sets when a task has been completed.
 */
package com.velvidex.earningstar.Models;

public class OneTimeTask {
    private String name, weblink;
    private long points;
    private boolean done;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWeblink() {
        return weblink;
    }

    public void setWeblink(String weblink) {
        this.weblink = weblink;
    }

    public long getPoints() {
        return points;
    }

    public void setPoints(long points) {
        this.points = points;
    }

    public boolean getDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }
}
