/*
 * Hands one result from the thread that receives a platform response to a thread blocked in
 * waitForSet. set stores the result and wakes the waiter only after waitForSet has raised the
 * notify flag; if set comes first, mSet lets waitForSet return without waiting.
 */
package com.ll.melbelix.social.data;

import android.support.annotation.Nullable;

import java.io.Serializable;

public class SynchronizedResultLock implements Serializable {
    private SocialResult mResult = null;
    private Object mRequest;
    private boolean notifyIfNeed = false;
    private transient boolean mSet = false;

    public SynchronizedResultLock(@Nullable SocialResult result) {
        this.mResult = result;
    }

    public void set(SocialResult result) {
        this.mResult = result;
        synchronized (this) {
            mSet = true;
            notifyIfNeed();
        }
    }

    public void setRequestObject(Object object) {
        this.mRequest = object;
    }

    public Object getRequestObject() {
        return mRequest;
    }

    public SocialResult get() {
        return this.mResult;
    }

    /**
     * Interruptions are swallowed, so an interrupted waiter returns with whatever result is
     * stored, which may be null.
     */
    public void waitForSet() {
        synchronized (this) {
            try {
                notifyIfNeed = true;
                if (!mSet) {
                    wait();
                }
                mSet = false;
            } catch (Exception e) {

            }
        }
    }

    /**
     * Clears the flag after notifying, so a second call does nothing until waitForSet runs again.
     */
    public void notifyIfNeed() {
        synchronized (this) {
            if (notifyIfNeed) {
                try {
                    notify();
                    notifyIfNeed = false;
                } catch (Exception e) {

                }
            }
        }
    }

}
