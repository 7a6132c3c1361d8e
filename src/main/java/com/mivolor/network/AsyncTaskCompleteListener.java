package com.mivolor.network;

/**
 * Receives the result of a background request together with the request type it was made for.
 */
public interface AsyncTaskCompleteListener<T> {
    void onTaskComplete(T result, int requestType);
}
