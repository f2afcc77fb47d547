/*
 * Edits the assembly tree of one SView and keeps three layers in step: the native assembly,
 * changed through ShapeNatives; the Java SModel parent and child lists; and the view's
 * native-object cache and selection. Changing operations usually call native first, then patch the
 * Java tree with removeFromParent and insertToLastPos, update the cache and set the "bom"
 * data-change flag. int results use the codes below, with 0 meaning success. The fields
 * parentModels, allSubModels and isExist are scratch state shared across calls, so
 * isExistTheSameModel is not reentrant.
 */
package ht.svbase.assembly;

import ht.svbase.model.SModel;
import ht.svbase.model.SShape;
import ht.svbase.natives.Natives;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.natives.ViewNatives;
import ht.svbase.util.UIHelper;
import ht.svbase.util.log.Log;
import ht.svbase.views.SView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BomManager {

    private SView sView;
    private ArrayList<SModel> copyList = new ArrayList<>();

    /**
     * Codes returned by insertTo, copyTo and move. insertTo(String, SModel) returns the new
     * model's ID on success instead of 0.
     */
    public static final int MODEL_IS_NULL = 3;
    public static final int NOMAL_ASSEMBY = 5;
    public static final int ROOT_ASSEMBY = 4;
    public static final int NOT_ASSEMBY = 1;
    public static final int PEER_ASSEMBY = 2;
    public static final int EXIST_PARENT = 6;

    public BomManager(SView sView) {
        this.setSView(sView);
    }

    /**
     * Returns -1 when native adds nothing, PEER_ASSEMBY when the result carries the parent's own
     * ID, 0 when the ID is -1 after InitFromNative, NOT_ASSEMBY when the parent is not an
     * assembly, and otherwise the new ID.
     */
    public int insertTo(String filePath, SModel parentModel) {
        if (parentModel.isAssemby()) {
            SModel addmodel = ShapeNatives.assemblyAddModelByFilePath(sView.getNativeViewID(), filePath, parentModel.getID());
            if (addmodel == null) {
                Log.e("addmodel is null");
                return -1;
            }
            if (addmodel.getID() == parentModel.getID()) {
                return PEER_ASSEMBY;
            }
            addmodel.InitFromNative();
            if (addmodel != null && addmodel.getID() != -1) {
                addToSViewCache(addmodel);
                setModelInfo(addmodel);
                // ignoreNotNull is true here, so move skips the prototype check; it also calls
                // assemblyMoveTo and makes the new model the selection.
                move(addmodel, parentModel, true);
                sView.setDataChangeFlg("bom", true);
                return addmodel.getID();
            }
            return 0;
        }
        return NOT_ASSEMBY;
    }

    /**
     * Only reports whether the model is non-null; it changes nothing.
     */
    private boolean setModelInfo(SModel model) {
        return model != null;
    }

    public String toJson() {
        return "";
    }

    public boolean moveTo(SModel model, SModel parentModel, boolean ignoreNotNull, int diff) {
        return false;
    }

    /**
     * Takes the parent first, the reverse of move. Because ignoreNotNull is false, the prototype
     * check applies, and only a result of 0 counts as true.
     */
    public boolean moveTo(SModel parentModel, SModel model) {
        return move(model, parentModel, false) == 0;
    }

    public int copyTo(SModel model, SModel parentModel) {
        if (model == null || parentModel == null) {
            if (model == null) {
                Log.e("copy to", "model is null");
            } else {
                Log.e("parentModel is null");
            }
            return MODEL_IS_NULL;
        }
        if (parentModel.isAssemby()) {
            if (model.getID() != parentModel.getID()) {

                SModel copyModel = ShapeNatives.assemblyCopyTo(sView.getNativeViewID(), model.getID(), parentModel.getID());

                if (copyModel != null && copyModel.getID() != -1) {
                    copyModel.InitFromNative();
                    // The copy replaces the whole selection and is pre-selected before it is
                    // attached to the Java tree.
                    sView.getSelector().getShapes().clear();
                    sView.getSelector().setShape(copyModel);
                    sView.preSelect(copyModel.getID(), true);

                    int size = copyModel.getSubModels().size();
                    if (size > 1) {
                        if (insertToLastPos(copyModel, parentModel)) {
                            Log.e("insertIntoLastPos");
                            addToSViewCache(copyModel);
                            setModelInfo(copyModel);
                            sView.setDataChangeFlg("bom", true);
                        }
                    } else {
                        if (insertToLastPos(copyModel, parentModel)) {
                            Log.e("insertIntoLastPos");
                            addToSViewCache(copyModel);
                            setModelInfo(copyModel);
                            sView.setDataChangeFlg("bom", true);
                        }
                    }
                }
                // 0 is returned even when the native copy gave null or ID -1, so it means the copy
                // was attempted rather than done.
                return 0;
            } else {
                return PEER_ASSEMBY;
            }
        }
        return NOT_ASSEMBY;
    }

    public boolean remove(SModel model) {
        boolean isRemoved = false;
        // The model is taken out of the Java tree and the cache before the native delete. The bom
        // flag is set whatever the delete returns.
        removeFromParent(model);

        int id = model.getID();
        removeFromSViewCache(model);

        Log.i("delete", "delete model ID is " + id);


        isRemoved = ShapeNatives.assemblyDelete(sView.getNativeViewID(), id);

        sView.setDataChangeFlg("bom", true);

        return isRemoved;
    }

    /**
     * Only shapes with a valid native ID are cached; the method always returns true.
     */
    private boolean addToSViewCache(SShape shape) {
        if (sView != null && Natives.nativeIDValid(shape.getID())) {
            sView.getModelView().getNativeObjectManager().addShape(shape);
        }
        return true;
    }

    /**
     * Copies natively under the parent and records the copy in copyList. The source's children are
     * then attached to the copy in Java only, with no native call for them, and insertToLastPos
     * makes the copy their parent.
     */
    private void addCopyModel(SModel model, SModel parentModel) {
        SModel copyModel = ShapeNatives.assemblyCopyTo(sView.getNativeViewID(), model.getID(), parentModel.getID());

        if (copyModel != null && copyModel.getID() != -1) {
            copyList.add(copyModel);
            if (insertToLastPos(copyModel, parentModel)) {
                addToSViewCache(copyModel);
                setModelInfo(copyModel);
            }
        }
        List<SModel> subModels = model.getSubModels();
        if (subModels.size() > 0) {
            for (int i = 0; i < subModels.size(); i++) {
                SModel subModel = subModels.get(i);
                if (insertToLastPos(subModel, copyModel)) {
                    addToSViewCache(subModel);
                    setModelInfo(subModel);
                }
            }
        }


    }

    /**
     * Scratch list filled by getParentModels; it only appends, so callers must clear it first.
     */
    List<SModel> parentModels = new ArrayList<>();

    /**
     * Appends ancestors nearest first, for example A above B above C: getParentModels(C) appends B
     * then A. Recursion depth equals the tree depth.
     */
    public void getParentModels(SModel model) {
        if (model.getParent() != null) {
            parentModels.add(model.getParent());
            getParentModels(model.getParent());
        }
    }

    /**
     * Scratch list filled by getAllSubModels; like parentModels it is cleared only in
     * isExistTheSameModel.
     */
    List<SModel> allSubModels = new ArrayList<>();

    /**
     * Depth-first with each node added before its children. Both branches add the node, so [X with
     * children Y, Z] gives X, Y, Z.
     */
    public void getAllSubModels(List<SModel> modelList) {
        if (modelList.size() > 0) {
            Iterator<SModel> iterator = modelList.iterator();
            while (iterator.hasNext()) {
                SModel next = iterator.next();
                if (next.getSubModels().size() > 0) {
                    allSubModels.add(next);
                    getAllSubModels(next.getSubModels());
                } else {
                    allSubModels.add(next);
                }
            }
        }
    }

    boolean isExist = false;

    // True when the target's ancestor chain shares a prototype with the selected model's subtree
    public boolean isExistTheSameModel(SModel selectModel, SModel targetModel) {
        // Resets the shared state, because both helpers only append.
        isExist = false;
        parentModels.clear();
        allSubModels.clear();
        getParentModels(targetModel);
        getAllSubModels(selectModel.getSubModels());
        // Adds the target itself to the ancestor side and the selected model to the subtree side.
        // This catches moving a model into itself or into a model with the same prototype.
        parentModels.add(targetModel);
        allSubModels.add(selectModel);

        // Compares every pair without an early exit. Example: selected S has prototype 7 and the
        // target's ancestor R also has prototype 7, so the result is true and move returns
        // EXIST_PARENT.
        for (SModel model1 : parentModels) {
            for (SModel model2 : allSubModels) {
                if (model1.getProtoTypeID() == model2.getProtoTypeID()) {
                    isExist = true;
                }
            }
        }
        return isExist;
    }

    /**
     * Returns the new child, or null when either argument is null, the parent is not an assembly,
     * the native copy fails or the copy is already in the list. Unlike copyTo, it leaves the
     * selection and the bom flag untouched.
     */
    public SModel copy(SModel copyModel, SModel parentModel, boolean ignoreNotNull, int diff) {
        if (copyModel == null || parentModel == null) {
            if (copyModel == null) {
                Log.e("copy to", "model is null");
            } else {
                Log.e("copy to", "parentModel is null");
            }
            return null;
        }

        if (parentModel.isAssemby()) {

            SModel addModel = ShapeNatives.assemblyCopyTo(sView.getNativeViewID(), copyModel.getID(), parentModel.getID());

            Log.e("copyModel ID is " + (addModel != null ? addModel.getID() : -1));
            if (addModel != null && addModel.getID() != -1) {
                addModel.InitFromNative();

                if (insertToLastPos(addModel, parentModel)) {
                    Log.e("insertIntoLastPos");
                    addToSViewCache(addModel);
                    setModelInfo(addModel);
                    return addModel;
                }
            }
        }
        return null;
    }

    public SModel create(SModel parentModel, String modelName) {

        return null;
    }


    public SModel create(SModel parentModel, String modelName, boolean ignoreNotNull, int diff) {
        return null;
    }

    public SView getSView() {
        return sView;
    }

    /**
     * Unlike insertTo(String, SModel), returns the native model itself without InitFromNative or
     * ID checks. It returns null when the parent is not an assembly or the native add fails, and
     * the move always skips the prototype check.
     */
    public SModel insertTo(String modelFileName, SModel parentModel, boolean ignoreNotNull, int diff) {
        SModel addModel = null;
        if (parentModel.isAssemby()) {


            addModel = ShapeNatives.assemblyAddModelByFilePath(sView.getNativeViewID(), modelFileName, parentModel.getID());

            if (addModel == null) {
                Log.e("addmodel is null");
            }

            if (addModel != null) {
                addToSViewCache(addModel);
                setModelInfo(addModel);
                move(addModel, parentModel, true);
            }
        }
        return addModel;
    }

    /**
     * Appends at the end and reparents only when the list does not already contain the model
     * (contains uses equals). A duplicate returns false and keeps its old parent.
     */
    private boolean insertToLastPos(SModel model, SModel parentModel) {
        boolean isSuccess = false;
        List<SModel> subModels = parentModel.getSubModels();
        if (!subModels.contains(model)) {
            subModels.add(model);
            model.setParent(parentModel);
            isSuccess = true;
        }
        return isSuccess;
    }


    public int move(SModel model, SModel parentModel, boolean ignoreNotNull) {
        if (model == null || parentModel == null) {
            if (model == null) {
                Log.e("copy to", "model is null");
            } else {
                Log.e("parentModel is null");
            }
            return MODEL_IS_NULL;
        }
        if (parentModel.isAssemby()) {
            if (model.getID() != parentModel.getID()) {
                // ignoreNotNull set to true bypasses the prototype check, so only the ID
                // comparison above guards the move.
                if (isExistTheSameModel(model, parentModel) && !ignoreNotNull) {
                    return EXIST_PARENT;
                } else {
                    boolean isMoved = false;
                    // After the native move, the Java tree, selection and bom flag are updated
                    // whatever the native side did.
                    ShapeNatives.assemblyMoveTo(sView.getNativeViewID(), model.getID(), parentModel.getID());

                    // Detaching first keeps the model in one list only. Moving a child onto its
                    // current parent therefore just moves it to the last position.
                    removeFromParent(model);
                    insertToLastPos(model, parentModel);
                    sView.getSelector().getShapes().clear();
                    sView.getSelector().setShape(model);
                    sView.preSelect(model.getID(), true);
                    sView.setDataChangeFlg("bom", true);
                    isMoved = true;
                    if (isMoved) {
                        return 0;
                    }
                }
            } else {
                return PEER_ASSEMBY;
            }
        }

        return NOT_ASSEMBY;
    }


    /**
     * The Java name is changed before the native rename and is kept even when that returns false;
     * the bom flag is set either way.
     */
    public boolean rename(SModel model, String newName) {
        boolean isRenamed = false;
        if (model != null) {
            model.setName(newName);
            isRenamed = ShapeNatives.assemblyRename(sView.getNativeViewID(), model.getID(), newName);
            sView.setDataChangeFlg("bom", true);
        }

        return isRenamed;
    }

    /**
     * Only removes the model from its parent's list; the model's own parent pointer is left as it
     * was.
     */
    private boolean removeFromParent(SModel model) {
        boolean isRemovedfromParent = false;
        SModel parent = model.getParent();
        if (parent != null) {
            List<SModel> subModels = parent.getSubModels();
            if (subModels != null) {
                isRemovedfromParent = subModels.remove(model);
            }
        }
        return isRemovedfromParent;
    }

    /**
     * Removes the shape from the cache and the selector, then sets its ID to -1, so it reads -1
     * from then on.
     */
    private boolean removeFromSViewCache(SShape shape) {
        if (sView != null && Natives.nativeIDValid(shape.getID())) {
            sView.getModelView().getNativeObjectManager().removeShape(shape);
            sView.getSelector().removeShape(shape);
            shape.setID(-1);
        }
        return true;
    }

    public void setSView(SView sView) {
        this.sView = sView;
    }

    /**
     * Unlike the mode and axis setters below, this does not set the bom flag.
     */
    public void setIsDragger(boolean isDragger) {
        ViewNatives.setIsDraggerHandler(sView.getNativeViewID(), isDragger);
    }

    public void setDraggerMode(int selectDraggerMode) {
        ViewNatives.setDraggerMode(sView.getNativeViewID(), selectDraggerMode);
        sView.setDataChangeFlg("bom", true);
    }

    public void setDraggerTransAxis(int draggerTransAxis) {
        ViewNatives.setDraggerTransAxis(sView.getNativeViewID(), draggerTransAxis);
        sView.setDataChangeFlg("bom", true);
    }

    /**
     * Looks the model up by ID, then detaches it and drops it from the cache before the native
     * replace. On success the new model goes at the end of the parent's list, so the old position
     * is not kept. A model without a parent is left alone and null is returned.
     */
    public SModel replace(int id, String fullPath) {
        SModel amodel = sView.getModel(id);
        SModel replaceModel = null;
        SModel parent = amodel.getParent();
        if (UIHelper.notNull(parent)) {
            this.removeFromParent(amodel);
            this.removeFromSViewCache(amodel);
            replaceModel = ShapeNatives.replaceModelByFilePath(sView.getNativeViewID(), fullPath, id);
            if (UIHelper.notNull(replaceModel)) {
                replaceModel.InitFromNative();
                sView.getBomManager().insertToLastPos(replaceModel, parent);
                this.addToSViewCache(replaceModel);
                sView.setDataChangeFlg("bom", true);
            } else {
                // On failure the parent is reinitialized from native, since the old model has
                // already been taken out of its list.
                parent.InitFromNative();
                this.addToSViewCache(amodel);
            }
        }
        return replaceModel;
    }


    /**
     * Same steps as replace(int, String), but returns null for a null model and does not set the
     * bom flag.
     */
    public SModel replace(SModel amodel, String fullPath) {
        SModel replaceModel = null;
        if (UIHelper.isNull(amodel)) {
            return null;
        }
        SModel parent = amodel.getParent();
        if (UIHelper.notNull(parent)) {
            this.removeFromParent(amodel);
            int id = amodel.getID();
            this.removeFromSViewCache(amodel);
            replaceModel = ShapeNatives.replaceModelByFilePath(sView.getNativeViewID(), fullPath, id);

            if (UIHelper.notNull(replaceModel)) {
                replaceModel.InitFromNative();
                sView.getBomManager().insertToLastPos(replaceModel, parent);
                this.addToSViewCache(replaceModel);

            } else {
                parent.InitFromNative();
                this.addToSViewCache(amodel);
            }
        }
        return replaceModel;
    }
}
