/*
 * Reads an SVL model through ReadNatives for the SView's native view, either from the file behind
 * the reader's Uri or from a byte buffer. Both getModel variants first call
 * isMemoryRichForOptimize, and when that fails they post a SHOWINFO message and cancel instead of
 * reading. The file path opens the reader with the view's license fields, pulls the model into a
 * new SModel and reports the read state. asyFillModel then fills the rest of the model and closes
 * the native reader, so it is called after getModel. setCancel stops native reading, and
 * cancelAsyFillModel stops a fill and waits for it to end.
 */
package ht.svbase.model.io;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import ht.svbase.base.LicenseManager;
import ht.svbase.model.SModel;
import ht.svbase.natives.ReadNatives;
import ht.svbase.util.FileHelper;
import ht.svbase.views.SView;

import java.util.HashMap;
import java.util.Map;

public class SVL20NativeReader extends SReader {
    private static final int FILLMODEL = 1;
    private static final int FILLEND = 2;
    private static final int SHOWINFO = 3;
    public SVL20NativeReader(SView view) {
        super(view);
    }


    public SVL20NativeReader(Uri uri, SView view) {
        super(uri, view);
    }

    /**
     * Bound to the main looper, so messages run on the UI thread. Field initializers run only
     * after super(...) returns, so sView must already be set by the SReader constructor. Only
     * FILLEND is acted on: it cancels the current task and drops it.
     */
    Handler fillModelHandler = new Handler(sView.getContext().getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case FILLEND:
                    if (!task.isCancelled()) {
                        task.cancel(true);
                        task = null;
                    }
                    break;
            }
        }
    };
    @SuppressLint("StaticFieldLeak")
    AsyncTask task = null;

    @Override
    public SModel getModel() throws Exception {

        // 资源注册
        int vID = getsView().getNativeViewID();
        filePath = FileHelper.getRealPathFromURI(getsView().getContext(), getUri());

        model = new SModel();//读取的模型必须新建

        if (ReadNatives.isMemoryRichForOptimize(sView)) {
            isContinueFillModel = true;
            int readState = ReadNatives.readerOpenAndLic(sView.lic_Path, sView.lic_tmpPath, sView.lic_produceName, sView.lic_productVersion, sView.lic_device, sView.lic_user, sView.lic_modules,
                    filePath, isNativeDisplay(), vID);
            // Only 200 and 0 count as success, and only then is the model fetched. States of 10000
            // or more carry a license error offset by 10000: 10003 shows tip 3 and reports state
            // 3. Any other state is reported unchanged and no model is fetched.
            if (readState == 200 || readState == 0) {

                int mID = ReadNatives.readerGetModelT(-1, model, vID);
                // InitFromNative runs only when the native call returns a model id other than -1.
                if (mID != -1) {
                    model.InitFromNative();
                }
            } else if (readState >= 10000) {
                LicenseManager.showErrorTip(readState - 10000);
            }
            fireReadState(readState >= 10000 ? readState - 10000 : readState);
        } else {
            //读取模型遇内存不足的情况下
            fillModelHandler.sendMessage(Message.obtain(fillModelHandler, SHOWINFO, ""));
            // setCancel also cancels the native reader, so the caller gets back the new, unfilled
            // SModel.
            setCancel(true);//实际取消.
        }

        // modelArray is emptied on both the read path and the low-memory path.
        modelArray.clear();
        return model;
    }

    SModel model;
    String filePath;

    @Override
    public SModel getModel(byte[] buffer, String suffix) throws Exception {
        // 资源注册
        int vID = getsView().getNativeViewID();
        filePath = FileHelper.getRealPathFromURI(getsView().getContext(), getUri());

        model = (new SModel());//读取的模型必须新建
        // BeginAnalysis and EndAnalysis bracket the call on both paths, including the low-memory
        // one.
        BeginAnalysis();

        if (ReadNatives.isMemoryRichForOptimize(sView)) {
            // The buffer is always read as "svlx", whatever suffix is passed, and no license open
            // happens here. The state reported below is 200 when the buffer was read, else 205.
            boolean isRead = ReadNatives.readBuffer(buffer, buffer.length, "svlx", vID);
            ReadNatives.readerGetModel(-1, model, vID);
            fireReadState(isRead ? 200 : 205);
        } else {
            //读取模型遇内存不足的情况下
            fillModelHandler.sendMessage(Message.obtain(fillModelHandler, SHOWINFO, ""));
            setCancel(true);//实际取消.
        }
        EndAnalysis();
        modelArray.clear();
        return model;
    }

    /**
     * Set to false by cancelAsyFillModel when the user stops filling.
     */
    private volatile boolean isContinueFillModel = true;//是否继续填充模型(用户中止填充不继续)
    private volatile boolean isAsyFillModel = false;//是否正在填充模型
    Map<Integer, SModel> modelArray = new HashMap<>();


    @Override
    public void asyFillModel() {
        isAsyFillModel = true;
        try {
            // The native reader for this view is closed only after the fill call returns.
            if (isContinueFillModel) {
                fillModelFiOS(sView);
            }
            //资源释放
            ReadNatives.asynReadClose(sView.getNativeViewID());
        } finally {
            isAsyFillModel = false;
        }
    }

    private void fillModelFiOS(SView sview) {
        ReadNatives.readerAsynFillModelFIOS(sview.getNativeViewID());
    }

    @Override
    public void cancelAsyFillModel() {
        isContinueFillModel = false;//填充模型:用户中止继续填充
        int time = 0;
        try {
            // Polls every 100 ms while a fill is marked active. It stops after 1000 rounds, about
            // 100 seconds, or as soon as isMemoryRichForOptimize returns false. An interrupt also
            // ends the wait early.
            while (isAsyFillModel && time < 1000 && ReadNatives.isMemoryRichForOptimize(sView)) {//每次等待100毫秒,最多1000次.
                time++;
                Thread.sleep(100);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setCancel(boolean state) {
        int vID = getsView().getNativeViewID();
        // The base state is updated first, then the native reader for the same view id is told to
        // cancel.
        super.setCancel(state);
        ReadNatives.readerCancel(vID);
    }

}
