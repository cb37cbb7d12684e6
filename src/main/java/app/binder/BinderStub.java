/*
 * Base class for an Android binder service whose fixed kind picks the handler for incoming calls.
 * The constructor registers the object as its own local interface, and asBinder returns the object
 * itself. onTransact checks the interface token for ordinary call codes and offers system codes to
 * Binder first. It then routes to handleDefault for kind 0, dispatchQuery for kind 1, or
 * dispatchCommand for any other value.
 */
package app.binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base binder stub whose {@code kind} selects which handler receives
 * incoming transactions.
 */
public abstract class BinderStub extends Binder implements IInterface {

    /**
     * Set once in the constructor, so an instance always routes calls to the same handler.
     */
    public final int kind;

    public BinderStub(String descriptor, int kind) {
        this.kind = kind;
        // Every branch attaches the same way; kind only affects how transactions are routed.
        switch (kind) {
            case 1:
                this.attachInterface(this, descriptor);
                break;
            case 2:
                this.attachInterface(this, descriptor);
                break;
            default:
                this.attachInterface(this, descriptor);
                break;
        }
    }

    @Override
    public final IBinder asBinder() {
        switch (kind) {
            case 0:
                return this;
            case 1:
                return this;
            default:
                return this;
        }
    }

    public abstract boolean dispatchCommand(int code, Parcel data, Parcel reply);

    public abstract boolean dispatchQuery(Parcel data, int code);

    /**
     * By default this reports the call as not handled.
     */
    public boolean handleDefault(int code, Parcel data, Parcel reply) {
        return false;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        switch (kind) {
            case 0:
                // Codes above LAST_CALL_TRANSACTION are system transactions. If Binder does not
                // handle one, it still reaches the handler, without a token check.
                if (code > IBinder.LAST_CALL_TRANSACTION) {
                    if (super.onTransact(code, data, reply, flags)) return true;
                } else {
                    // Throws SecurityException when the caller's interface token differs from this
                    // descriptor.
                    data.enforceInterface(this.getInterfaceDescriptor());
                }
                return handleDefault(code, data, reply);
            case 1:
                if (code > IBinder.LAST_CALL_TRANSACTION) {
                    if (super.onTransact(code, data, reply, flags)) return true;
                } else {
                    data.enforceInterface(this.getInterfaceDescriptor());
                }
                // dispatchQuery gets no reply parcel, so kind 1 handlers cannot write results
                // back.
                return dispatchQuery(data, code);
            default:
                if (code > IBinder.LAST_CALL_TRANSACTION) {
                    if (super.onTransact(code, data, reply, flags)) return true;
                } else {
                    data.enforceInterface(this.getInterfaceDescriptor());
                }
                return dispatchCommand(code, data, reply);
        }
    }
}
