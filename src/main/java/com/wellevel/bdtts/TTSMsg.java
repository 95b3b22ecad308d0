/*
 * Message codes for TTSUtil's main-thread handler, which maps each to a TTSCallback method; arg1
 * carries codes or progress, obj carries error text.
 */
package com.wellevel.bdtts;

public class TTSMsg {
	
	public static final int INIT_SUCCESS = 1;    // 初始化成功的消息
	
	public static final int INIT_FAILED = 2;    // 初始化失败的消息
	
	public static final int CHANGE_ROLE_SUCCESS = 3;  // 语音播报员改变成功
	
	public static final int CHANGE_ROLE_FAILED = 4;  // 语音播报员改变失败
	
	public static final int TTS_START_SPEAK = 7;   // 播报者开始说话
	
	public static final int TTS_SPEAKING_PROGRESS = 8;  //播报过程中的进度
	
	public static final int TTS_END_SPEAK = 9;   // 播报者结束说话
	
	public static final int TTS_SPEAKING_ERROR = 10;  //播报过程中出错
	
}
