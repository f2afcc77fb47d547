/*
 * Wraps an inflated layout in a FixedPopupWindow and shows it either as a drop-down under an
 * anchor view or at a gravity-and-offset position inside the parent view. Callers first set the
 * position with setDropDown or setLocation and the size with setSize or reMeasureSize, then call
 * Show. Show creates the popup lazily through getPopupWindow and applies the stored width, height,
 * offsets and focusability. Hide and the popup's dismiss listener both clear isShow, release the
 * anchor's pressed state and run onHide, so the flag also follows dismissals made by the window
 * itself. Subclasses fill in hooks such as onShow, setLayoutState and onClickHandle, and route
 * item touches through addClickHandle to the shared TouchListener.
 */
package ht.svbase.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;

public class SViewDialog {
	
	private View mRelateBtn;
	/**
	 * Set true at the end of Show, and set false by Hide and by the dismiss listener.
	 */
	private boolean isShow = false;	
	private SView sView;
	/*----------------- 位置信息 -------------------*/
	public boolean isSetAnchorState;
	/**
	 * Used only on the showAtLocation path; showAsDropDown ignores it.
	 */
	public int gravity = 0;
	public View anchor;
	/**
	 * With useDropDown, x and y offset the popup from the anchor's bottom-left corner; otherwise
	 * they offset it from the edge that gravity picks.
	 */
	public int x;
	public int y;
	/**
	 * Both size fields default to 0, and Show passes them straight to the popup, so a caller that
	 * sets no size gets a 0x0 window.
	 */
	public int width = 0;
	public int height;
	
	// 为true时以showAsDropDown方式显示，否则以showAtLocation方式显示
	public boolean useDropDown = false;
	/**
	 * Created once by getPopupWindow and reused by every later Show and Hide.
	 */
	public FixedPopupWindow popupWindow = null;	
	public View dialog = null;
	/**
	 * Applied in Show only after the window is on screen.
	 */
	protected boolean isFocusable = false;
	/**
	 * Read only when getPopupWindow first builds the window, so setOutsideTouchable must be called
	 * before the first Show.
	 */
	protected boolean isOutTouch = false;

	// 一些寄存特性
	public View parent = null;
	private Context context;
	// 用于对话框与按钮组成编辑单元
	LinearLayout dialogLayout;

	/**
	 * 构造函数。以给定布局构建对话框。
	 * 如若存在立即设置显示位置要求，则请执行setLocation
	 * @param parent 显示框显示的位置
	 * @param layoutId 显示对话框所具备的布局id
	 * @param sView 产生对话框的view
	 */
	public SViewDialog(View parent, int layoutId, SView sView) {
		super();
		setParent(parent);
		setsView(sView);
		setContext(parent.getContext());
		// Inflating with a null root drops the layout params of the root view, which is why the
		// size comes from setSize or reMeasureSize.
		dialog = LayoutInflater.from(context).inflate(layoutId, null);
	}

	/**
	 * 不具任何view界面，显示界面将自己构造的空构造
	 * @param parent
	 * @param sView
	 */
	public SViewDialog(View parent,SView sView) {
		super();
		// Only sView is kept, so dialog, parent and context stay null until a subclass or caller
		// sets them; location mode in Show needs parent.
		setsView(sView);
	}

	public SView getsView() {
		return sView;
	}

	/**
	 * 添加点击监听
	 * 
	 * @param v
	 */
	public void addClickHandle(View v) {
		// Every view passed here shares the single touchlistener instance.
		v.setOnTouchListener(touchlistener);
	}

	/**
	 * 设置相对按钮
	 * 
	 * @param relateBtn
	 */
	protected void setRelateBtn(View relateBtn) {
		this.mRelateBtn = relateBtn;
	}

	/**
	 * 获取对话框所属上下文环境
	 * @return
	 */
	public Context getContext() {
		return context;
	}

	/**
	 * 当宽度高度发生改变时，可重新计算对话框的高度和宽度
	 */
	public void reMeasureSize() {
		if (dialog == null)return;
		// A measure spec of 0 is UNSPECIFIED with size 0, so the view reports its natural
		// wrap-content size.
		dialog.measure(0, 0);
		this.width = dialog.getMeasuredWidth();
		this.height = dialog.getMeasuredHeight();
	}	
	

	/**
	 * 恢复数据，由子类实现
	 */
	public void restoreData() {

	}

	public int getHeight() {
		return height;
	}

	public View getParent() {
		return parent;
	}

	public int getWidth() {
		return width;
	}

	/**
	 * 隐藏之
	 */
	public void Hide() {
		if (isSetAnchorState && anchor != null)
			this.anchor.setPressed(false);
		// The dismiss triggers the OnDismissListener from getPopupWindow, which also runs its own
		// cleanup.
		this.getPopupWindow().dismiss();
		onHide();
		this.isShow = false;
	}

	/**
	 * 当前是否显示了。
	 * @return
	 */
	public boolean isShow() {		
		return isShow;
	}

	/**
	 * 刷新数据，由子类实现
	 */
	public void refresh() {

	}

	/**
	 * 该函数被执行后，会重新将对话框显示予用户观察
	 */
	public void reSizeChange() {
		// Recomputes the size from the content, then runs Show again so that the stored size and
		// position are reapplied.
		reMeasureSize();
		this.Show();
	}
	
	protected void initialize(){
		
	}

	/**
	 * 重新布局时的处理，由子类实现
	 */
	protected void onReMeasureSize() {
	}
	
	protected void onShow(){
		// The parent's background is changed only when the parent is not the SView itself and is
		// visible.
		if (this.parent != null && !(parent instanceof SView)){
			if(parent.getVisibility()  == View.VISIBLE)
				parent.setBackgroundResource(UIHelper.getDrawableID("sview_buttonpress"));
		}
	}
	protected void onHide(){
		if (this.parent != null &&  !(parent instanceof SView))
			parent.setBackgroundResource(UIHelper.getDrawableID("sview_button_bg"));
	}
	
	protected void onTouchUpHandle(View v){		
	}
	
	protected void onTouchDownHandle(View v){	
		
	}
	protected void onClickHandle(View v){
		this.setLayoutState();
	}

	/**
	 * 设置控件状态，由子类实现
	 */
	protected void setLayoutState(){		
	}
	
	
	
	/**
	 * 配置（如横竖屏）发生更改时的处理，由子类实现
	 */
	public void onConfigChange(){
		
	}
	
	/**
	 * 设置给定view中指定id的子控件是否可见。
	 */
	public void setViewVisible(View v,int id,boolean isShow){
		// A missing id is ignored; GONE is used instead of INVISIBLE so that a hidden child takes
		// up no layout space.
		View view = v.findViewById(id);
		if (view != null){
			if (isShow){
				view.setVisibility(View.VISIBLE);
			}
			else
				view.setVisibility(View.GONE);
		}
	}
	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * 设置以下拉方式显示在anchor下方
	 * @param anchor 锚点view
	 */
	public void setDropDown(View anchor,int x, int y, boolean setAnchorState) {
		this.anchor = anchor;
		this.x = x;
		this.y = y;
		this.isSetAnchorState = setAnchorState;
		this.useDropDown = true;
	}

	/**
	 * 设置以gravity与偏移量显示在parent中的位置
	 */
	public void setLocation(int gravity, int x, int y, boolean setAnchorState) {
		this.gravity = gravity;
		this.x = x;
		this.y = y;
		this.isSetAnchorState = setAnchorState;
		// Keeps any anchor set earlier; in this mode the anchor is used only for its pressed
		// state.
		useDropDown = false;
	}
	public void setLocation(View anchor,int gravity, int x, int y, boolean setAnchorState) {
		this.anchor = anchor;
		this.gravity = gravity;
		this.x = x;
		this.y = y;
		this.isSetAnchorState = setAnchorState;
		useDropDown = false;
	}

	/**
	 * 设置该对象是否所点击对象以外的区域是否可以关闭
	 * @param value
	 */
	public void setOutsideTouchable(boolean value){
		this.isOutTouch = value;
	}
	public void setParent(View parent) {
		this.parent = parent;
	}

	public void setsView(SView sView) {
		this.sView = sView;
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	// 在创建弹出窗口时设置对话框的触摸监听
	public void setTouchListener() {
		// Touches outside the window (ACTION_OUTSIDE) turn off focus and outside touch, and any
		// other touch makes the window touchable again. Returning false lets the content view
		// still handle the event. dialog must be non-null.
		dialog.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				FixedPopupWindow pop = getPopupWindow();
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					pop.setFocusable(false);
					pop.setOutsideTouchable(false);
				} else {
					pop.setTouchable(true);
					pop.setOutsideTouchable(isOutTouch);
				}
				// 刷新状态
				pop.update();
				return false;
			}
		});
	}

	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}

	public FixedPopupWindow getPopupWindow(){
		if (this.popupWindow == null) {
			popupWindow = new FixedPopupWindow(dialog);			
			setTouchListener();
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// Runs both for Hide and for dismissals by an outside touch.
					if (isSetAnchorState && anchor != null)
						anchor.setPressed(false);
					isShow = false;
					onHide();
				}
			});
			if(isOutTouch){
				// An outside touch closes the popup only when it has a background drawable, so an
				// empty BitmapDrawable is set together with outside touch.
				popupWindow.setBackgroundDrawable(new BitmapDrawable()); 	
				popupWindow.setOutsideTouchable(true);
			}
			
		}
		// 窗口需要与输入法交互
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		return this.popupWindow;
	}
	
	/**
	 * 显示该对话框
	 */
	public void Show() {
		int xpos = x;
		int ypos = y;
		int gvt = gravity;
		getPopupWindow();
		this.popupWindow.setWidth(this.width);
		this.popupWindow.setHeight(this.height);
		// With useDropDown set and no anchor, nothing is shown, but the bookkeeping below still
		// runs.
		if(useDropDown){
			if(this.anchor!=null)
				this.popupWindow.showAsDropDown(anchor, xpos, ypos);
		}
		else{
			// The parent view supplies the window token, so it must already be attached.
			this.popupWindow.showAtLocation(parent,gvt,xpos, ypos);
		}
		this.popupWindow.update();
		if (isSetAnchorState && anchor != null)
			this.anchor.setPressed(true);
		this.popupWindow.setFocusable(isFocusable);
		this.isShow = true;		
		onShow();	
		// Runs last, so subclasses see isShow as true and the window on screen.
		this.setLayoutState();
	}

	/**
	 * 触摸监听器
	 * 
	 */
	class TouchListener implements View.OnTouchListener {

		/**
		 * Traced by action. DOWN presses the view, calls onTouchDownHandle and consumes the event.
		 * MOVE unpresses the view and returns false. UP unpresses the view, runs setLayoutState
		 * and then onClickHandle, whose default runs setLayoutState again. CANCEL only runs
		 * setLayoutState.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent e) {
			v.setPressed(e.getAction() == MotionEvent.ACTION_DOWN);
			if (e.getAction() == MotionEvent.ACTION_DOWN) {
				onTouchDownHandle(v);	
				return true;
			} else if (e.getAction() == MotionEvent.ACTION_MOVE) {
				return false;
			}
			setLayoutState();
			
			if (e.getAction() == MotionEvent.ACTION_UP) {
				onClickHandle(v);	
				return true;
			}
			return false;
		}
	}
	
	private TouchListener touchlistener = new TouchListener();
	
	public boolean isHorScreen() {
		// Reads orientation through UIHelper's default context, not this dialog's context.
		return UIHelper.getDefaultContext().getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE;
	}
	
	/*****************************************************/
	/************************界面功能********************************/
	/*****************************************************/
	/**
	 * 按tag获取对话框中的View对象
	 * @param idStr 要查找的tag
	 * @return	返回查找对象,null为空
	 */
	public View getBarItem (String idStr){
		// Searches the whole dialog tree by tag and returns null when nothing matches.
		View targetView = dialog.findViewWithTag(idStr);
		if(null == targetView){			
			return null;
		}else{
			return targetView;
		}
	}
	
	public void setDialogLayout(int layoutId){	
		// The id must name a LinearLayout inside dialog, or the cast fails; an id that is not
		// found gives null.
		dialogLayout = (LinearLayout)dialog.findViewById(layoutId);
	}	
	
	/*
	 *获取当前的工具条 ，其布局的元素都放在这里
	 */
	public LinearLayout getDialogLayout(){
		// Returns null until setDialogLayout has been called, so addItem and removeItem need that
		// call first.
		if(null == dialogLayout){
			return dialogLayout;
		}
		return dialogLayout;
	}

	/**
	 * 添加一个Item
	 * 
	 * @param view
	 *            此Item，为任意view
	 */
	public void addItem(View view){
		getDialogLayout().addView(view);
	}
	/**
	 * 添加一个Item
	 * 
	 * @param view
	 *            此Item，为任意view
	 * @param index
	 *            需要放置到的位置（不计前面隐藏的子项）
	 */
	public void addItem(View view,int index){
		// index counts only visible children. For children [A gone, B, C] and index 1, the loop
		// finds A gone, realIndex becomes 2, and the new view lands between B and C. index must
		// not exceed the number of visible children.
		int realIndex=index;
		for(int i=0;i<realIndex;i++){
			if (getDialogLayout().getChildAt(i).getVisibility()==View.GONE)realIndex++;
		}
		getDialogLayout().addView(view, realIndex);
	}
	
	/*
	 * 移除一个Item
	 * 
	 * @param view
	 *            此Item，为任意view
	 */
	public void removeItem(View view) {
		getDialogLayout().removeView(view);
	}
	
	
	/***************************************************************/
	
	/**
	 * 更新窗体（保留目前的窗体位置，包括高度宽度等信息）
	 */
	public void updateWindown(){
		// Needs a popup that Show or getPopupWindow has already created.
		this.popupWindow.update();
	}
	
	/**
	 * 设置对话框的宽度
	 * @param width
	 */
	public void SetWidth(int width){
		// Like SetHeight, this takes effect at the next Show.
		this.width = width;
	}
	
	/**
	 * 设置对话框高度
	 * @param height
	 */
	public void SetHeight(int height){
		this.height = height;
	}
}
