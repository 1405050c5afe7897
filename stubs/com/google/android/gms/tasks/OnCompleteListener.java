// Stand-in for Play services' OnCompleteListener (play-services-tasks, kept out with the Firebase stand-ins).
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
