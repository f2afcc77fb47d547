/*
 * Loads 3D model data into an SView on a background thread, while a Handler on the main looper
 * drives a progress dialog. Constructors record the source: a URI, an in-memory buffer with its
 * type, or a list of paths. init then queues creation of the dialog. The background methods post
 * message codes to myhandler, which shows the dialog, changes its text and percentage, or
 * dismisses it. Cancelling is cooperative: the dialog's cancel button or cancel() sets a flag, and
 * isReaderCancel is polled between loading steps. When that flag is set, isReaderCancel tears the
 * scene down and reports completion.
 */
package ht.svbase.command;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import ht.svbase.base.LicenseManager;
import ht.svbase.model.SModel;
import ht.svbase.model.SVirtualComponent;
import ht.svbase.model.io.SReader;
import ht.svbase.model.io.SReaderEvent;
import ht.svbase.model.io.VirtualComponentReader;
import ht.svbase.natives.ReadNatives;
import ht.svbase.natives.ViewNatives;
import ht.svbase.util.FileHelper;
import ht.svbase.util.ResUtil;
import ht.svbase.util.UIHelper;
import ht.svbase.util.log.Log;
import ht.svbase.views.SView;
import ht.svbase.views.SViewEvent;

import java.io.File;
import java.util.ArrayList;

/**
 * @ClassName: OpenFileCommand
 * @Description: 打开文件命令
 */
@SuppressLint("HandlerLeak")
public class OpenFileCommand extends SAsyncCommand
{
  /**
   * Codes from 100 up stay apart from the small codes 0 to 3 that myhandler also handles: code 2
   * carries progress from sendChangePDPercent and code 3 shows the cancel prompt.
   */
  private static final int OpenCommand_Begin_Msg = 100;
  private static final int ShowModel_Msg = 101;
  private static final int ShowCommand_Msg = 102;
  private static final int OpenCommand_End_Msg = 103;
  private static final int ChangePD_Msg = 104;
  private static final int ReadError_Msg = 105;
  private static final int ReadOOM_Msg = 106;
  private static final int INIT_PD_MSG = 107;
  private static final int OpenCommand_Pre_Msg = 108;

  private Uri uri;
  private byte[] buffer;
  private String type;
  private ProgressBar bar;
  /**
   * These widgets are bound by initPD and stay null until INIT_PD_MSG has been handled, which is
   * why setPDContent and setPDPercent check them.
   */
  private TextView t_title, t_content;
  private Button cancel;
  /**
   * openFile registers this listener on the reader before its own progress-forwarding listener.
   */
  private SReader.OnListener readerListener = null;
  private String mCancelText = "";

  private CharSequence mShowtext;
  private CharSequence mReadtext;
  //需要打开的文件全路径list
  private ArrayList<String> pathList = new ArrayList<String>();
  /**
   * Selects which flag isReaderCancel polls: cancelOpen for a list of paths, the reader's own
   * cancel flag otherwise.
   */
  private boolean isMultiFileOpen = false;
  private boolean cancelOpen = false;

  /**
   * A fresh reader is obtained for each open; onPostExecute drops it, after which cancel() has
   * nothing to act on.
   */
  SReader reader = null;
  /**
   * Taken from the view's parameters in init; when it is false, every dialog branch of the handler
   * is skipped.
   */
  boolean isShowProgressDialog = true;//是否显示进度条
  private String mLowMemoryStr;

  private AlertDialog progressDialog;
  private SView sView = null;//视图

  public OpenFileCommand()
  {
  }

  /**
   * Stores the caller's list itself rather than a copy, so later changes to that list change which
   * paths multiFileOpen reads.
   */
  public OpenFileCommand(ArrayList<String> paths, SView view)
  {
    sView = view;
    pathList = paths;
    isMultiFileOpen = true;
    setBuffer(null);
    init();
  }

  public OpenFileCommand(Uri uri_, SView view)
  {
    setUri(uri_);
    setBuffer(null);
    sView = view;
    isMultiFileOpen = false;
    init();
  }

  /**
   * The URI is built from the type alone, so type "stl" gives the path ".stl". openFile passes
   * this URI to SReader.GetReader and the bytes to reader.getModel(buffer, type).
   */
  public OpenFileCommand(byte[] buffer_, String type_, SView view)
  {
    setBuffer(buffer_);
    setType(type_);
    setUri(Uri.parse("." + type_));
    sView = view;
    isMultiFileOpen = false;
    init();
  }

  /**
   * Reads sView.getParameters(), so sView must already be set; every constructor that calls init
   * assigns sView first.
   */
  private void init()
  {
    mCancelText = UIHelper.getStr("cancel");
    mShowtext = UIHelper.getStr("showing");
    mLowMemoryStr = UIHelper.getStr("lowMemory");
    isShowProgressDialog = sView.getParameters().isShowProgressDialog();
    if(isShowProgressDialog)
    {
      // Posting to the main-looper handler means the dialog is always built on the main thread,
      // whichever thread constructs the command.
      myhandler.sendEmptyMessage(INIT_PD_MSG);// 初始化进度条
    }
  }

  public byte[] getBuffer()
  {
    return buffer;
  }

  public void setBuffer(byte[] buffer_)
  {
    this.buffer = buffer_;
  }

  public String getType()
  {
    return type;
  }

  public void setType(String type_)
  {
    this.type = type_;
  }

  public SReader.OnListener getReaderListener()
  {
    return readerListener;
  }

  public void setReaderListener(SReader.OnListener readerListener_)
  {
    this.readerListener = readerListener_;
  }

  public void setsView(SView sView_)
  {
    sView = sView_;
  }

  public Uri getUri()
  {
    return uri;
  }

  @Override
  protected void onAsyncExecute(String... params)
  {
    // Locking on the class object means no two OpenFileCommand instances run openIfNeed at the
    // same time.
    synchronized (OpenFileCommand.class)
    {
      openIfNeed();
    }
  }

  // 发送显示/隐藏进度框消息
  public void sendPDMsg(boolean show)
  {
    // Safe to call from the background thread: the show or dismiss is queued behind the messages
    // already posted, so it runs after them.
    Message msg = Message.obtain();
    msg.what = ChangePD_Msg;
    msg.obj = show;
    myhandler.sendMessageDelayed(msg, 0);
  }

  // 是否弹出加载对话框
  public void changePD(boolean show)
  {
    // Acts on the dialog directly, so it must run on the main thread; within this class it is
    // reached only from the ReadError_Msg and ReadOOM_Msg branches of the handler.
    if (!isShowProgressDialog)
    {
      return;
    }

    if (show)
    {
      progressDialog.show();
    }
    else
    {
      progressDialog.dismiss();
    }
  }

  /**
   * Messages are handled in the order they are sent, so the dialog's text moves through "opening",
   * "reading" and "showing" in the order the loading code posts them.
   */
  Handler myhandler = new Handler(Looper.getMainLooper())
  {
    @Override
    public void handleMessage(Message msg)
    {
      switch (msg.what)
      {
      case INIT_PD_MSG:
        initPD();
        break;
      case OpenCommand_Pre_Msg:
      {
        // Only this branch and ChangePD_Msg check for a missing dialog; the other branches assume
        // initPD has already run.
        if (isShowProgressDialog && UIHelper.notNull(progressDialog))
        {
          if (!progressDialog.isShowing())
          {
            progressDialog.show();
          }
          setPDContent("正在打开...");
        }
        break;
      }
      case OpenCommand_Begin_Msg: // 显示加载对话框
      {
        if (isShowProgressDialog)
        {
          progressDialog.show();
          setPDContent("正在读取...");
        }
        break;
      }

      case ShowModel_Msg:
        if (isShowProgressDialog)
        {
          if (progressDialog.isShowing())
          {
            setPDContent("正在显示...");
          }
        }
        break;
      case ShowCommand_Msg:
        // msg.obj is joined with an empty string, so a null obj is shown as the text "null".
        sView.showMessage(msg.obj + "");
        sView.fireEvent(new SViewEvent(this, 3));
        break;
      case OpenCommand_End_Msg:
        if (isShowProgressDialog)
        {
          if (!progressDialog.isShowing())
          {
            progressDialog.show();
          }
          setPDContent("正在显示...");
        }
        break;
      case ChangePD_Msg:
      {
        // Expects a Boolean in obj, as sendPDMsg supplies.
        boolean isShow = (Boolean) msg.obj;
        if (isShowProgressDialog && progressDialog != null)
        {
          if (isShow)
          {
            if (!progressDialog.isShowing())
            {
              progressDialog.show();
            }
          }
          else
          {
            progressDialog.dismiss();
          }
        }
        break;
      }

      case ReadError_Msg:
      {
        changePD(false);
        break;
      }
      case ReadOOM_Msg:
      {
        changePD(false);
        // After hiding the dialog, the scene is closed as well.
        sView.close();
        break;
      }
      case SReaderEvent.FileRead_Begin:
        break;
      case SReaderEvent.FileRead_End:
      {
        break;
      }
      case SReaderEvent.FileRead_Processing: // 读取进度
      {
        if (isShowProgressDialog)
        {
          // Expects a boxed Integer, which sendChangePDPercent supplies.
          int percent = (Integer) msg.obj;
          setPDContent("正在读取...");
          setPDPercent(percent);
        }
        break;
      }
      case SReaderEvent.FileRead_Cancel: // 取消提示
      {
        if (isShowProgressDialog)
        {
          setPDContent("正在取消...");
        }
        break;
      }
      }
    }
  };

  public void setPDContent(String content)
  {
    if (t_content != null)
    {
      t_content.setText(content);
    }
  }

  /**
   * Ignores updates while the dialog is hidden and ignores negative values, and caps the rest at
   * the bar's maximum: 130 becomes 100, while -1 leaves the bar unchanged.
   */
  private void setPDPercent(int percent)
  {
    if (!isShowProgressDialog)
    {
      return;
    }
    
    if(!progressDialog.isShowing())
    {
      return;
    }
    
    if (bar != null)
    {
      if (percent >= 0)
      {
        bar.setProgress(Math.min(percent, 100));
      }
    }
  }

  /**
   * Builds the dialog only once. It is shown before the inflated layout and window attributes are
   * applied, then stays visible for the later messages to update. The width is two thirds of the
   * screen: a screen 1080 px wide gives a dialog 720 px wide.
   */
  public void initPD()
  {
    if (progressDialog == null)
    {
      progressDialog = new AlertDialog.Builder(sView.getContext()).setCancelable(false).create();
      // Zero dim together with a transparent background means only the inflated layout is drawn
      // and the screen behind it is not darkened.
      progressDialog.getWindow().setDimAmount(0.0f);
      progressDialog.show();
      int id = ResUtil.getLayoutId(sView.getContext(), "command_open_file");
      final View v = LayoutInflater.from(sView.getContext()).inflate(id, null);
      progressDialog.setContentView(v);
      progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
      DisplayMetrics d = sView.getContext().getResources().getDisplayMetrics();
      WindowManager.LayoutParams params = progressDialog.getWindow().getAttributes();
      params.width = 2 * d.widthPixels / 3;
      progressDialog.getWindow().setAttributes(params);
      t_title = (TextView) v.findViewById(ResUtil.getId(sView.getContext(), "command_pd_title"));
      t_content = (TextView) v.findViewById(ResUtil.getId(sView.getContext(), "command_pd_content"));
      bar = (ProgressBar) v.findViewById(ResUtil.getId(sView.getContext(), "command_pd_bar"));
      cancel = (Button) v.findViewById(ResUtil.getId(sView.getContext(), "command_pd_cancel"));
      // The title text is set from a string resource id looked up by name.
      t_title.setText(ResUtil.getStringId(UIHelper.getDefaultContext(), "openfile"));
      bar.setMax(100);
      cancel.setOnClickListener(new View.OnClickListener()
      {

        @Override
        public void onClick(View v)
        {
          // The click only sets flags; the actual teardown happens when the background thread next
          // calls isReaderCancel.
          if (reader != null)
          {
            reader.setCancel(true);
            Log.e("cancel", "setCancel");
          }
          if(isMultiFileOpen)
          {
            cancelOpen = true;
          }
          if(isShowProgressDialog)
          {
            setPDContent("正在取消...");
          }
        }
      });
    }
  }

  //打开多个文件
  private void multiFileOpen()
  {
    try
    {
      myhandler.sendEmptyMessage(OpenCommand_Pre_Msg);
      myhandler.sendEmptyMessage(OpenCommand_Begin_Msg);
      {
        // Init returning -1 or Verify returning -1 ends the load early; the finally block still
        // calls LicenseManager.Destroy in either case.
        if (LicenseManager.Init(sView.lic_Path, sView.lic_tmpPath) == -1)
        {
          Log.sLogWarn("verify error when init!!");
          return;
        }
        int ret = LicenseManager.Verify(sView.lic_produceName, sView.lic_productVersion, sView.lic_device, sView.lic_user, sView.lic_modules);
        if (ret == -1)
        {
          Log.sLogDebug("error when verify!!");
          return;
        }
      }

      //初始化最顶级节点
      SModel topModel = ViewNatives.createTopModel(sView.getNativeViewID());
      // The top-level model is created first so that each file's model can be attached beneath it
      // in the loop.
      if (UIHelper.isNull(topModel))
      {
        Log.sLogDebug("error when createTopModel!");
        return;
      }
      topModel.setsView(sView);
      sView.addToManager(topModel);
      sView.getModelView().setModel(topModel);
      sendChangePDPercent(0);
      //创建灯光
      sView.getLightManager().createDeFaultLights(sView);
      if (isReaderCancel())
      {
        return;
      }
      for (int i = 0; i < pathList.size(); i++)
      {
        String path = pathList.get(i);
        // Null or otherwise empty paths, and paths whose model cannot be obtained, are skipped
        // without stopping the loop.
        if (UIHelper.isNull(path))
        {
          continue;
        }
        if (isReaderCancel())
        {
          return;
        }
        //native获取Model
        SModel model = ViewNatives.asynGetModel(path, sView.getNativeViewID());
        if (!UIHelper.notNull(model))
        {
          Log.sLogDebug("getModel error by path : " + path);
          continue;
        }
        //初始化model属性
        model.setsView(sView);
        // For each model, the order is: init from native, register with the manager, attach under
        // topModel, report progress, fill, load attributes, then initialise the camera.
        model.InitFromNative();
        //添加到ModelManager
        sView.addToManager(model);
        //把模型添加到最顶级节点下
        ViewNatives.asynAddModel(topModel.getNativeAddress(), model.getNativeAddress(), sView.getNativeViewID());
        //改变进度
        int percent = (100 * (i + 1)) / pathList.size();
        sendChangePDPercent(percent);
        //填充模型
        ViewNatives.asynFill(model.getNativeAddress(), sView.getNativeViewID());
        //加载自定义属性
        ReadNatives.LoadAttribute(sView.getNativeViewID());
        //初始化相机
        ViewNatives.initCamera(sView.getNativeViewID());
      }
      //初始化最顶级节点
      topModel.InitFromNative();
      if (isReaderCancel())
      {
        return;
      }
      // 关闭异步读取
      ReadNatives.asynReadClose(sView.getNativeViewID());
      ViewNatives.requestRestoreViewIfNeed(sView.getNativeViewID());
      //改变进度
      sendChangePDPercent(100);
      //读取动画数据
      ViewNatives.readAnimationData(sView.getNativeViewID());
      sendPDMsg(false);
      fireListener(Cmd_Completed_Msg);
    }
    catch (Exception e)
    {
    }
    finally
    {
      LicenseManager.Destroy();
    }
  }

  //打开单个文件
  private void openFile()
  {
    // The scene is cleared first, then the file path resolved from the URI is stored on the view.
    myhandler.sendEmptyMessage(OpenCommand_Pre_Msg);
    if (sView.getModelView() != null)
    {
      sView.close();// 清除当前场景
      String path = FileHelper.encodeUnRecognChar(FileHelper.getRealPathFromURI(sView.getContext(), uri));
      File f = new File(Uri.decode(path));
      sView.setModelFile(f.getPath());
    }

    myhandler.sendEmptyMessage(OpenCommand_Begin_Msg);
    // The previous reader is dropped before a new one is obtained for this URI.
    if (reader != null)
    {
      reader = null;
    }
    reader = SReader.GetReader(uri, sView);
    if (UIHelper.isNull(reader))
    {
      sendPDMsg(false);
      return;
    }

    reader.addReadListener(readerListener);
    reader.setNativeDisplay(true);
    // Only events with status 2 are forwarded to the handler, where they become dialog progress.
    reader.addReadListener(new SReader.OnListener()
    {
      @Override
      public void onReadingHandle(SReaderEvent event)
      {
        if(SReaderEvent.FileRead_Processing == event.getStatus())
        {
          myhandler.sendMessage(myhandler.obtainMessage(event.getStatus(), Float.valueOf(event.getPercent())));
        }
      }
    });

    try
    {
      sView.fireEvent(new SViewEvent(this, 1));
      SModel model = null;
      // With no buffer, the reader loads from the URI; otherwise it parses the in-memory bytes as
      // the given type.
      if (buffer == null)
      {
        model = reader.getModel();
      }
      else
      {
        model = reader.getModel(buffer, type);
      }
      Log.e("reader.readState------>" + reader.readState);
      // State 205 shows the "resdmodelerror" message and state 204 shows the "lowMemory" message;
      // both hide the dialog and return without firing completion.
      if (reader.readState == 205)
      {
        UIHelper.showMessage(UIHelper.getDefaultContext().getString(ResUtil.getStringId(UIHelper.getDefaultContext(), "resdmodelerror")));
        sendPDMsg(false);
        return;
      }
      else if (reader.readState == 204)
      {
        UIHelper.showMessage(sView.getContext().getString(ResUtil.getStringId(UIHelper.getDefaultContext(), "lowMemory")));
        Log.e("内存过低 OOM");
        sendPDMsg(false);
        return;
      }
      
      myhandler.sendEmptyMessage(OpenCommand_End_Msg);
      // Cancellation is polled after each major step. isReaderCancel has already closed the view,
      // hidden the dialog and fired completion, so the callers here simply return.
      if (isReaderCancel())
      {
        return;
      }
      sView.getModelView().getNativeObjectManager().initial(model);
      myhandler.sendEmptyMessage(ShowModel_Msg);
      if (isReaderCancel())
      {
        return;
      }
      sView.getModelView().setModel(model);
      sView.fitWindow();
      if (isReaderCancel())
      {
        return;
      }
        // When memory is short, readInfo and the fill are skipped and only a warning is shown;
        // loading still goes on to views, lights and camera.
        if(ReadNatives.isMemoryRichForOptimize(sView))
        {
          readInfo();
          if(isReaderCancel())
          {
            return;
          }
          reader.asyFillModel();
        }
       else
       {
         UIHelper.showLongMessage(mLowMemoryStr);
       }

      if (isReaderCancel()) { return; }

      // When saved views load from the file, view event 5 is fired.
      if (sView.getModelViewManger().loadFromFile()) // 加载视图
      {
        sView.fireEvent(new SViewEvent(this, 5));
      }
      sView.getLightManager().createDeFaultLights(sView);// 初始化灯光
      ViewNatives.initCamera(sView.getNativeViewID());
      sendPDMsg(false);
      fireListener(Cmd_Completed_Msg);
    }
    catch (Exception e)
    {
      sendPDMsg(false);
      e.printStackTrace();
    }
  } 

  /**
   * This is the path onAsyncExecute runs. It takes the path straight from the URI and returns if
   * no file exists there. It ignores the buffer and does not poll for cancellation. When memory is
   * short, it returns before lights, camera and completion.
   */
  private void openIfNeed()
  {
    try
    {
      UIHelper.mHandler.sendEmptyMessage(OpenCommand_Pre_Msg);
      sView.close();// 清除当前场景
      String path = uri.getPath();
      if (!UIHelper.isExists(path))
      {
        Log.e("open failed: the file is not exist!");
        return;
      }
      
      sView.setModelFile(new File(path).getPath());

      myhandler.sendEmptyMessage(OpenCommand_Begin_Msg);
      if(UIHelper.notNull(reader))
      {
        reader = null;
      }
      reader = SReader.GetReader(uri,sView);// 获取模型读取类
      if (UIHelper.isNull(reader))
      {
        sendPDMsg(false);
        return;
      }
      reader.setNativeDisplay(true);
      SModel model = reader.getModel();
      if (reader.readState == 205)
      {
        UIHelper.showMessage(UIHelper.getDefaultContext().getString(ResUtil.getStringId(UIHelper.getDefaultContext(), "resdmodelerror")));
        sendPDMsg(false);
        return;
      }
      else if (reader.readState == 204)
      {
        UIHelper.showMessage(sView.getContext().getString(ResUtil.getStringId(UIHelper.getDefaultContext(), "lowMemory")));
        Log.e("内存过低 OOM");
        sendPDMsg(false);
        return;
      }
      sView.getModelView().setModel(model);
        if(ReadNatives.isMemoryRichForOptimize(sView))
        {
          reader.asyFillModel();
        }
        else
        {
          UIHelper.showLongMessage(mLowMemoryStr);
          return;
        }
      sView.getLightManager().createDeFaultLights(sView);// 初始化灯光
      ViewNatives.initCamera(sView.getNativeViewID());
      sendPDMsg(false);
      fireListener(Cmd_Completed_Msg);
    }
    catch (Exception e)
    {
      sendPDMsg(false);
      e.printStackTrace();
    }
  }

  //解析文件中的系统模型信息
  private void readInfo()
  {
    // 读取可视化层级树
    String VBOM = ViewNatives.getUserData("VBOM", sView.getNativeViewID());
    if (VBOM != null && VBOM.length() != 0)
    {
      // Keeps everything up to and including the last closing tag, which is 14 characters long. If
      // the tag is absent, lastIndexOf gives -1 and only the first 13 characters are kept.
      String xml = VBOM.substring(0, VBOM.lastIndexOf("</VirCompList>") + 14);
      VirtualComponentReader vcReader = new VirtualComponentReader(sView);
      SVirtualComponent root = vcReader.readXml(xml);
      sView.setVirtualComponent(root);
    }
    sView.getAnimationPlayer().OpenFile();
    String sStepGetUserData = ViewNatives.getUserData("DefaultViewID", sView.getNativeViewID());
    if ((sStepGetUserData != null) && (sStepGetUserData.length() != 0))
    {
      // A non-numeric value throws NumberFormatException; in openFile that lands in the catch
      // block, which hides the dialog.
      int viewid = Integer.parseInt(sStepGetUserData);
      sView.setUserModelViewID(viewid);
    }
  }

  @Override
  protected void onPriExecute()
  {
    // The manager's AsyncTask calls this on the main thread before the background work starts, so
    // animation playback stops before the scene is replaced.
    sView.getAnimationPlayer().stopPlayer();
  }

  // 发送进度信息
  public void sendChangePDPercent(int percent)
  {
    // Uses code 2, with the int boxed as an Integer, which the handler routes to setPDPercent.
    myhandler.sendMessage(myhandler.obtainMessage(SReaderEvent.FileRead_Processing, percent));
  }

  // 是否取消读取模型
  public boolean isReaderCancel()
  {
    // Returns true with side effects: it closes the view, hides the dialog and fires
    // Cmd_Completed_Msg. The single-file branch needs reader to be non-null.
    if(isMultiFileOpen)
    {
      if (cancelOpen)
      {
        sView.close();
        sendPDMsg(false);
        fireListener(Cmd_Completed_Msg);
      }
      return cancelOpen;
    }
    else
    {      
      boolean cancelled = this.reader.isCancel();
      if (cancelled)
      {
        sView.close();
        sendPDMsg(false);
        fireListener(Cmd_Completed_Msg);
      }
      return cancelled;
    }
    
  }

  public void setUri(Uri uri)
  {
    this.uri = uri;
  }

  @Override
  protected void onPostExecute()
  {
    // Runs on the main thread after the background work ends, so cancel() afterwards does nothing.
    if (reader != null)
    {
      reader = null;
    }
  }

  @Override
  public void cancel()
  {
    // Reaches only the single-file reader; a multi-file open is stopped through cancelOpen, which
    // the dialog's button sets.
    if (reader != null)
    {
      reader.setCancel(true);
    }
  }
}
