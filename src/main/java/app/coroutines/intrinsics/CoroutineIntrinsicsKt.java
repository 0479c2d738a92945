/*
 * Exposes the T1.a_2.COROUTINE_SUSPENDED marker, and through its superclass the unwrap helper,
 * within this package.
 */
package app.coroutines.intrinsics;

abstract class CoroutineIntrinsicsKt extends CoroutineUnwrapKt {

    public static Object getCOROUTINE_SUSPENDED() {
        return T1.a_2.COROUTINE_SUSPENDED;
    }
}
