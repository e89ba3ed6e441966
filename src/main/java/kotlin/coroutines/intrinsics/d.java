/*
 * Supplies the suspended marker that b.a() returns.
 */
package kotlin.coroutines.intrinsics;

class d extends IntrinsicsKt__IntrinsicsJvmKt {
    d() {
    }

    public static Object getCOROUTINE_SUSPENDED() {
        return CoroutineSingletons.COROUTINE_SUSPENDED;
    }
}
