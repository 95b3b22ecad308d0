/*
 * Names the page-turn modes a reader setting can choose from.
 */
package com.wellevel.reader.core.model.setting;

public enum FlipType{
	none, slide, overLap, curl, vertical, auto_read
}
