/*
 * Holds book type codes: two Int values and one String value.
 */
package io.allarix.biko

object MultiSourceBookType {
    const val default = 0

    const val local = "loc_book"

    const val audio = 1
}
