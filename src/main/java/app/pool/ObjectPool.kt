package app.pool

/**
 * A fixed-size pool of objects without any synchronization.
 * Instances are handed out last in, first out.
 * */
open class  ObjectPool(maxPoolSize:Int)
{
   /**
    * This runs before pool is allocated, so a bad size fails here instead of with
    * NegativeArraySizeException or a pool that can never hold anything.
    */
   init {
      if (maxPoolSize <= 0) {
         throw IllegalArgumentException("The max pool size must be > 0")
      }
   }

   val pool = arrayOfNulls<Any>(maxPoolSize)
   var size = 0

   constructor() : this(256)


    @Suppress("UNCHECKED_CAST", "NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    open fun acquire(): Any? {
        return if (size > 0) {
            val lastPooledIndex = size - 1
            val instance = pool[lastPooledIndex] as Any
            // The slot is cleared so the pool keeps no reference to a handed-out instance.
            pool[lastPooledIndex] = null
            size--
            instance
        } else {
            null
        }
    }

    /**
     * Stores the entry in the next free slot without checking for duplicates.
     * Does nothing when the pool is full.
     */
    fun addEntry(entry: Any?) {
        if (size < pool.size) {
            pool[size] = entry
            size++
        }
    }


      /**
       * Puts the instance back into the pool if at least one slot is empty.
       * Throws if the instance is already in the pool; returns false if the pool is full.
     */
    open fun release(instance: Any): Boolean {
        // The duplicate scan compares by identity over the filled slots only, so each release
        // costs O(size).
        check(!isInPool(instance)) { "Already in the pool!" }
        if (size < pool.size) {
            pool[size] = instance
            size++
            return true
        }
        return false
    }

    private fun isInPool(instance: Any?): Boolean {
        for (i in 0 until size) {
            if (pool[i] === instance) {
                return true
            }
        }
        return false
    }
}
