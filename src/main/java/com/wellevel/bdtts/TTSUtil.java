/*
 * Base text-to-speech helper whose playback and setting methods do nothing here, returning fixed
 * defaults of 5 for speed and pitch and 0 for role. init stores the context and callback, builds a
 * Handler on the main looper that turns TTSMsg codes into TTSCallback calls, then runs the
 * afterInit hook, so init has to run before any message can be delivered. destroy clears the
 * callback, so any message handled afterwards is dropped.
 */
package com.wellevel.bdtts;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 
 * 播报的相关工具方法
 * 
*/
public class TTSUtil {
	
	protected TTSCallback callback;
	
	private Context context;
	
	private volatile boolean isTTSOpening = false;
	
	private String speakContent = null;  // 已经合成好了的播放内容。
	
	private Handler mainHandler; // 主线程消息处理
		
	public TTSUtil(){
		
	}
	
	public void doSpeak(String content){}
	
	public void resume(){}
	
	public void pause(){}
	
	public void stop(){}
	
	public void doRespeak(){}  //重读一遍所有的字词。
	
	public int getRoleID(){
		return 0;
	}
	
	public boolean isModifiyMode(){
		return false;
	}
	
	public void setRole(int role){}
	
	public int getSpeed() {
		return 5;
	}
	
	public void setSpeakSpeed(int speed) {
		
	}
	
	public int getPich() {
		return 5;
	}
	
	public void setSpeakPICH(int speed) {
		
	}
	
	public void setSpeakVolume(int speed) {
		
	}
	
	public void save(){}
	
	/**
	 * Hook run at the end of init, after mainHandler exists; empty here.
	 */
	protected void afterInit(){}
	
	//必须要重新提前调用一下初始化
	public void init(Context context, TTSCallback callback){
		this.context = context;
		this.callback = callback;
		mainHandler = new Handler(Looper.getMainLooper()) {
		
			@Override
			public void handleMessage(Message msg) {
				// Copying the field once means the null check and the call use the same reference
				// even if destroy runs in between.
				TTSCallback callback = TTSUtil.this.callback;
				switch(msg.what) {
				case  TTSMsg.INIT_SUCCESS:
					if (callback != null) {
						callback.initOk();
					}
					break;
				case TTSMsg.INIT_FAILED:
					if (callback != null) {
						// arg1 carries the error code and obj the message, which must be a String
						// or the cast throws.
						callback.initFailed(msg.arg1, (String)msg.obj);
					}
					break;
				case TTSMsg.CHANGE_ROLE_SUCCESS:
					if (callback != null) {
						callback.changeRoleOk();
					}
					break;
				case TTSMsg.CHANGE_ROLE_FAILED:
					if (callback != null) {
						callback.changeRoleFailed(msg.arg1, (String)msg.obj);
					}
					break;
				case TTSMsg.TTS_START_SPEAK:
					if (callback != null) {
						callback.onPlayStart();
					}
					break;
				case TTSMsg.TTS_SPEAKING_PROGRESS: 
					if (callback != null) {
						// For progress messages arg1 carries the position.
						callback.onPlayProgress(msg.arg1);
					}
					break;
				case TTSMsg.TTS_END_SPEAK: 
					if (callback != null) {
						callback.onPlayEnd();
					}
					break;
				case TTSMsg.TTS_SPEAKING_ERROR: 
					if (callback != null) {
						callback.onPlayError(msg.arg1, (String)msg.obj);
					}
					break;
				// Codes not listed above are ignored.
				default:
					break;
				}
			  }
			};
			afterInit();
	}
	
	public void destroy() {
		// Only the callback is cleared; the handler and any queued messages remain, but they now
		// reach no listener.
		callback = null;
	}
	
}
