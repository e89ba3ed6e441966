package kotlin.coroutines.intrinsics;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

class c {
    c() {
    }

    public static <T> Continuation<T> a(Continuation<? super T> $this$intercepted) {
        return (Continuation<T>) IntrinsicsKt.intercepted($this$intercepted);
    }

    public static <T> Continuation<Unit> a(Function1<? super Continuation<? super T>, ? extends Object> $this$createCoroutineUnintercepted, Continuation<? super T> completion) {
        return IntrinsicsKt.createCoroutineUnintercepted($this$createCoroutineUnintercepted, completion);
    }

    public static <R, T> Continuation<Unit> a(Function2<? super R, ? super Continuation<? super T>, ? extends Object> $this$createCoroutineUnintercepted, R receiver, Continuation<? super T> completion) {
        return IntrinsicsKt.createCoroutineUnintercepted($this$createCoroutineUnintercepted, receiver, completion);
    }
}
