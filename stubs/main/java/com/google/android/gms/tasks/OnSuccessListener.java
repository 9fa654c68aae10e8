// Stand-in for Google Play services' tasks (a sign-in service that can't be had here). See the
// README.
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
