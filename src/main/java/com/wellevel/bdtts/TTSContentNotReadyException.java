/*
 * Checked exception with no fields or members of its own.
 */
package com.wellevel.bdtts;

public class TTSContentNotReadyException extends Exception {

}
