/*
 * Checks, under Robolectric, what a BinderStub subclass must do for each kind 0 to 2. For every
 * kind, it must return itself for its descriptor and answer the interface transaction with that
 * descriptor. Ordinary codes must go to dispatchQuery for kind 1 and dispatchCommand for kind 2,
 * while kind 0 declines them. A call carrying another interface token must get a SecurityException
 * in its reply.
 */
package app.binder;

import static org.junit.Assert.*;

import android.os.IBinder;
import android.os.Parcel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BinderStubTest {
    static final String D = "app.binder.Test";

    static class Sub extends BinderStub {
        /**
         * Stays null until a dispatch method runs, then holds "command N" or "query N", so a test
         * can see which route a code took.
         */
        String called;

        Sub(int kind) {
            super(D, kind);
        }

        @Override
        public boolean dispatchCommand(int code, Parcel data, Parcel reply) {
            called = "command " + code;
            return true;
        }

        @Override
        public boolean dispatchQuery(Parcel data, int code) {
            called = "query " + code;
            return true;
        }
    }

    static Parcel call(String token) {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(token);
        // Rewinds so that the stub reads the token from the start rather than from the end of what
        // was written.
        data.setDataPosition(0);
        return data;
    }

    @Test
    public void exposesItselfUnderItsDescriptorForEveryKind() throws Exception {
        for (int kind = 0; kind < 3; kind++) {
            Sub sub = new Sub(kind);
            assertSame(sub, sub.queryLocalInterface(D));
            assertSame(sub, sub.asBinder());
            Parcel reply = Parcel.obtain();
            assertTrue(sub.transact(IBinder.INTERFACE_TRANSACTION, Parcel.obtain(), reply, 0));
            reply.setDataPosition(0);
            assertEquals(D, reply.readString());
        }
    }

    @Test
    public void routesCallsByKind() throws Exception {
        // Indexed by kind, so kind 0 expects that nothing is dispatched and called stays null.
        String[] expected = {null, "query 5", "command 5"};
        for (int kind = 0; kind < 3; kind++) {
            Sub sub = new Sub(kind);
            assertEquals(kind != 0, sub.transact(5, call(D), Parcel.obtain(), 0));
            assertEquals(expected[kind], sub.called);
        }
    }

    @Test
    public void refusesOtherInterfacesAndHandsOnDeclinedSystemCodes() throws Exception {
        Sub sub = new Sub(2);
        Parcel reply = Parcel.obtain();
        sub.transact(5, call("other"), reply, 0);
        reply.setDataPosition(0);
        // The rejection is written into the reply, so the return of transact is not checked, and
        // readException rethrows it here.
        assertThrows(SecurityException.class, reply::readException);
        assertNull(sub.called);
        // The test expects the ping system code to reach dispatchCommand, so called becomes
        // "command" followed by that code's value.
        assertTrue(sub.transact(IBinder.PING_TRANSACTION, Parcel.obtain(), Parcel.obtain(), 0));
        assertEquals("command " + IBinder.PING_TRANSACTION, sub.called);
    }
}
