/*
 * Contract for the top-level viewer. It covers lifecycle callbacks, opening files from bytes or a
 * Uri, selection and pre-selection by id or by screen point, draw mode, projection, walk-through
 * and PMI display. It also covers background color, image or skybox, snapshots, explosion,
 * fitting, and access to the scene, selector, root model and animation player.
 */
package ht.svbase.views;

import android.R;
import android.graphics.Bitmap;
import android.net.Uri;

import ht.svbase.animation.AnimationPlayer;
import ht.svbase.model.SModel;

public interface ISView {

	 boolean getBackgroundUseImage(); 

	 int getDrawMode(); 

	 boolean getOrthographic();

	 SModel getRootModel(); 

	public Selector getSelector();
	
	public SScene getScene();

	 int getWalkThrough();

	 boolean isShowPMI();

	 void onDestroy(); 

	 void onPause(); 

	 void onResume();

	 void open(byte[] arrByte, String strExtsion);

	 int preSelect(float x, float y,int nSelectType, int nSelectTypeEx) ;

	 void preSelect(int shapeID, boolean bSelect);

	 void refresh();

	 void resave(String strFileName);

	 void restoreView();

	 void save();

	 void select(int shapeID);

	 void setAxisShow(boolean axisShow) ;

	 boolean setBackgroundColor(int iType, float r, float g,  float b, float a);

	 boolean setBackgroundImage(String path, int iType);

	 void setBackgroundUseColor(boolean bUse); 

	 void setBackgroundUseImage(boolean bUse);

	 void setBackgroundUseSkybox(boolean bUse);

	 void setDrawMode(int drawMode);

	 void setModelVisible(SModel model, boolean visible, boolean bChild) ;

	 /**
	  * Takes the android.R.bool class as its parameter type, through the android.R import, and is
	  * a separate overload from the boolean one.
	  */
	 void setOrthographic(R.bool orthographic);

	 void setOrthographic(boolean isOrthographic);

	 void setPerspective(int fovy);

	 void setWalkThrough(int walk);

	 void showPMI(boolean bCapFace);

	 void showPMI(int capPlane);

	 String snapShot();

	 Bitmap snapShotImage();

	 void unSelect(int shapeID);

	 void RestoreRotationCenter(); 

	 void showExplosiveView();

	 void fitWindow(); 
 
	 boolean fitScaleView();
	 
	 void open(Uri uri);
	 
	AnimationPlayer getAnimationPlayer();

	void close();
}
