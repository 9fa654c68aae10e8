// Stand-in for Google Play services' tasks (a sign-in service that can't be had here): a task
// that has already succeeded with its result. See the README.
package com.google.android.gms.tasks;

public class Task<T> {
    private final T result;

    public Task(T result) {
        this.result = result;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        // Calls the listener at once, unlike Play services, which posts it to the main thread.
        listener.onSuccess(result);
        return this;
    }
}
