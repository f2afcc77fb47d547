/*
 * Keeps the pending commands of one SView, runs each one either synchronously or in an AsyncTask,
 * and records the names of finished commands. run adds a command to commandList once and attaches
 * cmdListener. On Cmd_Completed_Msg, cmdListener calls complete, which moves the command's name
 * into historyList. An asynchronous command gets onPriExecute on the main thread, then its body in
 * the background while the SView's monitor is held, then onPostExecute back on the main thread.
 */
package ht.svbase.command;

import android.os.AsyncTask;

import ht.svbase.views.SView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * ClassName: SCommandManager <br>
 * Description: 命令管理器 <br>
 */
public class SCommandManager
{
  private SView sview;// 所属视图
  /**
   * This class never changes the flag itself; it changes only through setBusy.
   */
  private boolean isBusy = false;

  /* Command是否处理完 */
  public boolean isBusy()
  {
    return isBusy;
  }

  public void setBusy(boolean isBusy)
  {
    this.isBusy = isBusy;
  }

  private SCommandListener cmdListener = new SCommandListener()
  {
    @Override
    public void onHandle(SCommand cmd, int what)
    {
      if (what == SCommand.Cmd_Prompt_Msg)// 提示事件
      {

      }
      else if (what == SCommand.Cmd_Completed_Msg)// 完成
      {
        complete(cmd);
      }
    }
  };

  private List<SCommand> commandList = new ArrayList<SCommand>();// 待处理命令列表
  private List<String> historyList = new ArrayList<String>();// 历史命令列表
  private Set<SCommand> listenedSet = Collections.newSetFromMap(new WeakHashMap<SCommand, Boolean>());

  public SCommandManager()
  {

  }

  public SCommandManager(SView view)
  {
    setSView(view);
  }

  public SCommand addCommand(Class<?> cls)
  {
    SCommand cmd = null;
    try
    {
      // Needs an accessible no-argument constructor. On failure, the error is printed and null is
      // returned, so runCommand(Class) then hits a NullPointerException, which it catches and
      // shows as a message.
      cmd = (SCommand) cls.newInstance();
      cmd.setManager(this);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return cmd;
  }

  public SCommand addCommand(SCommand cmd)
  {
    cmd.setManager(this);
    return cmd;
  }

  public SCommand addCommand(String cmdClsName) throws Exception
  {
    Class<?> cls = Class.forName(cmdClsName);
    SCommand cmd = (SCommand) cls.newInstance();
    cmd.setManager(this);
    return cmd;
  }

  public synchronized void clear()
  {
    this.commandList.clear();
  }

  public synchronized void complete(SCommand cmd)
  {
    // Only a pending command is retired into the history, so a second completion adds nothing.
    if (commandList.remove(cmd))
      historyList.add(cmd.getName());
  }

  public synchronized SCommand getCurCommand()
  {
    // The current command is the oldest one still pending.
    if (!commandList.isEmpty()) { return commandList.get(0); }
    return null;
  }

  public List<String> getHistories()
  {
    return this.historyList;
  }

  public SView getSView()
  {
    return this.sview;
  }

  public void runCommand(Class<?> cls)
  {
    try
    {
      SCommand cmd = addCommand(cls);
      cmd.execute();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      this.getSView().showMessage(e.toString());
    }
  }

  public void runCommand(String cmdClsName)
  {
    try
    {
      SCommand cmd = addCommand(cmdClsName);
      cmd.execute();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      this.getSView().showMessage(e.toString());
    }
  }

  public void setSView(SView view)
  {
    this.sview = view;
  }

  protected void innerRun(SCommand cmd)
  {
    if (cmd.isAsyncExecute())
    {
      AsyncExecuteCommandTask asyncTask = new AsyncExecuteCommandTask(cmd);
      asyncTask.execute("");
    }
    else
    {
      cmd.onExecute();
    }
  }

  public void redo()
  {

  }

  protected void run(SCommand cmd)
  {
    // Running the same command again does not add a second listener, but it does execute it again.
    synchronized (this)
    {
      if (!commandList.contains(cmd))
      {
        commandList.add(cmd);
      }
      if (listenedSet.add(cmd))
      {
        cmd.addListener(cmdListener);
      }
    }
    innerRun(cmd);
  }

  public void undo()
  {

  }

  class AsyncExecuteCommandTask extends AsyncTask<String, Integer, String>
  {
    private SCommand cmd;

    public AsyncExecuteCommandTask(SCommand cmd_)
    {
      this.cmd = cmd_;
    }

    @Override
    protected String doInBackground(String... params)
    {
      // With no SView, nothing runs in the background, but onPostExecute is still called.
      if (cmd.getManager().getSView() != null)
      {
        // Locking on the SView means background commands of the same view never run their bodies
        // at the same time.
        synchronized (cmd.getManager().getSView())
        {
          if (cmd instanceof SAsyncCommand)
          {
            ((SAsyncCommand) cmd).onAsyncExecute(params);
          }
          else
          {
            cmd.onExecute();
          }

        }
      }

      return null;
    }

    @Override
    protected void onPostExecute(String result)
    {
      cmd.onPostExecute();
    }

    @Override
    protected void onPreExecute()
    {
      cmd.onPriExecute();
    }
  }
}
