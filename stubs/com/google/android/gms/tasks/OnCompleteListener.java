/*
 * Stand-in for Play services' task listener (Google's repository is not reachable here).
 */
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
