/*
 * Reads an STL file through the native reader of the SView's native view, in the same way as
 * SVLNativeReader: the reader is opened with the view's license fields, the model is fetched only
 * when the open succeeds, the read state is reported, and the model is filled and the reader closed
 * in the same call.
 */
package ht.svbase.model.io;

import android.net.Uri;

import ht.svbase.base.LicenseManager;
import ht.svbase.model.SModel;
import ht.svbase.natives.ReadNatives;
import ht.svbase.util.FileHelper;
import ht.svbase.views.SView;

public class STLNativeReader extends SReader {

    public STLNativeReader(Uri uri, SView view) {
        super(uri, view);
    }

    @Override
    public SModel getModel() throws Exception {
        SModel model = new SModel();//读取的模型必须新建

        int vID = getsView().getNativeViewID();
        String filepath = FileHelper.getRealPathFromURI(getsView().getContext(), getUri());

        int readState = ReadNatives.readerOpenAndLic(sView.lic_Path, sView.lic_tmpPath, sView.lic_produceName, sView.lic_productVersion, sView.lic_device, sView.lic_user, sView.lic_modules,
                filepath, isNativeDisplay(), vID);
        if (readState == 200 || readState == 0) {
            ReadNatives.readerGetModel(-1, model, vID);
        } else if (readState >= 10000) {
            LicenseManager.showErrorTip(readState - 10000);
        }
        EndAnalysis();

        fireReadState(readState >= 10000 ? readState - 10000 : readState);

        ReadNatives.readerAsynFillModel(model, vID);
        ReadNatives.asynReadClose(vID);
        return model;
    }

    @Override
    public void setCancel(boolean state) {
        super.setCancel(state);
        ReadNatives.readerCancel(getsView().getNativeViewID());
    }
}
