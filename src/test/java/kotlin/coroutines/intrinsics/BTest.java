/*
 * Calls static methods of b, in the same package, with a completion continuation that records
 * every result it is resumed with.
 */
package kotlin.coroutines.intrinsics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.junit.Test;

public class BTest {
    private final List<Object> results = new ArrayList<>();
    /**
     * The empty context carries no interceptor, and resumeWith only appends to results, so results
     * fills synchronously.
     */
    private final Continuation<Object> completion = new Continuation<Object>() {
        @Override
        public CoroutineContext getContext() {
            return EmptyCoroutineContext.INSTANCE;
        }

        @Override
        public void resumeWith(Object result) {
            results.add(result);
        }
    };

    @Test
    public void suspendedMarkerAndInterception() {
        assertSame(CoroutineSingletons.COROUTINE_SUSPENDED, b.a());
        assertSame(completion, b.a(completion));
    }

    @Test
    public void createdCoroutinesRunTheirBlockWhenResumed() {
        // The block ignores its continuation and returns "ran" directly, without suspending.
        Function1<Continuation<? super Object>, Object> block = c -> "ran";
        Continuation<Unit> coroutine = b.a(block, completion);
        assertEquals(0, results.size());
        coroutine.resumeWith(Unit.INSTANCE);
        assertEquals("ran", results.get(0));

        // The receiver form returns the receiver with "!" appended, so "hi" gives "hi!" at results
        // index 1.
        Function2<String, Continuation<? super Object>, Object> withReceiver = (r, c) -> r + "!";
        b.a(withReceiver, "hi", completion).resumeWith(Unit.INSTANCE);
        assertEquals("hi!", results.get(1));
    }
}
