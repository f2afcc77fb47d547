/*
 * Finds models whose names contain a given text by walking the model tree depth first into a
 * cached match list. It can then select all matches at once, or step forward or backward through
 * them one at a time, replacing the view's selection at each step. The query text and a cursor
 * persist between calls. Repeated next or previous calls with the same text therefore cycle
 * through the same matches until the text changes or dataChange is set.
 */
package ht.svbase.views;

import ht.svbase.model.SModel;
import ht.svbase.model.SShape;

import java.util.ArrayList;

/****************************************************
 * Simple 搜索模块
 */
public class Ssearch {
	private int bomIDCache = -1;
	private int caseSensitive = 0;
	private int currentPos = 0;
	private Selector currentSelector = null;
	private boolean dataChange = false;
	private String nameCache = new String();
	private int operator = 0;// 操作符
	private int operatorObject = 0;// 操作对象
	private ArrayList<SModel> searchModelCache = new ArrayList<SModel>();
	private int searchType = 0;// 查询类型
	private IModelView view = null;

	public Ssearch() {
	}

	public Ssearch(IModelView view) {
		this.view = view;
	}

	public ArrayList<SModel> getAllFromNameContain(SModel searchModel, String name) {
		this.searchModelCache.clear();
		this.currentPos = 0;
		// An empty query yields an empty list. The returned list is the shared cache itself, so
		// the next search overwrites it.
		if ((name != null) && (name.length() == 0)) {
			return this.searchModelCache;
		}
		this.searchName(searchModel, name);
		return this.searchModelCache;
	}

	public ArrayList<SModel> getAllFromNameContain(String name) {
		this.nameCache = name;
		return this.getAllFromNameContain(this.view.getModel(), name);
	}

	public int getCaseSensitive() {
		return this.caseSensitive;
	}

	public SShape getNextShape(SModel searchModel, String name) {
		if ((name != null) && (name.length() == 0)) {
			return null;
		}
		// The list is rebuilt, and the cursor reset to 0, only for a new query or once after
		// dataChange is set.
		if ((!this.nameCache.equals(name)) || (this.dataChange)) {
			this.nameCache = name;
			this.dataChange = false;
			this.getAllFromNameContain(searchModel, name);
		}
		if ((this.currentPos >= this.searchModelCache.size()) || (this.currentPos < 0)) {
			return null;
		}
		 // Returns the match at the cursor, then advances with wraparound: with 3 matches,
		 // successive calls return indices 0, 1, 2, 0.
		 SShape hs =  this.searchModelCache.get(this.currentPos);
		this.currentPos++;
		if (this.currentPos >= this.searchModelCache.size()) {
			this.currentPos = 0;
		}
		this.view.getSelector().clear();
		 this.view.getSelector().addShape(hs);
		 this.view.getSelector().fireSelectEvent(Selector.SelectChangedFromShapePick_Msg);
		 return hs;
	}

	public int getOperator() {
		return this.operator;
	}

	public int getOperatorObject() {
		return this.operatorObject;
	}

	public SShape getPriShape(SModel searchModel, String name) {
		if ((name != null) && (name.length() == 0)) {
			return null;
		}
		if ((!this.nameCache.equals(name)) || (this.dataChange)) {
			this.nameCache = name;
			this.dataChange = false;
			this.getAllFromNameContain(searchModel, name);
		}
		if ((this.currentPos >= this.searchModelCache.size()) || (this.currentPos < 0)) {
			return null;
		}
		 
		 SShape hs = this.searchModelCache.get(this.currentPos);
		// Returns the match at the cursor, then moves back with wraparound: with 3 matches,
		// starting from 0, calls return 0, 2, 1, 0.
		this.currentPos--;
		if (this.currentPos < 0) {
			this.currentPos = (this.searchModelCache.size() - 1);
		}
		this.view.getSelector().clear();
		 this.view.getSelector().addShape(hs);
		 this.view.getSelector().fireSelectEvent(Selector.SelectChangedFromShapePick_Msg);
		 return hs;
	}

	public int getSearchType() {
		return this.searchType;
	}

	public boolean isDataChange() {
		return this.dataChange;
	}

	public ArrayList<SModel> searchAllFromNameContain(String keyName) {
		ArrayList<SModel> modelList = getAllFromNameContain(keyName);
		
		// Clearing first makes addShapes add every match, instead of toggling off one that was
		// already selected.
		this.view.getSelector().clear();
		SShape[] toAdd = new SShape[modelList.size()];
		this.view.getSelector().addShapes(modelList.toArray(toAdd));
		this.view.getSelector().fireSelectEvent(Selector.SelectChangedFromShapePick_Msg);
		
		return modelList;
	}

	public SShape searchFromBomID(SModel searchModel, int bomID) {
		return null;
	}

	public SShape searchNextShape(String name) {
		return this.getNextShape(this.view.getModel(), name);
	}

	public SShape searchPriShape(String name) {
		return this.getPriShape(this.view.getModel(), name);
	}

	public void setCaseSensitive(int caseSensitive) {
		this.caseSensitive = caseSensitive;
	}

	public void setDataChange(boolean dataChange) {
		this.dataChange = dataChange;
	}

	public void setOperator(int operator) {
		this.operator = operator;
	}

	public void setOperatorObject(int operatorObject) {
		this.operatorObject = operatorObject;
	}

	public void setSearchType(int searchType) {
		this.searchType = searchType;
	}

	// 递归搜索模型及其子模型
	private void searchName(SModel model, String name) {
		if (model == null) {
			return;
		}
		// Pre-order: a model is tested before its sub-models, which fixes the order the cursor
		// walks.
		if (this.searchTest(model, name)) {
			this.searchModelCache.add(model);
		}
		for (SModel itSubModel : model.getSubModels()) {
			searchName(itSubModel, name);
		}
	}

	private boolean searchTest(SModel model, String name) {
		// Only searchType 0 with operatorObject 0 can match; every other combination returns
		// false. caseSensitive 0 compares lowercased text and 1 compares exactly, so "bol" matches
		// "Bolt" only under 0.
		if (this.searchType == 0) {
			if (this.operatorObject == 0) {
				if (this.caseSensitive == 0) {
					if (model.getName().toLowerCase().contains(name.toLowerCase())) {
						return true;
					}
				} else if ((this.caseSensitive == 1) && (model.getName().contains(name))) {
					return true;
				}
			} else if (this.operatorObject == 1) {
			} else if (this.operatorObject == 2) {
			}
		} else if (this.searchType == 1) {
		}
		return false;
	}
}
