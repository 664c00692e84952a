/*
 * Defines a binder interface with the single call sendMessage(int), and its marshalling for calls
 * across processes. Stub.asInterface gives a client either the service object itself or a Proxy
 * that writes the descriptor and the int into a parcel and sends TRANSACTION_sendMessage. On the
 * service side, Stub.onTransact checks the descriptor, reads the int and calls the subclass's
 * sendMessage.
 */
package welsatec.wifibell.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IWifiBellService extends IInterface{

	public abstract class Stub extends Binder implements IWifiBellService {
		private static final String DESCRIPTOR = "welsatec.wifibell.service.IWifiBellService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an IWifiBellService interface,
		 * generating a proxy if needed.
		 */
		public static IWifiBellService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			// A binder from the same process yields the local object, so calls skip parceling;
			// only a remote binder is wrapped in a Proxy.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && iin instanceof IWifiBellService) {
				return (IWifiBellService) iin;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_sendMessage:
				// Reads must mirror Proxy.sendMessage's writes in order, interface token first and
				// then the int; reordering either side breaks the call.
				data.enforceInterface(DESCRIPTOR);
				int msg = data.readInt();
				this.sendMessage(msg);
				reply.writeNoException();
				return true;
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IWifiBellService {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void sendMessage(int msg) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(msg);
					mRemote.transact(Stub.TRANSACTION_sendMessage, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		/**
		 * Proxy and onTransact both use this code, so the two sides must agree on it; any other
		 * code goes to Binder's default handling.
		 */
		static final int TRANSACTION_sendMessage = IBinder.FIRST_CALL_TRANSACTION;
	}

	public void sendMessage(int msg) throws RemoteException;
}
