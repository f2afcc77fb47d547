/*
 * Logo screen for this build; it only defers to the shared base logo activity.
 */
package com.evsator.yiqiphone4indust.activity;

import android.os.Bundle;

public class ActLogo extends com.evsator.yiqiphone.activity.logo.ActLogo {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
