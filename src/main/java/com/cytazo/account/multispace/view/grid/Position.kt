/*
 * Pair of a move's original and target positions, returned by getMovePosition. Equality and hash
 * use both fields in order, so (1,2) hashes to 33 and differs from (2,1).
 */
package com.cytazo.account.multispace.view.grid

class Position(
    val originalPosition: Int,
    val targetPosition: Int
) {
    override fun equals(obj: Any?): Boolean {
        if (this === obj) {
            return true
        }
        if (obj !is Position) {
            return false
        }
        return originalPosition == obj.originalPosition && targetPosition == obj.targetPosition
    }

    override fun hashCode(): Int {
        return originalPosition * 31 + targetPosition
    }

    override fun toString(): String {
        return "Position(originalPosition=$originalPosition, targetPosition=$targetPosition)"
    }
}
