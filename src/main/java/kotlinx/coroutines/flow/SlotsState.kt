/*
 * Holds a fixed-size array of StateFlowSlot references with atomic reads and writes per index,
 * creates slots on first request and marks the leading entries pending in bulk.
 */
package kotlinx.coroutines.flow

import java.util.concurrent.atomic.AtomicReferenceArray

internal class SlotsState(size: Int = 2) {
    private val arr = AtomicReferenceArray<StateFlowSlot?>(size)

    fun get(index: Int): StateFlowSlot? {
        return arr.get(index)
    }

    fun getOrCreateSlot(index: Int): StateFlowSlot {
        var slot = arr.get(index)
        if (slot == null) {
            slot = StateFlowSlot()
            arr.set(index, slot)
        }
        return slot
    }

    fun makePending(size: Int) {
        for (i in 0 until size) {
            // Null entries are skipped, so only slots already created get marked.
            arr.get(i)?.makePending()
        }
    }

    fun set(index: Int, value: StateFlowSlot?) {
        arr.set(index, value)
    }


}
