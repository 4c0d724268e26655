/*
 * Forwards both file-chooser entry points to one callback. One is the older openFileChooser hook,
 * which is no override and is found by name on old WebViews. The other is onShowFileChooser. The
 * callback must eventually deliver a value, or null on cancel, to the ValueCallback it receives,
 * or the page cannot open a picker again.
 */
package com.ixrinex.sphapp.views;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Hands a web page's file pickers to the screen that shows it.
 */
public class ReWebChomeClient extends WebChromeClient {
    private final OpenFileChooserCallBack callBack;

    /**
     * The callback is used without a null check, so passing null fails on the first picker.
     */
    public ReWebChomeClient(OpenFileChooserCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Called by WebViews before Android 5.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        callBack.openFileChooserCallBack(uploadMsg, acceptType);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        callBack.openFileChooserCallBack(filePathCallback, fileChooserParams);
        // Returning true tells the WebView that the app owns filePathCallback and will answer it.
        return true;
    }

    public interface OpenFileChooserCallBack {
        void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType);

        void openFileChooserCallBack(ValueCallback<Uri[]> uploadMsg, WebChromeClient.FileChooserParams fileChooserParams);
    }
}
