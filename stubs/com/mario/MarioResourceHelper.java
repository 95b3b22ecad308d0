// Stand-in for the Mario skin library (com.mario): reads colours and resources from theme attributes.
package com.mario;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class MarioResourceHelper {
    private static MarioResourceHelper instance;
    private final Context context;

    private MarioResourceHelper(Context context) {
        this.context = context;
    }

    /** One helper per context; a different context (or clear()) gives a new one. */
    public static synchronized MarioResourceHelper getInstance(Context context) {
        if (instance == null || instance.context != context) {
            instance = new MarioResourceHelper(context);
        }
        return instance;
    }

    public static synchronized void clear() {
        instance = null;
    }

    private TypedValue resolve(int attr) {
        TypedValue value = new TypedValue();
        return context.getTheme().resolveAttribute(attr, value, true) ? value : null;
    }

    /** The resource the theme attribute points at, or 0 when the theme doesn't set it (or sets a literal). */
    public int getIdentifierByAttrId(int attr) {
        TypedValue value = resolve(attr);
        return value == null ? 0 : value.resourceId;
    }

    public int getColorByAttr(int attr) {
        return getColorByAttr(attr, 0);
    }

    public int getColorByAttr(int attr, int defColor) {
        TypedValue value = resolve(attr);
        if (value == null) return defColor;
        if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) return value.data;
        return value.resourceId != 0 ? ContextCompat.getColor(context, value.resourceId) : defColor;
    }

    public void setTextColorByAttr(TextView view, int attr) {
        TypedValue value = resolve(attr);
        if (value == null) return;
        if (value.resourceId != 0) view.setTextColor(ContextCompat.getColorStateList(context, value.resourceId));
        else view.setTextColor(value.data);
    }

    public void setBackgroundColorByAttr(View view, int attr) {
        if (resolve(attr) != null) view.setBackgroundColor(getColorByAttr(attr));
    }

    /** Sets the drawable or colour the theme attribute names as the view's background. */
    public void setBackgroundResourceByAttr(View view, int attr) {
        TypedValue value = resolve(attr);
        if (value == null) return;
        if (value.resourceId != 0) view.setBackgroundResource(value.resourceId);
        else view.setBackgroundColor(value.data);
    }
}
