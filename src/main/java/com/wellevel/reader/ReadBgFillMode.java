/*
 * Enumerates the reader background fill modes, each paired with a fixed integer id.
 */
package com.wellevel.reader;

public enum ReadBgFillMode {
    tile(0), tileMirror(1), fullscreen(2), stretch(3);
    final int id;
    
    ReadBgFillMode(int id){
        this.id = id;
    }
}
