/*
 * Defines the Binder interface through which controller service notifications reach a client:
 * service status changes, controller events, controller info arrays and command acknowledgements.
 * The Proxy packs each call into a Parcel behind the interface token and sends it with
 * FLAG_ONEWAY, so calls return without waiting and no reply is read. The Stub on the receiving
 * side checks the token, rebuilds the arguments in the same order and calls the matching method.
 * Both ends must agree on the transaction codes and on each Parcelable's field layout.
 */
package com.alnofen.gcs.api;

/**
 * these are only async (one-way) notifications
 */
public interface IGTControllerCallback extends android.os.IInterface {
    /**
     * this is the event sent to inform of a service status change
     */
    public void serviceStatusUpdateEvent(com.alnofen.gcs.api.ServiceStatusEvent event) throws android.os.RemoteException;

    /**
     * this is the event ... all the info to distinguish if it is analog or button is in the event
     */
    public void controllerEvent(com.alnofen.gcs.api.ControllerEvent event) throws android.os.RemoteException;

    /**
     * gives data about the controllers.
     */
    public void controllerInfo(com.alnofen.gcs.api.ControllerInfo[] mData) throws android.os.RemoteException;

    /**
     * Carries two strings, written and read in this order; either may be null.
     */
    public void commandAck(String response, String extended_response) throws android.os.RemoteException;

    /**
     * Subclass this on the receiving side and implement the four methods. The constructor
     * registers this object under DESCRIPTOR so that asInterface returns it directly to callers in
     * the same process.
     */
    public static abstract class Stub extends android.os.Binder implements com.alnofen.gcs.api.IGTControllerCallback {
        private static final java.lang.String DESCRIPTOR = "com.alnofen.gcs.api.IGTControllerCallback";
        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION in method order. Proxy and onTransact both
         * pick the method by these values, so renumbering affects both.
         */
        static final int TRANSACTION_serviceStatusUpdateEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_controllerEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_controllerInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_commandAck = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.alnofen.gcs.api.IGTControllerCallback interface,
         * generating a proxy if needed.
         */
        public static com.alnofen.gcs.api.IGTControllerCallback asInterface(android.os.IBinder obj) {
            // A null binder yields null rather than a proxy.
            if ((obj == null)) {
                return null;
            }
            // If the binder lives in this process and is attached under DESCRIPTOR, it is returned
            // as is and calls skip parceling. Otherwise a Proxy wraps the remote binder.
            android.os.IInterface iin = (android.os.IInterface) obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.alnofen.gcs.api.IGTControllerCallback))) {
                return ((com.alnofen.gcs.api.IGTControllerCallback) iin);
            }
            return new com.alnofen.gcs.api.IGTControllerCallback.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // Answers the interface-descriptor query; this is the only case that writes to
                // reply.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_serviceStatusUpdateEvent: {
                    // Throws SecurityException if the token from writeInterfaceToken does not
                    // match, so parcels meant for another interface are rejected before any
                    // argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    com.alnofen.gcs.api.ServiceStatusEvent _arg0;
                    // A leading 0 marks a null event, as written by the Proxy; any other value
                    // means the Parcelable body follows.
                    if ((0 != data.readInt())) {
                        _arg0 = com.alnofen.gcs.api.ServiceStatusEvent.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.serviceStatusUpdateEvent(_arg0);
                    return true;
                }
                case TRANSACTION_controllerEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    com.alnofen.gcs.api.ControllerEvent _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = com.alnofen.gcs.api.ControllerEvent.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.controllerEvent(_arg0);
                    return true;
                }
                case TRANSACTION_controllerInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    com.alnofen.gcs.api.ControllerInfo[] _arg0;
                    // The array carries its own length, so a null array sent by the Proxy comes
                    // back as null.
                    _arg0 = data.createTypedArray(com.alnofen.gcs.api.ControllerInfo.CREATOR);
                    this.controllerInfo(_arg0);
                    return true;
                }
                case TRANSACTION_commandAck: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    this.commandAck(_arg0, _arg1);
                    return true;
                }
            }
            // Unknown codes fall through to the default Binder handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side view of a remote callback. Each method obtains a Parcel, writes the token
         * and arguments, and sends them one-way. The Parcel is recycled in finally, so it returns
         * to the pool even when transact throws.
         */
        private static class Proxy implements com.alnofen.gcs.api.IGTControllerCallback {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void serviceStatusUpdateEvent(com.alnofen.gcs.api.ServiceStatusEvent event) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The 1/0 marker lets the Stub tell a null event apart without reading a body.
                    if ((event != null)) {
                        _data.writeInt(1);
                        event.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Reply is null because FLAG_ONEWAY calls return at once, and no result or
                    // exception from the remote implementation comes back.
                    mRemote.transact(Stub.TRANSACTION_serviceStatusUpdateEvent, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void controllerEvent(com.alnofen.gcs.api.ControllerEvent event) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((event != null)) {
                        _data.writeInt(1);
                        event.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_controllerEvent, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void controllerInfo(com.alnofen.gcs.api.ControllerInfo[] mData) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // No marker int is written here: writeTypedArray records the length itself,
                    // with -1 for a null array.
                    _data.writeTypedArray(mData, 0);
                    mRemote.transact(Stub.TRANSACTION_controllerInfo, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void commandAck(java.lang.String response, java.lang.String extended_response) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Order must match the two readString calls in onTransact.
                    _data.writeString(response);
                    _data.writeString(extended_response);
                    mRemote.transact(Stub.TRANSACTION_commandAck, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
