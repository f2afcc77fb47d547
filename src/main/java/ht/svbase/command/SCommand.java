/*
 * Base for commands run by an SCommandManager. execute hands the command to its manager. A
 * synchronous command is then closed at once, while an asynchronous one must fire
 * Cmd_Completed_Msg or call close itself. Listeners receive every fireListener message in the
 * order they were added; the manager adds one that retires the command on completion.
 */
package ht.svbase.command;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * ClassName: SCommand <br>
 * Description: 命令基类 <br>
 */
public abstract class SCommand {
    public static int Cmd_Completed_Msg = 1;// 完成
    public static int Cmd_Prompt_Msg = 2;// 提示

    private SCommandManager cmdMng;// 命令管理器
    private String name;// 命令名称
    private boolean isAsyncExecute = false;
    private List<SCommandListener> listeners = new ArrayList<SCommandListener>();

    public SCommand() {

    }

    public void addListener(SCommandListener listener) {
        listeners.add(listener);
    }

    // 命令执行完成时结束命令
    public void close() {
        if (getManager() != null) {
            getManager().complete(this);
        }
        fireListener(Cmd_Completed_Msg);
    }

    // 执行命令，注意执行完要结束命令
    public void execute() {
        // setManager must have been called first, which every addCommand overload does.
        getManager().run(this);
        if (!isAsyncExecute()) {
            close();
        }
    }

    // 取消命令
    public void cancel() {
    }

    public SCommandManager getManager() {
        return cmdMng;
    }

    public String getName() {
        if (name == null) {
            // Defaults to the simple class name, for example "OpenFileCommand", which is what the
            // manager's history records.
            name = getClass().getSimpleName();
        }
        return name;
    }

    public boolean isAsyncExecute() {
        return isAsyncExecute;
    }

    protected abstract void onExecute();

    protected abstract void onPostExecute();

    protected abstract void onPriExecute();

    public void setAsyncExecute(boolean isAsync) {
        this.isAsyncExecute = isAsync;
    }

    public void setManager(SCommandManager manager) {
        cmdMng = manager;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * onTouchHandle : Touch事件处理 <br>
     *
     * @return True代表事件中断，否则继续处理
     */
    public boolean onTouchHandle(Object source, MotionEvent e) {
        return false;
    }

    // //////////////*********事件相关*******//////////////
    protected void fireListener(int messageID) {
        // Listeners are called on whichever thread fires, including the AsyncTask's background
        // thread.
        for (SCommandListener listener : listeners) {
            listener.onHandle(this, messageID);
        }
    }
}
