/*
 * Declares the two sides of the join screen. JoinPresenter receives lifecycle notices and clicks
 * from the view. FragJoinView receives the presenter's results: camera and microphone defaults,
 * warnings, a meeting to prefill, a password prompt and history.
 */
package com.evsator.yiqiphone.activity.preconf.pubjoin;

import com.evsator.yiqiphone.activity.base.BaseFragView;
import com.prirozo.conference.domain.ConfHistory;

import java.util.List;

public interface JoinContract {

    interface JoinPresenter{
        void setFragJoinView(FragJoinView fragJoinView);

        void postFragJoinReady();

        void postFragJoinResume();

        void clickFragJoin2Root();

        /**
         * isInput tells whether the meeting ID was typed. FragJoin always sends an empty pwd here
         * and sends any password later through clickJoinCheckPwd.
         */
        void clickJoinConfirm(String id, String nick, String pwd, boolean isInput, boolean hasVideo, boolean hasAudio);

        void clickJoinCheckPwd(String id, String nick, String pwd, boolean hasVideo, boolean hasAudio);

        void clickJoinHistory();
    }


    interface FragJoinView extends BaseFragView<JoinPresenter>{

        void onInitAvSetting(boolean videoEnable,boolean audioEnable);

        void onShowWarn(boolean isInput, String notes);

        void onAdapterConf(String id, String nick, boolean isInput);

        void onAdapterPwd(String id, String nick);

        void onHistoryCount(int count);

        void onHistoryList(List<ConfHistory> confHistories);

    }

}
