/*
 * Runs queued actions one by one on a single background thread. The queue is static, holds at most
 * 100 actions, and is shared by the one instance. The first call to getInstance creates that
 * instance, keeps its Actions argument in a static field and starts the worker thread; later calls
 * ignore their argument. Do() adds an action to the queue. The worker polls over and over, and for
 * each action it takes it calls before, the action's Do, then after.
 */
package ht.svbase.action;

import ht.svbase.util.UIHelper;
import ht.svbase.util.log.Log;

import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

public class ActionHandler {

    private static int MAX = 100;
    /**
     * The capacity is taken from MAX once, when the class loads, so changing MAX later does not
     * resize the queue.
     */
    private volatile static Queue<Action> queue = new ArrayBlockingQueue<Action>(MAX);
    private static ActionHandler mInstance = null;

    private static Actions actions = null;

    private ActionHandler(Actions actions) {
        this.actions = actions;
    }

    public static ActionHandler getInstance(Actions actions) {
        if (UIHelper.isNull(mInstance)) {
            synchronized (ActionHandler.class) {
                if (UIHelper.isNull(mInstance)) {
                    mInstance = new ActionHandler(actions);
                    // The worker is started only inside the locked second null check, so only one
                    // thread is ever started.
                    run();
                }
            }
        }
        return mInstance;
    }

    /**
     * Drops only actions still waiting in the queue; an action the worker has already polled still
     * runs.
     */
    public void clear() {
        queue.clear();
    }

    // Worker thread that keeps polling the queue and executes queued actions
    private static void run() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                do {
                    // poll returns null at once when the queue is empty, so the loop keeps
                    // spinning instead of waiting.
                    final Action task = queue.poll();
                    if (UIHelper.notNull(task)) {
                        before(task);
                        task.Do();
                        after(task);
                    }
                } while (true);
            }
        }).start();
        Log.e("start run!!!");
    }

    /**
     * Returns false for a null action or when 100 actions are already pending, because offer on a
     * full ArrayBlockingQueue fails instead of blocking.
     */
    public boolean Do(Action task) {
        if (UIHelper.notNull(task)) {
            synchronized (ActionHandler.class) {
                return queue.offer(task);
            }
        } else {
            Log.sLogError("action is null");
        }
        return false;
    }

    /**
     * Called on the worker thread just before each action's Do(), and after() just after it; both
     * bodies are empty.
     */
    public static void before(Action action) {

    }

    public static void after(Action action) {

    }

}
