/*
 * Forwards path-animation commands to AnimationNatives. Each call passes the native view ID of the
 * SView given at construction, and the class keeps no other state.
 */
package ht.svbase.animation;

import ht.svbase.natives.AnimationNatives;
import ht.svbase.views.SView;

public class AnimationManager {

    private SView sView;

    public AnimationManager(SView sView) {
        this.sView = sView;
    }

    public boolean pathToScene() {
        return AnimationNatives.pathToScene(sView.getNativeViewID());
    }

    public void createPathExecutiveAnimation() {
        AnimationNatives.createPathExecutiveAnimation(sView.getNativeViewID());
    }

    public void clearAnimationPath() {
        AnimationNatives.clearAnimationPath(sView.getNativeViewID());
    }

    public void deletePathAnimation() {
        AnimationNatives.deletePathAnimation(sView.getNativeViewID());
    }
}
