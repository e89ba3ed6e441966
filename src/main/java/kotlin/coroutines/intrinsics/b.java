/*
 * Static entry points for coroutine intrinsics. The no-argument a() yields the suspended marker
 * from d. The other overloads forward a continuation or a suspending lambda straight to
 * IntrinsicsKt__IntrinsicsJvmKt, which b inherits through d.
 */
package kotlin.coroutines.intrinsics;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class b extends d {
    public b() {
    }

    /**
     * Returns d.getCOROUTINE_SUSPENDED(), the CoroutineSingletons.COROUTINE_SUSPENDED marker that a
     * suspending call returns when it has suspended instead of producing a value.
     */
    public static Object a() {
        return d.getCOROUTINE_SUSPENDED();
    }

    /**
     * Forwards to intercepted, which wraps the continuation with the interceptor from its context,
     * if there is one.
     */
    public static <T> Continuation<T> a(Continuation<? super T> continuation) {
        return IntrinsicsKt__IntrinsicsJvmKt.intercepted(continuation);
    }

    /**
     * Builds a coroutine from a one-argument suspending block without interception; it does not
     * run until the returned continuation is resumed with Unit.
     */
    public static <T> Continuation<Unit> a(Function1<? super Continuation<? super T>, ? extends Object> block, Continuation<? super T> completion) {
        return IntrinsicsKt__IntrinsicsJvmKt.createCoroutineUnintercepted(block, completion);
    }

    /**
     * Same as the overload above, but the block gets receiver as its first argument.
     */
    public static <R, T> Continuation<Unit> a(Function2<? super R, ? super Continuation<? super T>, ? extends Object> block, R receiver, Continuation<? super T> completion) {
        return IntrinsicsKt__IntrinsicsJvmKt.createCoroutineUnintercepted(block, receiver, completion);
    }
}
