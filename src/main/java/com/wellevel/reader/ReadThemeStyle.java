/*
 * Enumerates the reader color themes, each paired with an integer id equal to its declaration
 * position.
 */
package com.wellevel.reader;

public enum ReadThemeStyle {
    CLASSIC(0),
    PARCHMENT(1),
    CLASSICAL(2),
    SERENE(3),
    XUAN(4),
    GIRL(5),
    WOOD(6),
    FASHION(7),
    EYESHIELD(8),
    NIGHT(9);
    
    final int id;
    
    ReadThemeStyle(int id){
		this.id = id;
	}
}
