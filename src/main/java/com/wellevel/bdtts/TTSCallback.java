/*
 * Receives text-to-speech lifecycle events, called by TTSUtil's main-thread handler with codes,
 * messages or positions taken from each message.
 */
package com.wellevel.bdtts;

public interface TTSCallback {
	
	public void initOk();
	
	public void initFailed(int code, String errMsg);
	
	public void changeRoleOk();
	
	public void changeRoleFailed(int code, String errMsg);
	
	public void onPlayStart();
	
	public void onPlayProgress(int pos);
	
	public void onPlayEnd();
	
	public void onPlayError(int code, String errMsg);
	
	public void onTTSReleased();

}
