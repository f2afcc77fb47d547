/*
 * Keeps the annotations of one SView in an insertion-ordered list and handles their lifecycle:
 * adding notifies registered listeners, and removing or clearing calls each annotation's delete().
 * It also moves them to and from JSON. On load, read() or initSAnnotations() turns the
 * "annotations" array into typed instances through initSAnnotation() and rebuilds each
 * "modelboards" entry as an SModelBoard. On save, write(path) serialises the list and copies the
 * "modelboards" array back from the existing ".annotation" entry, so model boards survive the
 * rewrite. Instances can only be built on the main thread.
 */
package ht.svbase.SAnnotation;

import ht.svbase.SModelBoard;
import ht.svbase.natives.ViewNatives;
import ht.svbase.util.UIHelper;
import ht.svbase.util.log.Log;
import ht.svbase.views.SView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.io.ZipInputStream;
import net.lingala.zip4j.model.FileHeader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SAnnotations {
	public interface AnnotationAction {
		public void onAnnotationCreate(SAnnotation a);
	}

	/**
	 * The live store that getAll() hands out; removal methods here always pair taking an entry out
	 * with calling its delete().
	 */
	private ArrayList<SAnnotation> annotationList = new ArrayList<>();
	private String tag = "sannotations";
	private SView sView;
	private AnnotationAction annotationAction;
	/**
	 * Scratch slot shared by initSAnnotation() and createByType(); each call overwrites it, so the
	 * field only ever holds the most recent instance either one built.
	 */
	SAnnotation sAnnotation = null;
	
	/**
	 * Listeners called by add(); addAnnotationAction() keeps them unique, and they are notified in
	 * registration order.
	 */
	private List<AnnotationAction> annotationActionList = new ArrayList<>();

	public SAnnotations(SView s) {
		sView = s;
	}

	/**
	 * Returns the live list, not a copy: adding or removing through it skips the listeners and
	 * delete().
	 */
	public ArrayList<SAnnotation> getAll() {
		return annotationList;
	}

	/**
	 * Rejects a missing annotation and any already in the list (by equals), so listeners hear each
	 * annotation once; they run only after it is in the list.
	 */
	public boolean add(SAnnotation a) {
		if(!UIHelper.notNull(a) || annotationList.contains(a)) {
			return false;
		}
		annotationList.add(a);
		for(AnnotationAction annotationAction : annotationActionList) {
			if(UIHelper.notNull(annotationAction)) {
				annotationAction.onAnnotationCreate(a);
			}
		}
		return true;
	}

	/**
	 * Returns as soon as the first match is removed, so the for-each iterator never advances over
	 * the changed list; the annotation is taken out before delete() runs.
	 */
	public boolean remove(int id) {
		if (annotationList.size() > 0) {
			for (SAnnotation sa : annotationList) {
				if (sa.getID() == id) {
					annotationList.remove(sa);
					sa.delete();
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Unlike remove(int), this calls delete() before removing the entry from the list.
	 */
	public boolean remove(SAnnotation sAnnotation) {
		if (!UIHelper.notNull(sAnnotation) || !annotationList.contains(sAnnotation)) {
			return false;
		}
		sAnnotation.delete();
		annotationList.remove(sAnnotation);
		return true;
	}
	
	/**
	 * 删除所有的序号批注
	 */
	public void clearSequenceNumberNote(){
		// Clears the selection first so nothing stays selected once its annotation is gone.
		sView.getSelector().clear();
		for (int i = 0; i < annotationList.size(); i++) {
			SAnnotation s = annotationList.get(i);
			if (s instanceof SSequenceNumberAnnotation) {
				s.delete();
				annotationList.remove(s);
				// Steps back after a removal because the next element has shifted into index i;
				// for example, with sequence notes at 0 and 1, removing index 0 moves the second
				// note to 0, and i-- makes the loop check it.
				i--;
			}
		}
	}

	public boolean clear() {
		// Clears the selection first, deletes every annotation, then empties the list; the
		// listeners are not told.
		sView.getSelector().clear();
		for (SAnnotation a : annotationList) {
			a.delete();
		}
		annotationList.clear();
		return true;
	}
	
	/**
	 * Builds a new list, so changing the result does not touch the store.
	 */
	public List<SAnnotation> getSAnnotations(int type){
		List<SAnnotation> sAnnontationList = new ArrayList<SAnnotation>();
		for(SAnnotation a: annotationList){
			if(a.getAnnotationType() == type){
				sAnnontationList.add(a);
			}
		}
		return sAnnontationList;
	}
	
	public boolean removeAnnotationByType(List<Integer> types){
		// Gathers the matches before removing them, because removing while iterating
		// annotationList would break its for-each loop; types.contains compares boxed Integers.
		List<SAnnotation> removeAnnotationList = new ArrayList<SAnnotation>();
		for(SAnnotation a: annotationList){
			if(types.contains(a.getAnnotationType())){	
				removeAnnotationList.add(a);
				}
			}
		if(removeAnnotationList.size() > 0) {
			for(SAnnotation aRemove: removeAnnotationList) {
				remove(aRemove);
			}
			return true;
		}
		return false;
	}
	
	public boolean removeAnnotationByGUID(String guid) {
		if(!UIHelper.notNull(guid)) {
			return false;
		}
		List<SAnnotation> removeAnnotationList = new ArrayList<SAnnotation>();
		for(SAnnotation aRemove: annotationList) {
			if(UIHelper.notNull(aRemove.getGUID()) && guid.equals(aRemove.getGUID())) {
				removeAnnotationList.add(aRemove);
			}
		}
		if(removeAnnotationList.size() > 0) {
			for(SAnnotation aRemove: removeAnnotationList) {
				remove(aRemove);
			}
		}
		// Returns true whenever guid is present, even if no annotation matched.
		return true;
	}
	
	public SAnnotation getAnnotationByGuid(String guid) {
		if(UIHelper.isNull(guid)) {
			return null;
		}
		SAnnotation annotation = null;
		// Returns the first match only; later annotations with the same GUID are not looked at.
		for(SAnnotation a: annotationList) {
			if(UIHelper.notNull(a) && a.getGUID() != null && a.getGUID().equals(guid)) {
				annotation = a;
				break;
			}
		}
		return annotation;
	}
	
	public SAnnotation getAnnotationByCreateID(int createID) {
		SAnnotation annotation = null;
		for(SAnnotation a : annotationList) {
			if(UIHelper.notNull(a) && a.getCreateID() == createID) {
				annotation = a;
				break;
			}
		}
		return annotation;
	}
	public SAnnotation getAnnotationByID(int id) {
		SAnnotation annotation = null;
		for(SAnnotation a: annotationList) {
			if(a.getID() == id) {
				annotation = a;
				break;
			}
		}
		return annotation;
	}
	
	/**
	 * Returns true only if at least one annotation by this author was removed; a null author
	 * returns false.
	 */
	public boolean removeSAnnotationByAuthor(String author){
		if(author == null){
			return false;
		}else{
			List<SAnnotation> removeAnnotationList = new ArrayList<SAnnotation>();
			for(SAnnotation a: annotationList){
				if(a.getAuthor() != null && a.getAuthor().equals(author)){
					removeAnnotationList.add(a);
				}
			}
			if(removeAnnotationList.size() > 0){
				for(SAnnotation aRemove: removeAnnotationList) {
					remove(aRemove);
				}
				return true;
			}
		}
		return false;
	}

	public void write(String path) {
		// Produces {"annotations":[...]} from the current list; modelboards are merged in below,
		// only when both strings are present.
		String sAnnotationsJson = toJson(getAll());
		String jsonModelBoard = getModelBoardInfo();
		if (UIHelper.notNull(sAnnotationsJson, jsonModelBoard)) {
			JSONObject json = null;
			try {
				json = new JSONObject(sAnnotationsJson);
				// If the text from getModelBoardInfo() is not a JSON array, the JSONArray
				// constructor throws before the reassignment, so the annotations-only JSON is
				// still written.
				json.put("modelboards", new JSONArray(jsonModelBoard));
				sAnnotationsJson = json.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		// Whatever write(path, content) returns is ignored, and the temporary view file is deleted
		// afterwards in either case.
		write(path, sAnnotationsJson);
		ViewNatives.deleteTmpViewFile(".annotation",
				sView.getNativeViewID());
	}
	
	/**
	 * Reads the first zip entry whose name ends in ".annotation" from the view's archive and
	 * returns its "modelboards" value as text. If that key is absent it returns the whole entry
	 * text; with no such entry, or on any exception, it returns null.
	 */
	private String getModelBoardInfo() {
		String jsonObject = null;
		try {
			ZipFile zipFile = new ZipFile(sView.getRealPath());
			zipFile.setFileNameCharset("utf-8");
			@SuppressWarnings("unchecked")
			List<FileHeader> fileHeaders = zipFile.getFileHeaders();
			FileHeader sAnnotationHeader = null;
			for (FileHeader f : fileHeaders) {
				String fName = f.getFileName();
				if (UIHelper.notNull(fName) && fName.endsWith(".annotation")) {
					sAnnotationHeader = f;
					break;
				}
			}
			if (UIHelper.notNull(sAnnotationHeader)) {
				ZipInputStream zipInputStream = zipFile.getInputStream(sAnnotationHeader);
				byte[] buff = new byte[8192];
				int readLen = -1;

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				try {
					while ((readLen = zipInputStream.read(buff)) != -1) {
						baos.write(buff, 0, readLen);
					}
				} finally {
					zipInputStream.close();
				}

				// Decodes with the platform default charset; the "utf-8" set above applies only to
				// entry names.
				jsonObject = baos.toString();
				if (UIHelper.notNull(jsonObject)) {
					JSONObject jsonModelboard = new JSONObject(jsonObject);
					if (jsonModelboard.has("modelboards")) {
						jsonObject = jsonModelboard.optString("modelboards");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	public boolean write(String path, String content) {
		if (UIHelper.isNull(content, path) && !UIHelper.isExists(path))
			return false;

		return sView.getSVLManager().addFileToSVLX(content, path,
				".annotation", true);
	}

	public void read() {
		// Loads the stored annotations through initSAnnotations(); any exception is only printed,
		// including the one thrown off the main thread, so nothing is loaded.
		String jsonStr = sView.getSVLManager().getFileDataBySuffix(sView.getRealPath(),
				".annotation");
		if (UIHelper.notNull(jsonStr))
			try {
				initSAnnotations(jsonStr);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
	}

	/**
	 * 初始化批注
	 */
	public void initFromJson(String jsonStr) {
		if(UIHelper.isNull(jsonStr))
			return;
		try {
			// Only sets the data-change flag; this path does not put the built annotation into
			// annotationList.
			if(UIHelper.notNull(initSAnnotation(jsonStr))) {
				sView.setDataChangeFlg("annotation", true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public List<SAnnotation> fromJson(String jsonStr)  throws Exception{
		List<SAnnotation> sAnnotationList = null;
		// Null input gives null here, whereas initSAnnotations() returns an empty list for it.
		if(UIHelper.isNull(jsonStr)){
			return sAnnotationList;
		}else{
			return initSAnnotations(jsonStr);
		}
	}
	/**
	 * 初始化所有批注
	 * @param jStr ：json字符串
	 */
	public List<SAnnotation> initSAnnotations(String jStr) throws Exception {
		// The thread check comes before the empty-input check, so even empty text throws when
		// called off the main thread.
		if (!UIHelper.isMainThread()) {
			throw new Exception("Annotation instantiation must to be in the main thread");
		}
		List<SAnnotation> sAnnotationList = new ArrayList<SAnnotation>();
		if (!UIHelper.notNull(jStr))
			return sAnnotationList;
		JSONObject json;
		try {
			json = new JSONObject(jStr);
			if(json.has("annotations")) {
				JSONArray array = json.getJSONArray("annotations");
				int size = array.length();
				// Entries that initSAnnotation() cannot build come back null and are skipped, so
				// the result can be shorter than the array.
				for (int i = 0; i < size; i++) {
					SAnnotation sAnnotation = initSAnnotation(array
							.getJSONObject(i).toString());
					if (UIHelper.notNull(sAnnotation))
						sAnnotationList.add(sAnnotation);
				}
			}
			// Model boards are built only for their side effects; they are neither returned nor
			// kept here.
			if(json.has("modelboards")) {
				JSONArray array = json.optJSONArray("modelboards");
				int size = array.length();
				for(int i = 0; i < size; i++) {
					JSONObject item = array.optJSONObject(i);
					if(UIHelper.isNull(item)) {
						continue;
					}
					initModelBoards(item.toString());
				}
			}
		} catch (JSONException e) {
			// A parse error is only printed, and annotations built before it are still returned.
			e.printStackTrace();
		}
		return sAnnotationList;
	}

	/**
	 * 初始化一个模型板
	 */
	private SModelBoard initModelBoards(String jsonStr) throws Exception {
		// Returns the board only when its fromJson() succeeds; initSAnnotations() ignores the
		// result.
		if(UIHelper.isNull(jsonStr)) {
			return null;
		}else {
			SModelBoard model = new SModelBoard(sView);
			if(model.fromJson(jsonStr)) {
				return model;
			}
			return null;
		}
	}

	/**
	 * 初始化一种Annotation
	 */
	public SAnnotation initSAnnotation(String jsonStr) throws Exception {
		if (UIHelper.isNull(jsonStr)) {
			return null;
		}
		if (!UIHelper.isMainThread()) {
			throw new Exception("Annotation instantiation must to be in the main thread");
		}
		int annotationType = AnnotationType.ANNOTATION_TYPE_BASE.getValue();
		try {
			JSONObject json = new JSONObject(jsonStr);
			// If an annotation with this createID is already in the list, that instance is
			// returned and no second one is built.
			if (json.has("createID")) {// 避免重复创建
				int createID = json.optInt("createID");
				SAnnotation sAnnotationFind = getAnnotationByCreateID(createID);
				if (UIHelper.notNull(sAnnotationFind)) {
					Log.e("annotation is exist ! createID : " + createID);
					return sAnnotationFind;
				}
			}
			// Without a "type" key the value stays ANNOTATION_TYPE_BASE and goes to whichever case
			// matches it.
			if (json.has("type"))
				annotationType = json.getInt("type");
			if (UIHelper.notNull(sAnnotation))
				sAnnotation = null;
			// 0 builds a text note, 1 a component-name note, 2 a sequence-number note, and any
			// other value a plain SAnnotation.
			switch (annotationType) {
			case 0:
				sAnnotation = new STextAnnotation(sView);
				break;
			case 1:
				sAnnotation = new SComponentNameAnnotation(sView);
				break;
			case 2:
				sAnnotation = new SSequenceNumberAnnotation(sView);
				break;
			default:
				sAnnotation = new SAnnotation(sView);
				break;
			}
			// A false fromJson() drops the new instance, and the method returns null.
			if (sAnnotation.fromJson(jsonStr))
				return sAnnotation;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("error when instance annotation..");
		}
		return null;
	}

	/**
	 * 序列化所有批注
	 */
	public String toJson(List<SAnnotation> annotationList) {
		// The result is {"annotations":[]} for a null or empty list, and "" when any step throws.
		String annotationGroupJsonStr = "";
		try {
			JSONObject annotationGroupJson = new JSONObject();
			JSONArray annotationArr = new JSONArray();
			if (UIHelper.notNull(annotationList)) {
				for (SAnnotation a : annotationList) {
					String jsonStr = a.toJson();
					// Every element's toJson() must parse as an object, or the whole result falls
					// back to "".
					JSONObject json = new JSONObject(jsonStr);
					annotationArr.put(json);
				}
			}
			annotationGroupJson.put("annotations", annotationArr);
			annotationGroupJsonStr = annotationGroupJson.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return annotationGroupJsonStr;
	}

	/**
	 * 创建注释
	 * 
	 * @param annotationType
	 *            :注释的类型
	 * @param jsonStr
	 *            : json字符串
	 * @return SAnnotation
	 */
	public SAnnotation createNote(int annotationType, String jsonStr) {
		if (UIHelper.notNull(jsonStr)) {
			// Empty or null JSON returns null without building anything.
			return createByType(annotationType, jsonStr);
		} else {
			return null;
		}
	}

	/**
	 * 根据类型创建注释
	 * 
	 * @param annotationType
	 *            : 注释的类型
	 * @param jsonStr
	 *            ：json字符串
	 * @return SAnnotation
	 */
	public SAnnotation createByType(int annotationType, String jsonStr) {
		JSONObject json;
		try {
			json = new JSONObject(jsonStr);
			if (json.has("type")) {
				json.getInt("type");
			}
			if (UIHelper.notNull(sAnnotation))
				sAnnotation = null;
			// The class is chosen from the annotationType argument, not from the JSON's "type";
			// the result is not added to the list.
			switch (annotationType) {
			case 0:
				sAnnotation = new STextAnnotation(sView);
				break;
			case 1:
				sAnnotation = new SComponentNameAnnotation(sView);
				break;
			case 2:
				sAnnotation = new SSequenceNumberAnnotation(sView);
				break;
			default:
				sAnnotation = new SAnnotation(sView);
				break;
			}
			if (sAnnotation.fromJson(jsonStr))
				return sAnnotation;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 编辑注释
	 * 
	 * @param sAnnotation
	 *            :注释主体
	 * @param text
	 *            ：注释内容 编辑某个图元的批注内容
	 */
	public void editNote(SAnnotation sAnnotation, String text) {
		// Skipped when either the annotation or the text is missing.
		if (UIHelper.notNull(sAnnotation, text)) {
			sAnnotation.editText(text);
		}
	}

	/**
	 * 编辑某个图元的批注内容
	 * 
	 * @param id
	 *            :批注ID
	 * @param text
	 *            :批注内容
	 */
	public void editNote(int id, String text) {
		// Negative ids are ignored; an unknown id finds nothing and changes nothing.
		if (id < 0) {
			return;
		}
		SAnnotation sa = getAnnotationByID(id);
		if (UIHelper.notNull(sa)) {
			sa.editText(text);
		}
	}

	/**
	 * 删除某个图元的批注内容
	 * 
	 * @param sAnnotation
	 *            :批注主体
	 */
	public void removeNote(SAnnotation sAnnotation) {
		if (UIHelper.notNull(sAnnotation)) {
			// Goes through remove(), so an annotation not in the list is neither deleted nor
			// changed.
			remove(sAnnotation);
		}
	}
	
	public void addAnnotationAction(AnnotationAction aa) {
		if(UIHelper.isNull(aa)) {
			return;
		}
		// Registering the same listener twice has no effect, so add() calls it only once.
		if(!annotationActionList.contains(aa)) {
			annotationActionList.add(aa);
		}
	}
}
