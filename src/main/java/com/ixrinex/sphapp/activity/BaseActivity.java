package com.ixrinex.sphapp.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.ixrinex.sphapp.views.LoadingDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * Base of every screen: each layout draws its own title bar, so the action bar is hidden. A screen
 * with an @Subscribe method receives events from its creation to its destruction.
 */
public class BaseActivity extends AppCompatActivity {
    protected Context context;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        try {
            EventBus.getDefault().register(this);
        } catch (EventBusException e) {
            // This screen has no @Subscribe method.
        }
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        dismissDialog();
        super.onDestroy();
    }

    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.showDialog();
    }

    /**
     * Safe to call when no dialog is showing.
     */
    public void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
