/*
 * Integer constants for stop, play and pause states; PAUSE is 3, not 2.
 */
package io.allarix.biko.constant

object Status {

    const val STOP = 0
    const val PLAY = 1
    const val PAUSE = 3
}
