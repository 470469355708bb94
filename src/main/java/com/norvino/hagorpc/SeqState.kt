/*
 * Immutable pair of a next sequence value and a timestamp, both defaulting to zero.
 */
package com.norvino.hagorpc

internal class SeqState (
    val next: Long = 0,
    val timestamp: Long = 0,
)
