/*
 * Declares Reserved, a class with no members, constructor parameters or behavior.
 */
package com.norvino.hagorpc.transport

class Reserved
