/*
 * A model board shape whose native counterpart is created from JSON and registered in the view's
 * native object manager under its native ID.
 */
package ht.svbase;

import ht.svbase.model.SShape;
import ht.svbase.natives.Natives;
import ht.svbase.natives.SAnnotationNatives;
import ht.svbase.util.UIHelper;
import ht.svbase.util.log.Log;
import ht.svbase.views.SView;

/**
 * 装配引导盒
 */
public class SModelBoard extends SShape{

	public SModelBoard() {
	   super();	
	}
	
	/**
	 * Passes the view to setsView; fromJson then uses that view's native ID and object manager,
	 * which the no-argument constructor leaves unset.
	 */
	public SModelBoard(SView sView) {
		super();
		this.setsView(sView);
	}
	
	/**
	 * 根据json创建原生盒，必须在主线程调用
	 */
	public boolean fromJson(String json) throws Exception {
		// The thread is checked before anything native is created, so a call from another thread
		// leaves no native object behind.
		if (!UIHelper.isMainThread()) {
			Log.e("ModelBoard instantiation must to be in the main thread");
			throw new Exception("ModelBoard instantiation must to be in the main thread");
		}
		int nativeID = SAnnotationNatives.createModelBoardFromJson(json, this.sView.getNativeViewID());
		if (Natives.nativeIDValid(nativeID)) {
			// If a shape is already registered for this ID it is kept, but initNative still binds
			// this object to the ID.
			if (sView.getModelView().getNativeObjectManager().getShape(nativeID) == null) {
				sView.getModelView().getNativeObjectManager().addShape(nativeID, this);
			}
			initNative(nativeID);
			return true;
		} else {
			// An invalid native ID means creation failed, and nothing is registered.
			return false;
		}
	}
	
}
