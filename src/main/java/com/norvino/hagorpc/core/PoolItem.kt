/*
 * Subclasses of PoolItem form an intrusive singly linked free list held by their Pool. release
 * resets an item, marks it in the pool and pushes it on the head while the pool holds fewer than
 * maxSize items. acquire pops the head, resets it again and clears its link and in-pool flag, or
 * returns null when empty. Pool fields are guarded by the subclass's lockObject, while each item's
 * link and flag use the item's own monitor.
 */
package com.norvino.hagorpc.core

abstract class PoolItem {
    companion object {
        fun getNextOf(obj: PoolItem): PoolItem? {
            return obj.next
        }

        fun linkNext(obj: PoolItem, next: PoolItem?) {
            obj.nextItem = next
        }

        fun setInPoolOf(obj: PoolItem, inPool: Boolean) {
            obj.isInPool = inPool
        }
    }

    private var next: PoolItem? = null

    private var inPool: Boolean = false

    @get:Synchronized
    @set:Synchronized
    private var nextItem: PoolItem?
        get() {
            return next
        }
        set(nextItem) {
            next = nextItem
        }

    @get:Synchronized
    @set:Synchronized
    var isInPool: Boolean
        get() {
            return inPool
        }
        private set(inPool) {
            this.inPool = inPool
        }

    @Synchronized
    fun hasNext(): Boolean {
        return this.nextItem != null
    }

    abstract fun reset()

    fun recycle() {
        this.pool.release(this)
    }

    abstract val pool: Pool

    abstract class Pool {
        private var size: Int = 0

        private var head: PoolItem? = null

        abstract fun lockObject(): Any

        open fun maxSize(): Int {
            return 10
        }

        fun release(obj: PoolItem) {
            synchronized(this.lockObject()) {
                obj.reset()
                setInPoolOf(obj, true)
                // With the default maxSize of 10, an eleventh release still resets the item and
                // flags it in the pool, but does not link it into the list.
                if (this.size < this.maxSize()) {
                    linkNext(obj, this.head)
                    this.head = obj
                    this.size++
                }
            }
        }

        fun acquire(): PoolItem? {
            synchronized(this.lockObject()) {
                var ret: PoolItem? = null
                if (this.head != null && this.size > 0) {
                    ret = this.head
                    // reset runs here as well as in release, so an item is reset twice between
                    // being released and handed out again.
                    ret!!.reset()
                    val next = getNextOf(ret)
                    this.head = next
                    // Clearing the link keeps the handed-out item from pointing into the remaining
                    // free list, so hasNext reports false for it.
                    linkNext(ret, null)
                    setInPoolOf(ret, false)
                    this.size--
                }

                return ret
            }
        }
    }
}
