/*
 * Process-wide set of flags recording which kinds of model data have been loaded. getIns lazily
 * creates the single instance. Callers set flags through the setters and read them either directly
 * or by tag string through isLoad, whose keys are mostly the same strings SCallBackManager passes
 * to listeners as tags. reset puts the flags it lists back to false. Apart from instance creation,
 * no field access is synchronized.
 */
package ht.svbase;

import ht.svbase.util.UIHelper;

public class SLoadState {

	/**
	 * Single shared instance, created on the first getIns call and never replaced afterward.
	 */
	private static SLoadState instance;

	/**
	 * Starts the listed flags at false, the same values the field initializers give.
	 */
	private SLoadState() {
		isLoadView = false;
		isLoadAnimation = false;
		isLoadSection = false;
		isLoadPMI = false;
		isLoadMeasure = false;
		isLoadHotSpot = false;
		isLoadGeometry = false;
		isLoadAnnotation = false;
		isLoadGroup = false;
		isLoadAnnotation = false;
		isLoadInstanceName = false;
		isLoadGeometryAttribute = false;
		isLoadUserDefineAttribute = false;
		isLoadModelAttibute = false;
		isLoadTask = false;
		isLoadInfo = false;
	}

	/**
	 * Synchronized on the class, so concurrent first calls still create exactly one instance and
	 * every caller gets that same object.
	 */
	public static synchronized SLoadState getIns() {
		if (UIHelper.isNull(instance)) {
			synchronized (SLoadState.class) {
				if (UIHelper.isNull(instance)) {
					instance = new SLoadState();
				}
			}
		}
		return instance;
	}

	private boolean isLoadView = false;
	private boolean isLoadAnimation = false;
	private boolean isLoadSection = false;
	private boolean isLoadPMI = false;
	private boolean isLoadMeasure = false;
	private boolean isLoadHotSpot = false;
	private boolean isLoadGeometry = false;
	private boolean isLoadAnnotation = false;
	private boolean isLoadInstanceName = false;
	private boolean isLoadGeometryAttribute = false;
	private boolean isLoadModelAttibute = false;
	private boolean isLoadTask = false;
	/**
	 * Has its own accessors but no isLoad tag, so it can be read only through isLoadInfo.
	 */
	private boolean isLoadInfo = false;

	private boolean isLoadUserDefineAttribute = false;
	private boolean isLoadModelAttribute = false;
	private boolean isLoadGroup = false;

	public boolean isLoadInstanceName() {
		return isLoadInstanceName;
	}

	public void setLoadInstanceName(boolean isLoadInstanceName) {
		this.isLoadInstanceName = isLoadInstanceName;
	}

	public boolean isLoadGeometryAttribute() {
		return isLoadGeometryAttribute;
	}

	public void setLoadGeometryAttribute(boolean isLoadGeometryAttribute) {
		this.isLoadGeometryAttribute = isLoadGeometryAttribute;
	}

	/**
	 * Sets the flags listed here back to false; queries for those kinds return false until a
	 * setter marks them loaded again.
	 */
	public void reset() {
		isLoadView = false;
		isLoadAnimation = false;
		isLoadSection = false;
		isLoadPMI = false;
		isLoadMeasure = false;
		isLoadHotSpot = false;
		isLoadGeometry = false;
		isLoadAnnotation = false;
		isLoadGroup = false;
		isLoadAnnotation = false;
		isLoadInstanceName = false;
		isLoadGeometryAttribute = false;
		isLoadModelAttribute = false;
		isLoadUserDefineAttribute = false;
		isLoadTask = false;
		isLoadInfo = false;
	}

	public boolean isLoadTask() {
		return isLoadTask;
	}

	public void setLoadTask(boolean isLoadTask) {
		this.isLoadTask = isLoadTask;
	}

	public boolean isLoadUserDefineAttribute() {
		return isLoadUserDefineAttribute;
	}

	public void setLoadUserDefineAttribute(boolean isLoadUserDefineAttribute) {
		this.isLoadUserDefineAttribute = isLoadUserDefineAttribute;
	}

	public boolean isLoadModelAttribute() {
		return isLoadModelAttribute;
	}

	public void setLoadModelAttribute(boolean isLoadModelAttribute) {
		this.isLoadModelAttribute = isLoadModelAttribute;
	}

	public boolean isLoadGroup() {
		return isLoadGroup;
	}

	public void setLoadGroup(boolean isLoadGroup) {
		this.isLoadGroup = isLoadGroup;
	}

	public boolean isLoadView() {
		return isLoadView;
	}

	public void setLoadView(boolean isLoadView) {
		this.isLoadView = isLoadView;
	}

	public boolean isLoadAnimation() {
		return isLoadAnimation;
	}

	public void setLoadAnimation(boolean isLoadAnimation) {
		this.isLoadAnimation = isLoadAnimation;
	}

	public boolean isLoadSection() {
		return isLoadSection;
	}

	public void setLoadSection(boolean isLoadSection) {
		this.isLoadSection = isLoadSection;
	}

	public boolean isLoadPMI() {
		return isLoadPMI;
	}

	public void setLoadPMI(boolean isLoadPMI) {
		this.isLoadPMI = isLoadPMI;
	}

	public boolean isLoadMeasure() {
		return isLoadMeasure;
	}

	/**
	 * Maps a tag string to its flag, for example isLoad("modelview") returns isLoadView(). An
	 * unrecognized tag such as "begin" or "info" returns false. The argument must not be null,
	 * because a switch on a null String throws NullPointerException.
	 */
	public boolean isLoad(String what) {
		boolean bb = false;
		switch (what) {
			case "task":
				bb = isLoadTask();
				break;
			case "pmi":
				bb = isLoadPMI();
				break;
			case "measure":
				bb = isLoadMeasure();
				break;
			case "hotspot":
				bb = isLoadHotSpot();
				break;
			case "geometry":
				bb = isLoadGeometry();
				break;
			case "animation":
				bb = isLoadAnimation();
				break;
			case "modelview":
				bb = isLoadView();
				break;
			case "annotation":
				bb = isLoadAnnotation();
				break;
			case "section":
				bb = isLoadSection();
				break;
			case "group":
				bb = isLoadGroup();
				break;
			case "modelAttribute":
				bb = isLoadModelAttribute();
				break;
			case "instanceName":
				bb = isLoadInstanceName();
				break;
			case "geometryAttribute":
				bb = isLoadGeometryAttribute();
				break;
			case "userDefinedAttribute":
				bb = isLoadUserDefineAttribute();
				break;
		}
		return bb;
	}

	public void setLoadMeasure(boolean isLoadMeasure) {
		this.isLoadMeasure = isLoadMeasure;
	}

	public boolean isLoadInfo() {
		return isLoadInfo;
	}

	public void setLoadInfo(boolean isLoadInfo) {
		this.isLoadInfo = isLoadInfo;
	}

	public boolean isLoadHotSpot() {
		return isLoadHotSpot;
	}

	public void setLoadHotSpot(boolean isLoadHotSpot) {
		this.isLoadHotSpot = isLoadHotSpot;
	}

	public boolean isLoadGeometry() {
		return isLoadGeometry;
	}

	public void setLoadGeometry(boolean isLoadGeometry) {
		this.isLoadGeometry = isLoadGeometry;
	}

	public boolean isLoadAnnotation() {
		return isLoadAnnotation;
	}

	public void setLoadAnnotation(boolean isLoadAnnotation) {
		this.isLoadAnnotation = isLoadAnnotation;
	}

}
