package kotlin.coroutines.intrinsics;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class b extends d {
    public b() {
    }

    /**
     * Returns d.a(), the CoroutineSingletons.COROUTINE_SUSPENDED marker that a suspending call
     * returns when it has suspended instead of producing a value.
     */
    public static Object a() {
        return d.a();
    }

    public static <T> Continuation<T> a(Continuation<? super T> $this$intercepted) {
        return c.a($this$intercepted);
    }

    public static <T> Continuation<Unit> a(Function1<? super Continuation<? super T>, ? extends Object> $this$createCoroutineUnintercepted, Continuation<? super T> completion) {
        return c.a($this$createCoroutineUnintercepted, completion);
    }

    public static <R, T> Continuation<Unit> a(Function2<? super R, ? super Continuation<? super T>, ? extends Object> $this$createCoroutineUnintercepted, R receiver, Continuation<? super T> completion) {
        return c.a($this$createCoroutineUnintercepted, receiver, completion);
    }
}
