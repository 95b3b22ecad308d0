/*
 * Network-error panel on a white background with a fixed error message, a refresh button and a
 * settings button. Refresh clicks go to the OnRefreshListener given to setRefreshListener, the
 * same interface EmptyViewLayout uses. The settings button opens the system Settings screen.
 */
package com.wellevel.reader.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.wellevel.reader.R;
import com.wellevel.ui.App;

public class NetworkErrorLayout extends ConstraintLayout {
    private OnRefreshListener mListener;

    public NetworkErrorLayout(Context context) {
        super(context);
        init(context);
    }

    public NetworkErrorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(Color.WHITE);
        LayoutInflater.from(context).inflate(R.layout.net_error_layout, this, true);
        TextView netErrorTextView = findViewById(R.id.txt_tip);
        netErrorTextView.setText(R.string.str_hint_network_error);
        // The refresh id comes from the com.biko.reader R class, as in EmptyViewLayout.
        View refreshButton = findViewById(com.biko.reader.R.id.btn_refresh);
        refreshButton.setOnClickListener(view->onRefreshClick(view));
        View settingButton = findViewById(R.id.btn_setting);
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The activity is started from the application object, which is not an
                    // Activity, so FLAG_ACTIVITY_NEW_TASK is required. Any failure, such as no
                    // matching settings activity, is only printed, and the click then does
                    // nothing.
                    Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    App.INSTANCE.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Without a listener the click is ignored.
     */
    private void onRefreshClick(View view) {
        if(mListener != null){
            mListener.refresh();
        }
    }

    public void setRefreshListener(OnRefreshListener listener){
        this.mListener = listener;
    }

    /**
     * Single no-argument callback, invoked when the refresh button is clicked.
     */
    public interface OnRefreshListener{
        void refresh();
    }

}
