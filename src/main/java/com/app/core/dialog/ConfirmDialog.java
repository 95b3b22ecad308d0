/*
 * Two-button confirmation dialog built on BaseDialog. A newInstance factory packs the title,
 * button labels, message, button count and highlight key into a Bundle through buildArgs, then
 * hands it over with setParams along with a click listener. When BaseDialog inflates the alert
 * layout, bindContent reads that Bundle back and fills in whichever texts are non-empty. It hides
 * the left button and its divider for a single-button dialog and styles both buttons with the
 * default selectors. A click on either button reports LEFT or RIGHT to the listener and then
 * dismisses the dialog.
 */
package com.app.core.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.biko.reader.R;

public class ConfirmDialog extends BaseDialog implements View.OnClickListener {
    private static final int HOPE_BTN_BG_SELECTOR = R.drawable.ft_base_dialog_button_bg_selector;
    private static final int HOPE_BTN_TXT_SELECTOR = R.color.ft_base_nx_dialog_button_color;
    private static final int DFT_BTN_BG_SELECTOR = R.drawable.ft_base_dialog_button_bg_selector;
    private static final int DFT_BTN_TXT_SELECTOR = R.color.ft_base_nx_dialog_button_color;

    /**
     * Bundle keys shared by buildArgs, which writes them, and bindContent, which reads them back.
     */
    private static final String KEY_TITLE = "key_title";
    private static final String KEY_LEFT = "key_left";
    private static final String KEY_RIGHT = "key_right";
    private static final String KEY_MSG = "key_msg";
    private static final String KEY_HOPE = "key_hope";
    private static final String KEY_BTN_COUNT = "key_btn_count";
    /**
     * Used by the shorter factories, and as the fallback when the Bundle holds no count.
     */
    private static final int DFT_BTN_COUNT = 2;

    /**
     * Kept in a field rather than in the Bundle; cleared in onDestroy.
     */
    private ConfirmDialogClickListener mListener;

    /**
     * Told which button was pressed, before the dialog dismisses itself.
     */
    public interface ConfirmDialogClickListener {
        void onClicked(ConfirmDialogClickedBtn clickedBtn);
    }

    public enum ConfirmDialogClickedBtn {LEFT, RIGHT}

    ;

    /**
     * Stored in the Bundle as its integer key rather than as the enum; bindContent compares keys
     * to decode it.
     */
    public enum HightLightingButtonType {
        NONE(0), ALL(2), RIGHT(1), LEFT(-1);

        private int mKey;

        HightLightingButtonType(int key) {
            mKey = key;
        }

        public int getKey() {
            return mKey;
        }
    }

    protected static Bundle buildArgs(int btnCount,
                                      String title,
                                      String left,
                                      String right,
                                      CharSequence msg,
                                      HightLightingButtonType key) {
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putString(KEY_LEFT, left);
        args.putString(KEY_RIGHT, right);
        args.putCharSequence(KEY_MSG, msg);
        // A null type is stored as NONE's key, 0.
        args.putInt(KEY_HOPE, null == key ? HightLightingButtonType.NONE.getKey() : key.getKey());
        args.putInt(KEY_BTN_COUNT, btnCount);
        return args;
    }

    @Override
    protected void bindContent(Bundle bundle) {
        // With no Bundle the layout keeps its inflated defaults, and neither button gets a click
        // listener.
        if (bundle == null) {
            return;
        }
        TextView title = (TextView) super.findViewById(R.id.ft_alert_title_view);
        String titleStr = bundle.getString(KEY_TITLE);
        // Null or empty strings leave the layout's own text in place, which is what the shortest
        // factory relies on when it passes null title and labels.
        if (!TextUtils.isEmpty(titleStr)) {
            title.setText(titleStr);
        }
        TextView msg = (TextView) super.findViewById(R.id.alert_msg_view);
        CharSequence msgCharSequence = bundle.getCharSequence(KEY_MSG);
        if (!TextUtils.isEmpty(msgCharSequence)) {
            msg.setText(msgCharSequence);
        }
        Button left = (Button) super.findViewById(R.id.alert_left_btn);
        String leftStr = bundle.getString(KEY_LEFT);
        if (!TextUtils.isEmpty(leftStr)) {
            left.setText(leftStr);
        }
        left.setOnClickListener(this);
        Button right = (Button) super.findViewById(R.id.alert_right_btn);
        String rightStr = bundle.getString(KEY_RIGHT);
        if (!TextUtils.isEmpty(rightStr)) {
            right.setText(rightStr);
        }
        right.setOnClickListener(this);
        // Example: btnCount 1 hides the left button and divider, leaving only the right one; 2,
        // the default, shows both; 0 or a negative count also hides them.
        int count = bundle.getInt(KEY_BTN_COUNT, DFT_BTN_COUNT);
        View btnLine = super.findViewById(R.id.alert_btn_line);
        if (count <= 1) {
            left.setVisibility(View.GONE);
            btnLine.setVisibility(View.GONE);
        } else {
            left.setVisibility(View.VISIBLE);
            btnLine.setVisibility(View.VISIBLE);
        }
        int key = bundle.getInt(KEY_HOPE, HightLightingButtonType.NONE.getKey());
        // No separate highlight style is applied; both buttons get the default selectors below
        if (HightLightingButtonType.ALL.getKey() == key ||
                HightLightingButtonType.RIGHT.getKey() == key) {
        } else if (HightLightingButtonType.LEFT.getKey() == key) {
        }
        right.setBackgroundResource(DFT_BTN_BG_SELECTOR);
        right.setTextColor(getResources().getColorStateList(DFT_BTN_TXT_SELECTOR));
        left.setBackgroundResource(DFT_BTN_BG_SELECTOR);
        left.setTextColor(getResources().getColorStateList(DFT_BTN_TXT_SELECTOR));
    }

    @NonNull
    public static ConfirmDialog newInstance(String tag,
                                            Context context,
                                            ConfirmDialogClickListener listener,
                                            CharSequence msg,
                                            HightLightingButtonType hightLightingButtonType) {
        // Shortest form: two buttons, null title and labels so the layout texts remain, and only
        // the message set.
        return newInstance(
                tag,
                context,
                listener,
                DFT_BTN_COUNT,
                null,
                null,
                null,
                msg,
                hightLightingButtonType);
    }

    @NonNull
    public static ConfirmDialog newInstance(String tag,
                                            Context context,
                                            ConfirmDialogClickListener listener,
                                            String title,
                                            String left,
                                            String right,
                                            CharSequence msg,
                                            HightLightingButtonType hightLightingButtonType) {
        // Same as the full form, with the default button count of two.
        return newInstance(tag,
                context,
                listener,
                DFT_BTN_COUNT,
                title,
                left,
                right,
                msg,
                hightLightingButtonType);
    }

    @NonNull
    public static ConfirmDialog newInstance(String tag,
                                            Context context,
                                            ConfirmDialogClickListener listener,
                                            int btnCount,
                                            String title,
                                            String left,
                                            String right,
                                            CharSequence msg,
                                            HightLightingButtonType hightLightingButtonType) {
        // params reaches bindContent only through BaseDialog.onCreateView, so the instance
        // returned here is the one that must be shown.
        ConfirmDialog confirmDialog = new ConfirmDialog();
        confirmDialog.setListener(listener);
        Bundle params = buildArgs(btnCount,
                title,
                left,
                right,
                msg,
                hightLightingButtonType);
        confirmDialog.setParams(params);
        return confirmDialog;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.ft_alert_dialog_layout;
    }

    protected void setListener(ConfirmDialogClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(@NonNull View v) {
        // Stays null for any other view id; then no callback fires, but the dialog is still
        // dismissed.
        ConfirmDialogClickedBtn clickBtn = null;
        if (v.getId() == R.id.alert_left_btn) {
            clickBtn = ConfirmDialogClickedBtn.LEFT;
        } else if (v.getId() == R.id.alert_right_btn) {
            clickBtn = ConfirmDialogClickedBtn.RIGHT;
        }
        if (mListener != null && clickBtn != null) {
            mListener.onClicked(clickBtn);
        }
        try {
            // The isShowing check avoids dismissing twice, for example after a fast double tap;
            // any exception from dismiss is caught and printed rather than escaping the click
            // handler.
            if (isShowing()) {
                dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the listener means a destroyed dialog can no longer call back into its owner.
        mListener = null;
    }
}
