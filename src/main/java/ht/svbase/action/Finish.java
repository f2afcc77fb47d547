/*
 * Callback handed to each Action; onFinish receives that action back.
 */
package ht.svbase.action;

public interface Finish {
    void onFinish(Action action);
}
