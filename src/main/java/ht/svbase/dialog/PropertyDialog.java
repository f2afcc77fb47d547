/*
 * Shows a floating, draggable popup with the key/value properties of an item in an SView, in one
 * of two modes. Base_Type shows the properties in collapsible groups, and Hot_Type shows a plain
 * text bubble. Callers fill the list with addProperty or setProperties and then call refresh,
 * which rebuilds the grouped rows through showPropertyNew, measures the dialog and shows it if it
 * is hidden. showPropertyNew sorts each pair into a model, geometry or feature map by matching its
 * key against localized labels from Natives, then draws one section for each non-empty map. The
 * position is kept in priXPos/priYpos, is moved by dragging the title bar, and is never placed
 * above minYPos.
 */
package ht.svbase.dialog;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import ht.svbase.R;
import ht.svbase.natives.Natives;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PropertyDialog extends SViewDialog {
	/**
	 * Mode codes compared by changeUI8Type and initialize: Base_Type shows the grouped property
	 * ScrollView, Hot_Type shows the hotspot text ScrollView and hides the expand arrow.
	 */
	public static final int Base_Type = 0;
	public static final int Hot_Type = 1;

	private RelativeLayout info_container;
	private LinearLayout llRootView;

	private String nameStr;
	public ScrollView sv_hotspot;
	public ScrollView sv_property;
	private LinearLayout root_Container;
	/**
	 * Last requested popup position in pixels; the title drag handler overwrites it, and updatePos
	 * applies it only when both values are non-negative.
	 */
	private int priXPos = 0;
	private int priYpos = 0;
	// 将属性窗口的最小高度设置为观察区视图控件的最高点的纵坐标
	public int minYPos = 0;
	private int type = Base_Type;
	private ListView propertiesListView = null;
	private TextView titleTextView = null;
	private LinearLayout upOrDownBt = null;
	private ImageView upOrDownImg = null;

	private ImageView pIvClose = null;
	private ImageView pIvCloseN = null;
	public TextView propertyTv;

	private SView sview;

	public void setPriXPos(int priXPos) {
		this.priXPos = priXPos;
	}

	public void setPriYpos(int priYpos) {
		this.priYpos = priYpos;
	}

	private View titleDragView = null;
	/**
	 * Touch offset inside the title view, captured on ACTION_DOWN so that the dialog keeps the
	 * same spot under the finger while it is dragged.
	 */
	int startX, startY;
	/**
	 * Expanded state of info_container, flipped by the up/down button; it is separate from the
	 * isShow() method that refresh and setHotText call.
	 */
	private boolean isShow = true;
	/**
	 * The three group maps are cleared and refilled on every showPropertyNew; being HashMaps, rows
	 * inside a section do not keep the order the properties were added in.
	 */
	private HashMap<String, String> modelAttrMap = new HashMap<String, String>();
	private HashMap<String, String> geoAttrMap = new HashMap<String, String>();
	private HashMap<String, String> geoFeatureMap = new HashMap<String, String>();

	/**
	 * Uses Base_Type, so initialize builds the grouped view from the properties list straight
	 * away.
	 */
	public PropertyDialog(View v, SView sview) {
		super(v, UIHelper.getLayoutID("sview_dialog_property"), sview);
		setDialogLayout(UIHelper.getID("sview_dialog_property"));
		this.sview = sview;
		priYpos = UIHelper.getStatusBarHight() + UIHelper.dip2px(getContext(), 50);// 显示在标题栏下的位置
		this.type = Base_Type;
		initialize(this.type);
	}

	public PropertyDialog(View v, SView sview, int type) {
		super(v, UIHelper.getLayoutID("sview_dialog_property"), sview);
		setDialogLayout(UIHelper.getID("sview_dialog_property"));
		this.sview = sview;

		priYpos = UIHelper.getStatusBarHight() + UIHelper.dip2px(getContext(), 50);// 显示在标题栏下的位置
		this.type = type;
		initialize(this.type);
	}

	/**
	 * Presets width and height before initialize; reMeasureSize only fills sizes that are still 0,
	 * so these values are kept.
	 */
	public PropertyDialog(View v, SView sview, int type, int w, int h) {
		super(v, UIHelper.getLayoutID("sview_dialog_property"), sview);
		setDialogLayout(UIHelper.getID("sview_dialog_property"));
		this.sview = sview;
		this.width = w;
		this.height = h;
		this.type = type;
		initialize(this.type);
	}

	/**
	 * Ordered source list for showPropertyNew and the adapter; duplicate keys are allowed here but
	 * collapse to the last value once sorted into the maps.
	 */
	private List<Property> properties = new ArrayList<>();
	private PropertiesListAdapter adapter = new PropertiesListAdapter();

	/**
	 * Only stores the pair; nothing is drawn until refresh is called.
	 */
	public void addProperty(String key, String value) {
		properties.add(new Property(key, value));
	}

	/**
	 * 直接刷新数据
	 */
	@Override
	public void refresh() {
		// Order matters: the rows are rebuilt first so that reMeasureSize measures the new content
		// before the dialog is shown.
		showPropertyNew();
		reMeasureSize();
		if (isShow()) {
		} else {
			this.Show();
		}
	}

	public void clearProperties() {
		properties.clear();
	}

	@Override
	public void reMeasureSize() {
		// The dialog view comes from the base class; without it there is nothing to measure.
		if (dialog == null) {
			return;
		}
		// MeasureSpec value 0 is UNSPECIFIED, so the measured size is the content's natural size
		// with no parent limit.
		dialog.measure(0, 0);
		// A non-zero width or height, for example from the five-argument constructor or an earlier
		// measure, is never replaced here.
		if (this.width == 0) {
			this.width = dialog.getMeasuredWidth();
		}
		if (this.height == 0) {
			this.height = dialog.getMeasuredHeight();
		}
	}

	@Override
	protected void onHide() {
		super.onHide();
	}

	@Override
	protected void onShow() {
		super.onShow();
	}

	@Override
	public void Show() {
		super.Show();
	}

	/**
	 * Moves the popup to x and the clamped y, passing -1 for both sizes; with y 40 and minYPos 120
	 * it moves to y 120.
	 */
	public void UpdatePos(final int x, final int y) {
		int finallyYpos;
		finallyYpos = Math.max(y, minYPos);
		getPopupWindow().update(x, finallyYpos, -1, -1);
	}

	public void setTitle(String title) {
		// A null title falls back to the localized "Measure_property" text; the call does nothing
		// while titleTextView has not been found yet.
		if (title == null) {
			title = UIHelper.getStr("Measure_property");
		}
		if (titleTextView != null) {
			titleTextView.setText(title);
		}
	}

	/**
	 * Reapplies the stored position; if either coordinate is negative, the popup is not moved.
	 */
	public void updatePos() {
		if (priXPos >= 0 && priYpos >= 0) {
			getPopupWindow().update(priXPos, priYpos, -1, -1);
		}
	}

	protected void initialize(int type) {
		// minYPos must be set first, because the next line uses it to keep the start position
		// below the view's top edge.
		minYPos = sview.getViewLocation(1)[1];
		priYpos = Math.max(minYPos, UIHelper.getStatusBarHight() + UIHelper.dip2px(60));// 显示在标题栏下的位置
		// The lookups below assume the base constructor has already inflated dialog; setTitleTouch
		// needs titleDragView to be found first.
		titleDragView = dialog.findViewById(UIHelper.getID("sview_dialog_property_title"));
		setTitleTouch();
		titleTextView = (TextView) dialog.findViewById(UIHelper.getID("sview_dialog_property_title_text"));
		info_container = (RelativeLayout) dialog.findViewById(R.id.rl_info_container);
		upOrDownBt = (LinearLayout) dialog.findViewById(UIHelper.getID("detail_model_upordown"));
		upOrDownImg = (ImageView) dialog.findViewById(UIHelper.getID("detail_model_upordown_img"));

		pIvClose = (ImageView) dialog.findViewById(UIHelper.getID("iv_dialog_close"));
		pIvCloseN = (ImageView) dialog.findViewById(UIHelper.getID("iv_dialog_closeN"));
		// Only the closeN icon is wired here; the other close icon is hidden two lines below.
		pIvCloseN.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PropertyDialog.this.Hide();
			}
		});

		// Hot mode has nothing to collapse, so the expand arrow is hidden.
		upOrDownImg.setVisibility(type == Hot_Type ? View.GONE : View.VISIBLE);
		pIvClose.setVisibility(View.GONE);
		upOrDownImg.setBackgroundResource(UIHelper.getDrawableID("button_property_display_down"));
		upOrDownBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both ternaries read isShow before it is flipped at the end: when expanded, the
				// arrow becomes "up" and the container is hidden; when collapsed, the reverse
				// happens.
				upOrDownImg
						.setBackgroundResource(isShow ? UIHelper.getDrawableID("button_property_display_up")
								: UIHelper.getDrawableID("button_property_display_down"));
				info_container.setVisibility(isShow ? View.GONE : View.VISIBLE);
				PropertyDialog.this.Show();
				showPropertyNew();
				isShow = !isShow;
			}
		});
		pIvClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PropertyDialog.this.Hide();
			}
		});

		propertiesListView = (ListView) dialog.findViewById(UIHelper.getID("sview_dialog_property_listview"));

		root_Container = (LinearLayout) dialog.findViewById(R.id.root_container);
		sv_hotspot = (ScrollView) dialog.findViewById(UIHelper.getID("sview_dialog_property_sv"));
		sv_property = (ScrollView) dialog.findViewById(UIHelper.getID("sv_property"));
		propertyTv = (TextView) dialog.findViewById(UIHelper.getID("sview_dialog_property_tv"));
		// Shows exactly one of the two ScrollViews before any content is built.
		changeUI8Type(type);
		// Only the grouped mode is filled at construction; hot mode waits for setHotText.
		if (type == Base_Type) {
			// 刷新属性内容
			showPropertyNew();
		}

	}

	/**
	 * 取当前语言下 key 对应的文字，没有值时返回默认值 sub
	 * 
	 * @param key
	 * @param sub
	 * @return
	 */
	public String getKey(String key, String sub) {
		// Asks Natives for the text of key in the current language and returns sub when
		// UIHelper.isNull reports it empty; the lookup is made twice.
		return UIHelper.isNull(Natives.getCurrentTypeValue(key)) ? sub : Natives.getCurrentTypeValue(key);
	}

	/**
	 * Does the same grouping as showPropertyNew from a Map input but builds no views; it calls
	 * setTitle for every ungrouped entry, so the title ends as the last such value iterated.
	 */
	private void sortPropertiesData(Map<String, String> properties) {
		modelAttrMap.clear();
		geoAttrMap.clear();
		geoFeatureMap.clear();
		// 属性与几何分组
		nameStr = getKey("ModelPropertiesName", "名称");
		String tiJiStr = getKey("FacePropertiesVolume", "体积"); // 体積
		String faceMianJiStr = getKey("FacePropertiesArea", "面积"); // 面積
		String jiheCoordinateStr = getKey("PointPropertiesCoordinater", "点坐标"); // 幾何坐標
		String lineLengthStr = getKey("LinePropertiesLength", "长度"); // 線長度
		String roundYuanxinStr = getKey("LinePropertiesCircleCenter", "圆心"); // 圓圓心
		String roundPangjing = getKey("LinePropertiesCircleRadius", "半径"); // 圓半径
		String roundZhouchang = getKey("LinePropertiesCircleArcLength", "弧长"); // 圓周
		String modeIDStr = getKey("ModelPropertiesID", "ID"); // 模型ID
		String placeIDStr = getKey("ModelPropertiesPlaceID", "PlaceID"); // 放置ID
		String protoTypeIDStr = getKey("ModelPropertiesProtoTypeID", "ProtoTypeID"); // 原型ID
		String colorStr = getKey("ModelPropertiesColor", "颜色"); // 颜色值
		String subModelNumberStr = getKey("ModelPropertiesSubModelNumber", "子模型数量"); // 子模型數量
		String instanceCountStr = getKey("ModelPropertiesInstanceCount", "实例数量"); // 實例數量
		String modleViewCountStr = getKey("ModelPropertiesModleViewCount", "视图数量"); // 视图数量
		String PMICountStr = getKey("ModelPropertiesPMICount", "PMI数量"); // PMI数量
		String LOD0PatchNumberStr = getKey("ModelPropertiesLOD0PatchNumber", "LOD0 面片数量"); // LOD0 面片数量
		String LOD1PatchNumberStr = getKey("ModelPropertiesLOD1PatchNumber", "LOD1 面片数量"); // LOD1 面片数量
		for (Map.Entry<String, String> entry : properties.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			// Pairs whose key or value UIHelper.isNull rejects are skipped and appear in no group.
			if (UIHelper.isNull(key, value)) {
				continue;
			}
			if (key.equals(faceMianJiStr) || key.equals(tiJiStr)) { // 分类为几何参数
				geoAttrMap.put(key, value);
			} else if (key.equals(jiheCoordinateStr)) {
				geoAttrMap.put(key, value);
			} else if (key.equals(lineLengthStr)) {
				geoAttrMap.put(key, value);
			} else if (key.equals(roundYuanxinStr) || key.equals(roundPangjing) || key.equals(roundZhouchang)) {
				geoAttrMap.put(key, value);
			} else if (key.equals(modeIDStr) || key.equals(placeIDStr) || key.equals(protoTypeIDStr) || key.equals(colorStr)
					|| key.equals(subModelNumberStr) || key.equals(instanceCountStr) || key.equals(modleViewCountStr)
					|| key.equals(PMICountStr) || key.equals(LOD0PatchNumberStr) || key.equals(LOD1PatchNumberStr)) {
				geoFeatureMap.put(key, value);
				if (key.equals(modeIDStr)) {
					if (sview.getModelsAttributeMap().containsKey(value)) {
						HashMap<String, String> tempMap = sview.getModelsAttributeMap()
								.get(value);
						modelAttrMap.putAll(tempMap);
					}
				}
			} else {
				modelAttrMap.put(key, value);
				setTitle(value);
			}
		}

	}

	/**
	 * 刷新属性窗口内容
	 */
	private void showPropertyNew() {
		// Clearing first keeps repeated refreshes from piling up stale rows.
		modelAttrMap.clear();
		geoAttrMap.clear();
		geoFeatureMap.clear();
		// 属性与几何分组
		nameStr = getKey("ModelPropertiesName", "名称");
		String tiJiStr = getKey("FacePropertiesVolume", "体积"); // 体積
		String faceMianJiStr = getKey("FacePropertiesArea", "面积"); // 面積
		String jiheCoordinateStr = getKey("PointPropertiesCoordinater", "点坐标"); // 幾何坐標
		String lineLengthStr = getKey("LinePropertiesLength", "长度"); // 線長度
		String roundYuanxinStr = getKey("LinePropertiesCircleCenter", "圆心"); // 圓圓心
		String roundPangjing = getKey("LinePropertiesCircleRadius", "半径"); // 圓半径
		String roundZhouchang = getKey("LinePropertiesCircleArcLength", "弧长"); // 圓周
		String modeIDStr = getKey("ModelPropertiesID", "ID"); // 模型ID
		String placeIDStr = getKey("ModelPropertiesPlaceID", "PlaceID"); // 放置ID
		String protoTypeIDStr = getKey("ModelPropertiesProtoTypeID", "ProtoTypeID"); // 原型ID
		String colorStr = getKey("ModelPropertiesColor", "颜色"); // 颜色值
		String subModelNumberStr = getKey("ModelPropertiesSubModelNumber", "子模型数量"); // 子模型數量
		String instanceCountStr = getKey("ModelPropertiesInstanceCount", "实例数量"); // 實例數量
		String modleViewCountStr = getKey("ModelPropertiesModleViewCount", "视图数量"); // 视图数量
		String PMICountStr = getKey("ModelPropertiesPMICount", "PMI数量"); // PMI数量
		String LOD0PatchNumberStr = getKey("ModelPropertiesLOD0PatchNumber", "LOD0 面片数量"); // LOD0 面片数量
		String LOD1PatchNumberStr = getKey("ModelPropertiesLOD1PatchNumber", "LOD1 面片数量"); // LOD1 面片数量
		for (Property entry : properties) {
			String key = entry.key;
			String value = entry.value;
			if (UIHelper.isNull(key, value)) {
				continue;
			}
			// Area, volume, point coordinate, length and circle center, radius and arc length go
			// to geometry; IDs, color and the count fields go to features; all other keys go to
			// model attributes.
			if (key.equals(faceMianJiStr) || key.equals(tiJiStr)) { // 分类为几何参数
				geoAttrMap.put(key, value);
			} else if (key.equals(jiheCoordinateStr)) {
				geoAttrMap.put(key, value);
			} else if (key.equals(lineLengthStr)) {
				geoAttrMap.put(key, value);
			} else if (key.equals(roundYuanxinStr) || key.equals(roundPangjing) || key.equals(roundZhouchang)) {
				geoAttrMap.put(key, value);
			} else if (key.equals(modeIDStr) || key.equals(placeIDStr) || key.equals(protoTypeIDStr) || key.equals(colorStr)
					|| key.equals(subModelNumberStr) || key.equals(instanceCountStr) || key.equals(modleViewCountStr)
					|| key.equals(PMICountStr) || key.equals(LOD0PatchNumberStr) || key.equals(LOD1PatchNumberStr)) {
				geoFeatureMap.put(key, value);
				// For the model ID key, the value is used as a key into
				// sview.getModelsAttributeMap(), and that model's stored attributes are merged
				// into the model group.
				if (key.equals(modeIDStr)) {
					if (sview.getModelsAttributeMap().containsKey(value)) {
						HashMap<String, String> tempMap = sview.getModelsAttributeMap()
								.get(value);
						modelAttrMap.putAll(tempMap);
					}
				}
			} else {
				modelAttrMap.put(key, value);
				// Only the name entry sets the title, so the title bar shows the model name.
				if (key.equals(nameStr)) {
					setTitle(value);// 把模型名称显示到标题栏上
				}
			}
		}

		// 将属性展示到界面上
		root_Container.removeAllViews();
		if (modelAttrMap.size() != 0) {
			final LinearLayout modelAttrContainer = new LinearLayout(sview.getContext());
			modelAttrContainer.setOrientation(LinearLayout.VERTICAL);
			// The group header is always child 0; the toggle loops start at index 1 so that the
			// header itself never hides.
			View modelAttrView = getItemView(true, "属性", null);
			final ImageView iv_modelAttr_control = (ImageView) modelAttrView.findViewById(R.id.ic_img);
			iv_modelAttr_control.setOnClickListener(new View.OnClickListener() { // 展开收缩功能点击控制
				@Override
				public void onClick(View v) {
					// Each row's visibility is flipped, and bl ends as the old state of the last
					// row: if all rows were visible they become GONE, bl is true and the "not
					// open" icon is shown.
					boolean bl = false;
					for (int i = 1; i < modelAttrContainer.getChildCount(); i++) {
						View view = modelAttrContainer.getChildAt(i);
						boolean flag = view.getVisibility() == View.VISIBLE ? true : false;
						view.setVisibility(flag ? View.GONE : View.VISIBLE);
						bl = flag ;
					}
					iv_modelAttr_control.setImageResource(bl ? R.drawable.svbase_tree_not_open
							: R.drawable.svbase_tree_action);
				}
			});
			modelAttrContainer.addView(modelAttrView);
			for (Map.Entry<String, String> entry : modelAttrMap.entrySet()) {
				View pItemview = getItemView(false, entry.getKey(), entry.getValue());
				modelAttrContainer.addView(pItemview);
			}
			root_Container.addView(modelAttrContainer);
		}
		if (geoAttrMap.size() != 0) {
			final LinearLayout geoAttrContainer = new LinearLayout(sview.getContext());
			geoAttrContainer.setOrientation(LinearLayout.VERTICAL);
			// Same header-plus-rows pattern as the model section; the toggle listener is attached
			// after the rows are added, which works because it reads the child count at click
			// time.
			View geoAttrView = getItemView(true, "几何", null);
			geoAttrContainer.addView(geoAttrView);
			for (Map.Entry<String, String> entry : geoAttrMap.entrySet()) {
				View pItemview = getItemView(false, entry.getKey(), entry.getValue());
				geoAttrContainer.addView(pItemview);
			}
			final ImageView iv_geoAttr_control = (ImageView) geoAttrView.findViewById(R.id.ic_img);
			iv_geoAttr_control.setOnClickListener(new View.OnClickListener() { // 展开收缩功能点击控制
				@Override
				public void onClick(View v) {
					boolean bl = false;
					for (int i = 1; i < geoAttrContainer.getChildCount(); i++) {
						View view = geoAttrContainer.getChildAt(i);
						boolean flag = view.getVisibility() == View.VISIBLE ? true : false;
						view.setVisibility(flag ? View.GONE : View.VISIBLE);
						bl = flag ;
					}
					iv_geoAttr_control.setImageResource(bl ? R.drawable.svbase_tree_not_open
							: R.drawable.svbase_tree_action);
				}
			});
			root_Container.addView(geoAttrContainer);
		}
		if (geoFeatureMap.size() != 0) {
			final LinearLayout geoFeatureContainer = new LinearLayout(sview.getContext());
			geoFeatureContainer.setOrientation(LinearLayout.VERTICAL);
			// Feature section: IDs, color and the count fields, with the same collapsible header.
			View geoAttrView = getItemView(true, "造型", null);
			geoFeatureContainer.addView(geoAttrView);
			for (Map.Entry<String, String> entry : geoFeatureMap.entrySet()) {
				View pItemview = getItemView(false, entry.getKey(), entry.getValue());
				geoFeatureContainer.addView(pItemview);
			}
			final ImageView iv_feature_control = (ImageView) geoAttrView.findViewById(R.id.ic_img);
			iv_feature_control.setOnClickListener(new View.OnClickListener() { // 展开收缩功能点击控制
				@Override
				public void onClick(View v) {
					boolean bl = false;
					for (int i = 1; i < geoFeatureContainer.getChildCount(); i++) {
						View view = geoFeatureContainer.getChildAt(i);
						boolean flag = view.getVisibility() == View.VISIBLE ? true : false;
						view.setVisibility(flag ? View.GONE : View.VISIBLE);
						bl = flag ;
					}
					iv_feature_control.setImageResource(bl ? R.drawable.svbase_tree_not_open
							: R.drawable.svbase_tree_action);
				}
			});
			root_Container.addView(geoFeatureContainer);
		}

	}

	/**
	 * Builds one row from the shared item layout: a group header shows the expand icon and hides
	 * the value, while a data row hides the icon and snapshot image and shows the value.
	 */
	private View getItemView(boolean isGroup, String name, String value) {
		View itemView = View.inflate(sview.getContext(), R.layout.sview_property_item, null);
		TextView tv_title = (TextView) itemView.findViewById(R.id.text_title);
		TextView tv_value = (TextView) itemView.findViewById(R.id.text_value);
		ImageView snapView = (ImageView) itemView.findViewById(R.id.image_snap);
		ImageView ic_img_view = (ImageView) itemView.findViewById(R.id.ic_img);
		int groupFlag = isGroup ? View.VISIBLE : View.GONE;
		ic_img_view.setVisibility(groupFlag);
		if (isGroup) {
			tv_value.setVisibility(View.GONE);
		}
		// UIHelper.notNull checks both the view and the text, so a missing view or null name
		// leaves the layout's default title.
		if (UIHelper.notNull(tv_title, name)) {
			tv_title.setText(name);
		}
		if (isGroup) {
			tv_title.setTextSize(14);
			tv_title.setTextColor(Color.parseColor("#FF737272"));
		}
		if (!isGroup && UIHelper.notNull(tv_value, value)) {
			tv_value.setText(value);
		}
		if (!isGroup) {
			// Data rows are indented 20 px past the title's existing left padding, and the top,
			// right and bottom padding become 0; a title with left padding 8 ends with 28.
			tv_title.setPadding(tv_title.getPaddingLeft() + 20, 0, 0, 0);
			snapView.setVisibility(View.GONE);
			ic_img_view.setVisibility(View.GONE);
		}
		return itemView;
	}

	/**
	 * 设置热点气泡显示的内容
	 * 
	 * @param str
	 */
	public void setHotText(String title, String str) {
		// Does nothing unless the dialog reports it is showing; null title or text is shown as an
		// empty string.
		if (!isShow()) {
			return;
		}
		setTitle(UIHelper.isNull(title) ? "" : title);
		str = UIHelper.isNull(str) ? "" : str;
		propertyTv.setText(str);
	}

	/**
	 * Any type other than Base_Type or Hot_Type hides both ScrollViews.
	 */
	private void changeUI8Type(int type) {
		sv_property.setVisibility(type == Base_Type ? View.VISIBLE : View.GONE);
		sv_hotspot.setVisibility(type == Hot_Type ? View.VISIBLE : View.GONE);
	}

	private void setTitleTouch() {
		titleDragView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true for every event, including ACTION_DOWN, keeps this view receiving
				// the following MOVE events of the same gesture.
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:// 按下
					startX = (int) event.getX();
					startY = (int) event.getY();
					break;
				case MotionEvent.ACTION_MOVE:// 移动
					// 移动中动态设置位置
					priXPos = (int) (event.getRawX() - startX);
					priYpos = (int) (event.getRawY() - startY);
					UpdatePos(priXPos, priYpos);
					break;
				case MotionEvent.ACTION_UP:// 松开
					break;
				}
				return true;
			}
		});
	}

	/**
	 * Caches a row's two TextViews in the view tag, so that recycled rows skip findViewById.
	 */
	public class ViewHolder {
		TextView title;
		TextView value;
	}

	/**
	 * Reads the outer properties field on every call, so after setProperties it shows the new
	 * list; every item reports id 0.
	 */
	public class PropertiesListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return properties.size();
		}

		@Override
		public Object getItem(int position) {
			return properties.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// 判断view是否已经存在 如果存在就复用，否则进行新建
			if (convertView == null) {
				// A row is inflated and tagged only the first time; recycled rows reuse the holder
				// found in their tag.
				convertView = LayoutInflater.from(sview.getContext()).inflate(
						UIHelper.getLayoutID("sview_view_property_item"), null);
				// 创建ViewHolder，存储子View
				ViewHolder holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(UIHelper.getID("text_title"));
				holder.value = (TextView) convertView.findViewById(UIHelper.getID("text_value"));
				convertView.setTag(holder);// 使用setTag方法将ViewHolder保存到convertView中
			}

			// 在复用的场合，使用getTag方法获取holder，提高了程序的效率
			final ViewHolder holder = (ViewHolder) convertView.getTag();

			// 获取当前项的内容
			final Property property = properties.get(position);
			// 给每一项的子View设置属性值
			holder.title.setText(property.key);
			holder.value.setText(property.value);

			return convertView;
		}

	}

	/**
	 * Mutable key/value pair; showPropertyNew and the adapter read its fields directly.
	 */
	public static class Property {
		private String key;
		private String value;

		public String getKey() {
			return key;
		}

		public void setKey(String key) {
			this.key = key;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public Property(String key, String value) {
			this.key = key;
			this.value = value;
		}

	}

	/**
	 * Returns the live list, so changes made through it appear on the next refresh.
	 */
	public List<Property> getProperties() {
		return properties;
	}

	public void setProperties(List<Property> properties) {
		// Replaces the list reference without redrawing; call refresh to show it.
		this.properties = properties;
	}

}
