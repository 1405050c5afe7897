package com.evtavo.hourlyreminder.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import util.AppUtils;

public class BaseActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle bundle) {
        // Exceptions from super.onCreate are logged and rethrown, so window setup does not run.
        try{
            super.onCreate(bundle);
        }catch (Exception e){
            AppUtils.logError(this, "BaseActivity() ", e.getLocalizedMessage());
            throw e;
        }
        AppUtils.setupWindow(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
