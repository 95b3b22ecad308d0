/*
 * Confirmation dialog that states how many books will be deleted; its delete button closes the
 * dialog and then runs the caller's listener. The layout is inflated and bound in the constructor,
 * and show() installs that same view as the window content.
 */
package com.wellevel.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.biko.reader.R;

public class ShelfConfirmDialog extends AlertDialog {
    /**
     * 提示
     */
    @BindView(R.id.txt_tip)
    public TextView mTxtTip;
    /**
     * 删除
     */
    @BindView(R.id.delete)
    public TextView mDelete;
    private View root;

    /**
     * size is the number formatted into the tip string, e.g. 3 fills the count in the delete
     * message; confirmListener may be null, and then delete only closes the dialog.
     */
    public ShelfConfirmDialog(Context context, int size, View.OnClickListener confirmListener) {
        super(context);
        setCancelable(true);
        root = LayoutInflater.from(context).inflate(R.layout.layout_book_shelf_confirm_dialog, null);
        // Binds against the inflated root rather than the window, so mTxtTip and mDelete can be
        // used here before the dialog is shown.
        ButterKnife.bind(this, root);
        mTxtTip.setText(String.format(App.INSTANCE.getResources().getString(R.string.str_delete_fav_book_tip), size));
        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the listener runs, and the clicked view is passed
                // on unchanged.
                dismiss();
                if (confirmListener != null)
                    confirmListener.onClick(view);
            }
        });

    }

    @Override
    public void show() {
        super.show();
        Window dialogWindow = getWindow();
        // Done after super.show(), so root replaces the content the show step installed; the width
        // is then set to the full screen width.
        dialogWindow.setContentView(root);
        dialogWindow.setWindowAnimations(R.style.DialogAlphaAnim);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
        attributes.width = App.INSTANCE.getScreenWidth();
        dialogWindow.setAttributes(attributes);
    }

    @OnClick({R.id.cancel})
    @Override
    public void cancel() {
        dismiss();
    }
}
