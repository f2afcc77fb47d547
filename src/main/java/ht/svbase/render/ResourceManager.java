/*
 * Wraps native material and texture lookups for one view, and keeps a Java-side map of materials
 * by name the first time each name is seen.
 */
package ht.svbase.render;

import ht.svbase.natives.ViewNatives;
import ht.svbase.views.SView;

import java.util.HashMap;
import java.util.Map;

public class ResourceManager {

	boolean m_dirty;
	SView sView;

	SPhysicsMaterial defaultMaterial;

	Map<String, SMaterial> sMaterialMap = new HashMap<String, SMaterial>();
	Map<String, STexture> sTextureMap = new HashMap<String, STexture>();

	public ResourceManager(SView sView) {
		this.sView = sView;
		m_dirty = true;
	}

	public void clear() {

	}

	/**
	 * The native call returns an existing or new material. The map keeps the first instance per
	 * name, while the caller always gets the native result.
	 */
	public SMaterial getOrCreateMaterial(String materialName, int materialType) {
		SMaterial material = ViewNatives.getOrCreateMaterial(materialName,
				materialType, sView.getNativeViewID());
		if (!sMaterialMap.containsKey(material.getName())) {
			sMaterialMap.put(material.getName(), material);
		}
		return material;
	}

	public STexture getOrCreateTextTure(String textureName, int textureType) {
		STexture sTexture = ViewNatives.getOrCreateTextTure(textureName, textureType, sView.getNativeViewID());
		sTextureMap.containsKey(sTexture);
		return sTexture;
	}

	public String getAllMaterials() {
		return ViewNatives.getAllMaterials(sView.getNativeViewID());
	}

	/**
	 * The returned material is discarded, so sMaterialMap is not updated here.
	 */
	public void addMaterial(String materialName, int materialType) {
		ViewNatives.getOrCreateMaterial(materialName, materialType, sView.getNativeViewID());
	}

	public boolean removeMaterial(SMaterial material) {
		return ViewNatives.removeMaterial(material.getName(), sView.getNativeViewID());
	}

	private String s_m3d_default_material = "m3d_default_material";

	/**
	 * Lazily fetches the default material into defaultMaterial. The cast throws ClassCastException
	 * if the native result is not an SPhysicsMaterial.
	 */
	public void getDefaultMaterial() {
		if (defaultMaterial == null) {
			defaultMaterial = (SPhysicsMaterial) this.getOrCreateMaterial(
					s_m3d_default_material, 1);
		}
	}

}
