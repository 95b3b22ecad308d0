/*
 * Empty-state panel that inflates a message label and a refresh button into itself. A click on the
 * button calls the registered NetworkErrorLayout.OnRefreshListener, if one is set. Both
 * constructors run init(), so the setters below can rely on both views.
 */
package com.wellevel.reader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.wellevel.reader.R;
import com.wellevel.widget.XMViewUtil;

public class EmptyViewLayout extends ConstraintLayout {
    TextView messageView;
    TextView refreshButton;
    private NetworkErrorLayout.OnRefreshListener mListener;

    public EmptyViewLayout(Context context) {
        super(context);
        init(context);
    }

    public EmptyViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ll_empty_layout, this, true);
        messageView = findViewById(R.id.txt_msg);
        // This button id comes from the com.biko.reader R class, not from this module's R.
        refreshButton = findViewById(com.biko.reader.R.id.btn_refresh);
        refreshButton.setOnClickListener(view->onRefreshClick(view));
    }

    /**
     * Clicks before setRefreshListener, or after null is passed to it, are ignored.
     */
    private void onRefreshClick(View view) {
        if(mListener != null){
            mListener.refresh();
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so the hidden button takes no layout space.
     */
    public void enableRetry(boolean enable){
        refreshButton.setVisibility(enable? VISIBLE : GONE);
    }

    /**
     * setTextSize(float) uses sp units; fake bold thickens the glyphs of the current font.
     */
    public void highlight(){
        messageView.setTextSize(20);
        messageView.getPaint().setFakeBoldText(true);
    }

    /**
     * msgId is a string resource id; the String overload below handles literal text.
     */
    public void setMessage(int msgId){
        messageView.setText(msgId);
    }

    public void setRefreshBtnTip(int tipId){
        refreshButton.setText(tipId);
    }

    public void setRefreshListener(NetworkErrorLayout.OnRefreshListener listener){
        this.mListener = listener;
    }

    public void setMessage(String msg){
        XMViewUtil.setText(messageView, msg);
    }
    public void setRefreshBtnTip(String msg){
        XMViewUtil.setText(refreshButton, msg);
    }
}
