/*
 * Base for commands run in the background: isAsyncExecute is always true, so SCommandManager runs
 * onAsyncExecute inside an AsyncTask.
 */
package ht.svbase.command;

/**
 * ClassName: SAsyncCommand <br>
 * Description: 异步命令基类 <br>
 */
public abstract class SAsyncCommand extends SCommand {
    @Override
    protected void onExecute() {
        onAsyncExecute();
    }

    @Override
    public boolean isAsyncExecute() {
        return true;
    }

    protected abstract void onAsyncExecute(String... params);

    @Override
    protected void onPostExecute() {

    }

    @Override
    protected void onPriExecute() {

    }
}
