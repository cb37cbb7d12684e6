/*
 * Shows a kind 2 stub that squares an int. The request holds the interface token and then the
 * operand, and transact passes code 1 to dispatchCommand. That method writes the square into the
 * reply, so 12 gives 144.
 */
package app.binder;

import android.os.Parcel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Example {
    static class Squarer extends BinderStub {
        Squarer() {
            super("app.binder.Squarer", 2);
        }

        @Override
        public boolean dispatchCommand(int code, Parcel data, Parcel reply) {
            int n = data.readInt();
            reply.writeInt(n * n);
            return true;
        }

        @Override
        public boolean dispatchQuery(Parcel data, int code) {
            // Queries are never handled here, since kind 2 sends calls to dispatchCommand.
            return false;
        }
    }

    @Test
    public void run() throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken("app.binder.Squarer");
        data.writeInt(12);
        // Rewinds so that the token and then the int are read from the start.
        data.setDataPosition(0);
        new Squarer().transact(1, data, reply, 0);
        reply.setDataPosition(0);
        System.out.println("12 squared by Squarer: " + reply.readInt());
    }
}
