package kotlin.coroutines.intrinsics;

class d extends c {
    d() {
    }

    /**
     * Every call returns the same enum constant, so callers may test for it with ==.
     */
    public static Object a() {
        return CoroutineSingletons.COROUTINE_SUSPENDED;
    }
}
