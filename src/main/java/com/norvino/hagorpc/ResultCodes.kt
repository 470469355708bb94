/*
 * Holds integer result codes as compile-time constants; each use inlines the number, so changing
 * one means recompiling callers.
 */
package com.norvino.hagorpc

object ResultCodes {
    const val CODE_4000 = 4000
    const val CODE_4004 = 4004
    const val CODE_4002 = 4002
    const val CODE_4101 = 4101
    const val CODE_1000 = 1000
    const val CODE_4010 = 4010

    const val CODE_100 = 100
    const val CODE_101 = 101

    const val CODE_NEG3 = -3
    const val CODE_NEG4 = -4
    const val CODE_NEG2 = -2
    const val CODE_NEG5 = -5
}
