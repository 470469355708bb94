/*
 * Declares an internal class with no members, state or behaviour.
 */
package com.norvino.hagorpc.transport

internal class EmptyPlaceholder{
}
