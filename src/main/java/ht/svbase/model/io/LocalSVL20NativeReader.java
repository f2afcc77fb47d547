/*
 * Loads a model file through the native reader, passing the view's license fields and the file
 * path, then binds the native top model to a new SModel and reports the result code through
 * fireReadState. asyFillModel later fills the same native view and closes its asynchronous read.
 */
package ht.svbase.model.io;

import android.net.Uri;

import ht.svbase.base.LicenseManager;
import ht.svbase.model.SModel;
import ht.svbase.natives.ReadNatives;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;

public class LocalSVL20NativeReader extends SReader {

	public LocalSVL20NativeReader(SView sView) {
		super(sView);
	}

	public LocalSVL20NativeReader(Uri uri, SView sView) {
		super(uri,sView);
	}

	SModel model = null;

	@Override
	public SModel getModel() throws Exception {
		model = new SModel();
		model.setsView(this.sView);
		// setCancel also notifies the read listeners with a FileRead_Cancel event.
		if(!ReadNatives.isMemoryRichForOptimize(sView)) {
			UIHelper.showMessage(UIHelper.getStr("lowMemory"));
			this.setCancel(true);
    	}
		int nRet = ReadNatives.getModelFromFile(sView.lic_Path,	sView.lic_tmpPath, sView.lic_produceName, sView.lic_productVersion, sView.lic_device, sView.lic_user, sView.lic_modules,
				uri.getPath(), isNativeDisplay(), sView.getNativeViewID());
		// Both 200 and 0 count as success, and only then is the native top model bound to the
		// SModel; InitFromNative runs unless that binding returns -1.
		if (nRet == 200 || nRet == 0) {
			 int ret = ReadNatives.instantiateTopModel(-1, model,
			 sView.getNativeViewID());
			if (ret != -1) {
				model.InitFromNative();
			}
		} else {
			if (nRet >= 10000) {
				int temp = nRet - 10000 ;
				LicenseManager.showErrorTip(temp);
			}
		}
		// Codes of 10000 or more carry a license error offset, so 10003 is reported as 3, while
		// 200 passes through unchanged.
		int resultNo = nRet >= 10000 ? (nRet - 10000) : nRet;
		fireReadState(resultNo);
		return model;
	}
	
	@Override
	public void asyFillModel() {
		ReadNatives.fillLocalModelT(sView, sView.getNativeViewID());
		ReadNatives.asynReadClose(sView.getNativeViewID());
	}

}
