/*
 * Extends the shared pre-login presenter so that model files chosen before joining a conference
 * open in an in-app viewer rather than the inherited preview. A file recognised as a model
 * switches the activity to the Sview second page, builds an SviewState and hands it to the viewer
 * fragment if one is registered; any other file goes to the base class. The last state is kept in
 * targetState and replayed when the fragment reports ready. Back presses reach the viewer before
 * the base handling.
 */
package com.evsator.yiqiphone4indust.presenter;

import android.content.Context;

import com.evsator.yiqiphone.okhttp.client.bean.FileDetails;
import com.evsator.yiqiphone4indust.IndustApplication;
import com.evsator.yiqiphone4indust.bean.SviewGirdInfo;
import com.evsator.yiqiphone4indust.bean.SviewParams;
import com.evsator.yiqiphone4indust.bean.SviewState;
import com.prirozo.conference.http.bean.cloud.CloudFileDetail;

public class Preconf4LoginPresenter extends com.evsator.yiqiphone.activity.preconf.login.Preconf4LoginPresenter
        implements Preconf4LoginContract.Presenter {

    private Preconf4LoginContract.FragSviewView mFragSviewView;
    /**
     * Last state opened here; if the fragment is not yet registered it stays here until
     * postFragSviewReady applies it.
     */
    private SviewState targetState;

    public Preconf4LoginPresenter(Context mContext, com.evsator.yiqiphone.activity.preconf.login.Preconf4LoginContract.ActView actView) {
        super(mContext, actView);
    }

    @Override
    protected void saveActionParamsBeforeJoin(){
        // Stores the model id from the inherited launch scheme parameters in the application
        // object before joining, so it remains available after this presenter.
        IndustApplication.setSviewParams(new SviewParams(localLaunchAction.getSchemeParams().modelId));
    }

    @Override
    public boolean clickBackPressed() {
        // The viewer gets the first chance to consume back; the base handling runs only when no
        // viewer is registered or it declines.
        if(mFragSviewView!=null && mFragSviewView.onHasViewBack()){
            return true;
        }else{
            return super.clickBackPressed();
        }
    }

    @Override
    public void setFragSviewView(Preconf4LoginContract.FragSviewView fragSviewView) {
        this.mFragSviewView = fragSviewView;
        this.mFragSviewView.setPresenter(this);
    }

    @Override
    public void postFragSviewReady() {
        // Requires setFragSviewView first, since the view is used without a null check; the
        // fragment is initialised before any saved state is replayed.
        mFragSviewView.onInitFrag();
        if(targetState!=null){
            mFragSviewView.onDoState(targetState);
        }
    }

    @Override
    public void clickSviewOpenModel(SviewGirdInfo info) {
        // Unlike the in-conference presenter, this sends no MBOX message and does not switch the
        // page.
        targetState = new SviewState();
        targetState.setFileInfo(
                info.getName(),
                ""+info.getSiteId(),
                ""+info.getFileId(),
                info.getTotalSize(),
                "net"
        );
        targetState.setRestore(true);
        if(mFragSviewView!=null){
            mFragSviewView.onDoState(targetState);
        }
    }

    @Override
    public void clickSviewClose(boolean isClickEvent) {
        // Always returns to the empty second page; isClickEvent is not used.
        mActView.onSwitchSecondPage(com.evsator.yiqiphone.activity.preconf.login.Preconf4LoginContract.ActView.SecondPage.Empty,0);
    }

    @Override
    public void clickFragCloud2Preview(CloudFileDetail detail) {
        if(detail==null){
            return;
        }
        // Only the exact lowercase types "svl" and "svlx" open in the viewer, so "SVL" goes to the
        // base preview; a null type would throw here.
        if(detail.getFileType().equals("svlx") || detail.getFileType().equals("svl")){
            mActView.onSwitchSecondPage(com.evsator.yiqiphone.activity.preconf.login.Preconf4LoginContract.ActView.SecondPage.Sview,0);
            targetState = new SviewState();
            targetState.setFileInfo(
                    detail.getName(),
                    ""+detail.getCompanyId(),
                    ""+detail.getId(),
                    detail.getSize(),
                    "cloud"
            );
            targetState.setRestore(true);
            if(mFragSviewView!=null){
                mFragSviewView.onDoState(targetState);
            }
        }else{
            super.clickFragCloud2Preview(detail);
        }
    }

    @Override
    public void clickFragCloud2Preview(FileDetails details) {
        if (details == null) {
            return;
        }
        // Only file type 0 opens in the viewer, with the site id and the "net" source; every other
        // type uses the base preview.
        if (details.getFileType() == 0) {
            mActView.onSwitchSecondPage(com.evsator.yiqiphone.activity.preconf.login.Preconf4LoginContract.ActView.SecondPage.Sview, 0);
            targetState = new SviewState();
            targetState.setFileInfo(
                    details.getName(),
                    ""+details.getSiteId(),
                    ""+details.getId(),
                    details.getFileSize(),
                    "net"
            );
            targetState.setRestore(true);
            if (mFragSviewView != null) {
                mFragSviewView.onDoState(targetState);
            }
        }else {
            super.clickFragCloud2Preview(details);
        }
    }
}
