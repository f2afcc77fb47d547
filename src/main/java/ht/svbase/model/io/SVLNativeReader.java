/*
 * Reads an SVL file through ReadNatives for the SView's native view in a single synchronous call.
 * getModel opens the file behind the Uri with the view's license fields and fetches the model only
 * when the open succeeds. It reports the state, then fills the rest of the model and closes the
 * native reader in the same call, so no separate fill step follows. setCancel cancels both the
 * base reader and the native reader.
 */
package ht.svbase.model.io;

import android.net.Uri;
import android.util.Log;

import ht.svbase.base.LicenseManager;
import ht.svbase.model.SModel;
import ht.svbase.natives.ReadNatives;
import ht.svbase.util.FileHelper;
import ht.svbase.views.SView;

import java.util.HashMap;
import java.util.Map;

public class SVLNativeReader extends SReader {


    public SVLNativeReader(SView view) {
        super(view);
    }


    public SVLNativeReader(Uri uri, SView view) {
        super(uri, view);
    }

    @Override
    public SModel getModel() throws Exception {
        SModel model = new SModel();//读取的模型必须新建

        int vID = getsView().getNativeViewID();
        String filepath = FileHelper.getRealPathFromURI(getsView().getContext(), getUri());

        int readState = ReadNatives.readerOpenAndLic(sView.lic_Path, sView.lic_tmpPath, sView.lic_produceName, sView.lic_productVersion, sView.lic_device, sView.lic_user, sView.lic_modules,
                filepath, isNativeDisplay(), vID);
        Log.i("readState", "readState = " + readState);
        Log.i("ASView", String.format("getModel()== %s", filepath));
        // 200 and 0 mean success. A state of 10000 or more is a license error offset by 10000:
        // 10005 shows tip 5 and reports 5.
        if (readState == 200 || readState == 0) {
            ReadNatives.readerGetModel(-1, model, vID);
        } else if (readState >= 10000) {
            LicenseManager.showErrorTip(readState - 10000);
        }
        Log.i("model", "model = " + model.getID());
        // EndAnalysis runs whatever the read state was.
        EndAnalysis();

        fireReadState(readState >= 10000 ? readState - 10000 : readState);

        // The fill and the close run even when the open failed, using the same model and view id.
        ReadNatives.readerAsynFillModel(model, vID);

        ReadNatives.asynReadClose(vID);
        modelArray.clear();
        return model;
    }

    Map<Integer, SModel> modelArray = new HashMap<Integer, SModel>();

    @Override
    public void setCancel(boolean state) {
        int vID = getsView().getNativeViewID();
        super.setCancel(state);
        ReadNatives.readerCancel(vID);
    }

}
