/*
 * Shows a loading dialog that can hold one OkHttp call and a set of Rx subscriptions, and stops
 * that work when the dialog is dismissed. Callers pass the work in with setCall and setDisposable
 * after the dialog is built. Every dismissal runs handleDismiss and cancelNetRequest, including
 * the back key, since the dialog is cancelable. The window is three quarters of the screen wide,
 * with no dim and a transparent background.
 */
package com.app.core.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.biko.reader.R;
import com.wellevel.ui.App;
import com.wellevel.widget.XMViewUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import okhttp3.Call;

public class LoadingDialog extends Dialog {

    private Call call;

    private CompositeDisposable disposables = new CompositeDisposable();

    public LoadingDialog(Context context, String message) {
        super(context);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        addContentView(LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.layout_loading_dialog, null), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView tip = findViewById(R.id.tip);
        tip.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        XMViewUtil.setText(tip, message);
        setOnDismissListener(this::handleDismiss);

        final Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // For example, a 1080-pixel-wide screen gives a dialog 810 pixels wide.
        params.width = ((int) (App.INSTANCE.getScreenWidth() * 0.75f));
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setDimAmount(0);
        window.setBackgroundDrawable(new ColorDrawable(0));
    }

    private void handleDismiss(DialogInterface dialog) {
        cancelNetRequest();
    }

    private void cancelNetRequest() {
        // clear disposes every added subscription but leaves the container usable, so the same
        // dialog can be shown again with new work.
        disposables.clear();
        try {
            // Only a call that has started and is not yet cancelled gets cancelled, and any
            // exception from cancel is swallowed so the field is still reset.
            if (call != null && call.isExecuted() && !call.isCanceled()) {
                call.cancel();
            }
        } catch (Exception e) {
        }
        call = null;
    }

    public void setCall(Call call){
        // This replaces any earlier call without cancelling it, so only the latest call is
        // cancelled on dismiss.
        this.call = call;
    }

    public void setDisposable(Disposable disposable){
        if(disposable != null){
            disposables.add(disposable);
        }
    }

    public void setMessage(String message) {
        TextView tip = findViewById(R.id.tip);
        tip.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        XMViewUtil.setText(tip, message);
    }

}
