package app.pool

/**
 * An [ObjectPool] that guards acquiring and releasing
 * with a lock object.
 *
 * @see app.pool.ObjectPool
 */
class SynchronizedObjectPool(maxPoolSize: Int) : ObjectPool(maxPoolSize) {
   val lock = Any()

   override fun acquire(): Any? {
      // acquire and release share one lock, so a release's duplicate check and insert happen
      // together.
      synchronized(lock) {
         return super.acquire()
      }
   }

   override fun release(instance: Any) : Boolean {
      synchronized(lock) { return super.release(instance) }
   }
}
