/*
 * Keeps the Java list of lights for a view and drives the native light calls. read() pulls the
 * .light data of the current file, and initLights() rebuilds the lights from it. It falls back to
 * createDeFaultLights() whenever the list ends up empty. Each light is created natively from JSON,
 * registered with the model view's object manager and appended to the list.
 */
package ht.svbase.render;

import ht.svbase.base.SBoundingBox;
import ht.svbase.base.Vector3;
import ht.svbase.model.SColor;
import ht.svbase.model.SModel;
import ht.svbase.model.SShape;
import ht.svbase.natives.Natives;
import ht.svbase.natives.ViewNatives;
import ht.svbase.util.UIHelper;
import ht.svbase.views.Quaternion;
import ht.svbase.views.SView;
import ht.svbase.views.Selector;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SLightManager {
	SView sview;

	private List<SLight> lights = new ArrayList<SLight>();

	public List<SLight> getLights() {
		return this.lights;
	}

	public SLightManager(SView sview) {
		// The selection listener built here is registered with the selector only by
		// readLightFromFile().
		this.sview = sview;
		selectListener = new Selector.SelectorListener() {

			@Override
			public void onAddShape(Selector sel, SShape shape) {
				super.onAddShape(sel, shape);
				if (shape instanceof SLight) {
					SLight light = (SLight) shape;

				}
			}
		};
	}

	public long createLight(int lightType) {
		return ViewNatives.createLight(lightType, sview.getNativeViewID());
	}

	public void initNativeLight(SLight light) {
		ViewNatives.initLight(light, sview.getNativeViewID());
	}

	public void addLight(SLight light) {
		lights.add(light);
	}

	public void removeLight(SLight light) {
		lights.remove(light);
	}

	public void removeAllLight() {
		lights.clear();
	}

	/**
	 * Returns early with no lights when the scene has no bounding box. It creates ambient,
	 * directional and hemisphere lights natively, but only the directional one is added to the
	 * lights list.
	 */
	public void createDeFaultLights(SView sView) {

		if (sView != null) {
			SBoundingBox fullbounding = SModel.getTotalWorldBoudingBox(sView);

			if(UIHelper.isNull(fullbounding)){
				return;
			}
			
			Vector3 c = fullbounding.Center();

			// setLight
			SAmbientLight ambientLight = new SAmbientLight();

			ambientLight.setNativeAddress(createLight(1));
			ambientLight.setLightType(1);
			ambientLight.setName("ambientLight");
			initNativeLight(ambientLight);

			SDirectionalLight directionalLight = new SDirectionalLight();

			directionalLight.setNativeAddress(createLight(2));

			directionalLight.setLightType(2);
			float fIntensity = 0.7f;
			directionalLight.setIntensity(fIntensity);

			// v serves as both the light's direction and the offset of its position; with a box
			// length of 10 the position is c plus 5 times v.
			Vector3 v = new Vector3(-1, 0.4f, 0.7f);
			v.Normalized();

			SColor color = new SColor(1, 1, 1, 1);
			directionalLight.setLightColor(color);
			Quaternion q = new Quaternion(new Vector3(0, 0, 1), v);
			// place the light half the bounding box length from the center along its direction
			Vector3 p = c.add(v.multiply(0.5f * fullbounding.Length()));
			directionalLight.setRotation(q);
			directionalLight.setPosition(p);
			directionalLight.setShowAllSign(false);
			directionalLight.setShowSimpleSign(false);
			directionalLight.setName("directionalLight");

			initNativeLight(directionalLight);
			addLight(directionalLight);

			SHeimisphereLight heimisphereLight = new SHeimisphereLight();
			heimisphereLight.setNativeAddress(createLight(5));
			heimisphereLight.setLightType(5);
			fIntensity = 0.50f;
			heimisphereLight.setIntensity(fIntensity);
			heimisphereLight.setPosition(new Vector3(0.0f, 1.0f, 0.0f));
			heimisphereLight.setLightColor(new SColor(1.0f, 1.0f, 1.0f, 1.0f));
			heimisphereLight.setGroundColor(new SColor(1.0f, 1.0f, 1.0f, 1.0f));
			heimisphereLight.setName("heimisphereLight");
			heimisphereLight.setShowAllSign(false);
			initNativeLight(heimisphereLight);
			
		}
	}

	@Deprecated
	public void readLightFromFile(String pFileName) {

		// Registers the selection listener, then reads the .light entry of pFileName, or of the
		// view's own file, and rebuilds lights through SLightReader.
		sview.getSelector().addListener(selectListener);

		SLightReader sLightReader = new SLightReader(sview);
		String json = sLightReader.Read(pFileName);
		sLightReader.fromJson(json);

	}

	public void clearAll() {
		this.lights.clear();
		// Clearing only the Java list would leave native lights in the view, so both are cleared
		// together.
		ViewNatives.clearAllLights(sview.getNativeViewID());
	}

	private Selector.SelectorListener selectListener;

	public void read(){
		// When no text comes back, the current lights stay as they are and no defaults are made.
		String text = sview.getSVLManager().getFileDataBySuffix(sview.getRealPath(), ".light");
		if(UIHelper.notNull(text)){
			initLights(text);
		}
	}
	
	private void initLights(String contentJson){
		
		try {
			if(UIHelper.isNull(contentJson)){
				return;
			}
			
			JSONObject rootjsobj = new JSONObject(contentJson);
			if (rootjsobj.has("lights")) {
				JSONArray mArray_lights = rootjsobj.getJSONArray("lights");
				int light_len = mArray_lights.length();
				// Existing lights are cleared only when the file lists at least one light, so an
				// empty array keeps the current ones.
				if(light_len>0){
					sview.getLightManager().clearAll();
					for (int i = 0; i < light_len; i++) {
						JSONObject jsonObject = mArray_lights.getJSONObject(i);
						this.initLight(jsonObject);
					}
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// Runs after parse errors too. A list left empty by a missing, empty or fully failed
			// "lights" array triggers the default lights.
			if (sview.getLightManager().getLights().size() == 0) {				
				sview.getLightManager().createDeFaultLights(sview);
			}
		}
	}
	

	public void initLight(JSONObject jsonObject) throws JSONException {
		// create Light
		int create = ViewNatives.initLightFromJson(jsonObject.toString(), sview.getNativeViewID());
		if (sview != null && Natives.nativeIDValid(create)) {
			SLight slight = new SLight();
			slight.setsView(sview);
			slight.initNative(create);
			slight.setID(create);
			// A shape already known to the object manager under this ID is not replaced.
			if (sview.getModelView().getNativeObjectManager().getShape(create) == null) {
				sview.getModelView().getNativeObjectManager()
						.addShape(create, slight);
			}
			sview.getLightManager().addLight(slight);
		}
	}
}
