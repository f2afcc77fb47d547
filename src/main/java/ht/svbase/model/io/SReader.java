/*
 * Base class for model file readers. GetReader picks a subclass by file extension, and the base
 * class keeps the source Uri, the view, the cancel, pause and native-display flags, and a list of
 * progress listeners. BeginAnalysis starts a daemon timer that polls the native read percentage
 * every 100 ms and forwards each change to the listeners as a FileRead_Processing event.
 * EndAnalysis stops that polling.
 */
package ht.svbase.model.io;

import android.net.Uri;

import ht.svbase.model.SModel;
import ht.svbase.natives.ReadNatives;
import ht.svbase.util.FileHelper;
import ht.svbase.util.log.Log;
import ht.svbase.views.SView;
import ht.svbase.views.SViewEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public abstract class SReader {

	protected Uri uri;
	protected SView sView = null;
	private SModel model;
	private TimerTask readerPercentTask = null;
	
	private Timer eventTimer = null;
	private float readPercent = -1;
	private boolean isCancel = false;

	private boolean isNativeDisplay = false;
	private boolean isPause = false;

	private List<OnListener> readListeners = new ArrayList<OnListener>();

	/**
	 * The extension check ignores case, so "Part.SVLX" selects an SVL 2.0 reader: the
	 * load-on-demand variant when the view's parameters enable it, and the full reader otherwise.
	 * Any extension other than .stl or .svlx falls back to SVLNativeReader.
	 */
	public static SReader GetReader(String path, SView sView){

		Log.i("ASView", String.format("SReader.GetReader: %s", path));

		Uri uri =Uri.parse(path);

		if( path.toLowerCase().endsWith( ".stl") ) {
			return new STLNativeReader(uri,sView);
		}else if(path.toLowerCase().endsWith( ".svlx")) {

			if(sView.getParameters().isUseLoadOnDemand()){
				return new LocalSVL20NativeReader(uri,sView);
			}else {
				return new SVL20NativeReader(uri,sView);
			}

		}else {
			return new SVLNativeReader(uri,sView);
		}
	}
		/**
		 * Turns a content Uri into a filesystem path first, so the extension check runs on that
		 * path.
		 */
		public static SReader GetReader(Uri uri, SView sView){
			return GetReader(FileHelper.getRealPathFromURI(sView.getContext(),uri),sView);
	}


	/**
	 * The default handler does nothing, so listeners override only onReadingHandle.
	 */
	public static class OnListener{
		public void onReadingHandle(SReaderEvent event){

		}
	}
	public SReader(SView sView) {
		super();
		this.sView = sView;
	}

	public SReader(Uri uri, SView sView) {
		super();
		this.uri = uri;
		this.sView = sView;
	}

	/**
	 * Listeners run in the order they were added, on the calling thread. For progress events that
	 * is the timer thread started by BeginAnalysis.
	 */
	public void fireReadEvent(SReaderEvent evt){

		for (OnListener onListener : readListeners) {
			onListener.onReadingHandle(evt);
		}

	}

    /**
     * The base version only creates an empty model on first use; subclasses override it to perform
     * the actual read.
     */
    public SModel getModel() throws Exception{
		if(model == null ) model = new SModel();
        return model;
    }

	public SModel getModel(byte[] codeBytes,String retCode) throws Exception{
		if(model == null) {
			model = new SModel();
		}

		return model;
	}

	public void getModel(SModel md)throws Exception{
		if(model == null) {
			model = new SModel();
		}
	}

	public void asyFillModel(){
	}


	public void cancelAsyFillModel(){

	}

	public int  readState;

	/**
	 * Sends the state to the view as an SViewEvent, and only after that stores it in readState.
	 */
	public void fireReadState(int state){
		Log.e("","readState =="+state);
		sView.fireEvent(new SViewEvent(this, 4, state));

		this.readState = state;
	}

	public SView getsView() {
		return sView;
	}

	public Uri getUri() {
		return uri;
	}

	public boolean isCancel() {
		return isCancel;
	}
	
	public boolean isNativeDisplay() {
		return isNativeDisplay;
	}

	public boolean isPause() {
		return isPause;
	}

	/**
	 * A cancel event is fired on every call, even when the flag is set to false.
	 */
	public void setCancel(boolean isCancel) {
		this.isCancel = isCancel;
		fireReadEvent(new SReaderEvent(this, SReaderEvent.FileRead_Cancel));
	}

	public void setNativeDisplay(boolean isNativeDisplay) {
		this.isNativeDisplay = isNativeDisplay;
	}


	public void addReadListener(OnListener listener) {
		    
    	// Null listeners and listeners already in the list, compared with equals, are ignored.
    	if(listener!= null && !readListeners.contains(listener)){
    		readListeners.add(listener);
    	}
	}

	public void setPause(boolean isPause) {
		this.isPause = isPause;
	}


	public void setsView(SView sView) {
		this.sView = sView;
	}

	public void setUri(Uri uri) {
		this.uri = uri;
	}

	public void setReadPercent(float readPercent) {
		// Events fire only when the value changes, so polls of 35, 35, 40 give two events. Because
		// the field starts at -1, the first poll always fires, even at 0.
		if(this.readPercent != readPercent){
			this.readPercent = readPercent;

			SReaderEvent evt2 = new SReaderEvent(this,
					SReaderEvent.FileRead_Processing);
			evt2.setPercent(readPercent);
			fireReadEvent(evt2);
		}
	}

	private float getReadPercent() {

		return ReadNatives.readerGetReadPercent(sView.getNativeViewID());
	}
	protected void BeginAnalysis(){
		
		if(readerPercentTask ==null){
			readerPercentTask = new TimerTask() {
				@Override
				public void run() {
					percent =getReadPercent();
					Log.e("percent--------> "+percent);
					setReadPercent(percent);
				}
			};
		}
		if(eventTimer == null){
			eventTimer = new Timer(true);
		}
		// The first poll runs immediately, and later polls run every 100 ms. Calling this twice
		// without EndAnalysis schedules the same task again, which Timer rejects with
		// IllegalStateException.
		eventTimer.schedule(readerPercentTask, 0,100);
	}
	
	float percent;
	
	/**
	 * Both references are cleared because a cancelled Timer or TimerTask cannot be scheduled
	 * again. The next BeginAnalysis therefore creates new ones.
	 */
	protected  void EndAnalysis(){
		if(readerPercentTask != null){
			readerPercentTask.cancel();
			readerPercentTask =null;
		}
		if(eventTimer != null){
			eventTimer.cancel();
			eventTimer = null;
		}
	}
}
