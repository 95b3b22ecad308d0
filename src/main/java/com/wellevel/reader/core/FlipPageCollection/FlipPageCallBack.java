/*
 * Callbacks for repaint requests, finished page turns and turned-back drags.
 */
package com.wellevel.reader.core.FlipPageCollection;

public interface FlipPageCallBack {

    public void onAnimationOver();

    public void callBackRepaint();

    public void backPage(); //响应回退

}
