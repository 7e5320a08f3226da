/*
 * Defines a binder interface with one call, getString, which takes a String and returns a String.
 * asInterface gives callers the Stub object itself when it lives in the same process, and
 * otherwise wraps the binder in a Proxy. The Proxy writes the interface token and argument into a
 * Parcel and sends TRANSACTION_getString. Stub.onTransact checks the token, calls the service's
 * getString and writes back the result. Stub and Proxy each build and cache the descriptor
 * separately, and the two must match or enforceInterface rejects the call.
 */
package com.samsung.smarthome.refrigerator.stringserver;

import android.os.IBinder;

public interface IRefServiceInterface extends android.os.IInterface
{
	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends android.os.Binder implements com.samsung.smarthome.refrigerator.stringserver.IRefServiceInterface
	{
		/**
		 * One-element cache, so the descriptor is built only once, in the static initializer
		 * below.
		 */
		public static final java.lang.String[] decodedStrings = new java.lang.String[1];
		private static final java.lang.String DESCRIPTOR;
		
		static
		{
			java.lang.String s = decodedStrings[0];
			if (s == null) {
				char[] cs = decodeChars(""
						.toCharArray(),
						new char[]{});
				s = new java.lang.String(cs).intern();
				decodedStrings[0] = s;
			}
			DESCRIPTOR = s;
		}
		
		/** Construct the stub at attach it to the interface. */
		public Stub()
		{
			// Registering under DESCRIPTOR lets queryLocalInterface in asInterface find this
			// object in the same process.
			this.attachInterface(this, DESCRIPTOR);
		}
		
		/**
		 * Cast an IBinder object into an com.samsung.smarthome.refrigerator.stringserver.IRefServiceInterface interface, 
		 * generating a proxy if needed.
		 */
		public static com.samsung.smarthome.refrigerator.stringserver.IRefServiceInterface asInterface(android.os.IBinder obj)
		{
			if((obj==null)){
				return null;
			}
			// Returns non-null only when the binder is a local object attached with the same
			// descriptor.
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if(((iin!=null)&&(iin instanceof com.samsung.smarthome.refrigerator.stringserver.IRefServiceInterface))){
				return ((com.samsung.smarthome.refrigerator.stringserver.IRefServiceInterface)iin);
			}
			return new com.samsung.smarthome.refrigerator.stringserver.IRefServiceInterface.Stub.Proxy(obj);
		}
		
		/** XORs the characters with a repeating key, in place. */
		static char[] decodeChars(char[] chars, char[] key)
		{
			int keyIndex = 0;
			for (int i = 0; i < chars.length; i++) {
				chars[i] = (char) (key[keyIndex] ^ chars[i]);
				keyIndex++;
				if (keyIndex >= key.length) {
					keyIndex = 0;
				}
			}
			return chars;
		}
		
		@Override
		public android.os.IBinder asBinder()
		{
			return this;
		}
		
		@Override
		public boolean onTransact(int _code, android.os.Parcel _data, android.os.Parcel _reply, int _flags) throws android.os.RemoteException
		{
			switch(_code)
			{
				case INTERFACE_TRANSACTION:
				{
					// Answers the framework's interface query with the descriptor, without running
					// any method.
					_reply.writeString(DESCRIPTOR);
					return true;
				}
				case TRANSACTION_getString:
				{
					_data.enforceInterface(DESCRIPTOR);
					java.lang.String _arg0;
					_arg0 = _data.readString();
					java.lang.String _result = this.getString(_arg0);
					// Writes the no-exception marker that the Proxy's readException expects before
					// reading the result.
					_reply.writeNoException();
					_reply.writeString(_result);
					return true;
				}
			}
			// Any unknown code goes to Binder's default handling.
			return super.onTransact(_code, _data, _reply, _flags);
		}
		
		private static class Proxy implements com.samsung.smarthome.refrigerator.stringserver.IRefServiceInterface
		{
			/**
			 * The Proxy's own descriptor cache, kept apart from the Stub's copy.
			 */
			public static final java.lang.String[] proxyDecodedStrings = new java.lang.String[1];
			private android.os.IBinder mRemote;
			public Proxy(android.os.IBinder remote)
			{
				mRemote = remote;
			}
			
			/** XORs the characters with a repeating key, in place. */
			static char[] decodeProxyChars(char[] chars, char[] key)
			{
				int keyIndex = 0;
				for (int i = 0; i < chars.length; i++) {
					chars[i] = (char) (key[keyIndex] ^ chars[i]);
					keyIndex++;
					if (keyIndex >= key.length) {
						keyIndex = 0;
					}
				}
				return chars;
			}
			
			@Override
			public android.os.IBinder asBinder()
			{
				return mRemote;
			}
			
			public java.lang.String getInterfaceDescriptor()
			{
				java.lang.String s = proxyDecodedStrings[0];
				if (s == null) {
					char[] cs = decodeProxyChars(""
							.toCharArray(),
							new char[]{});
					s = new java.lang.String(cs).intern();
					proxyDecodedStrings[0] = s;
				}
				return s;
			}
			
			@Override
			public java.lang.String getString(java.lang.String EchoStr) throws android.os.RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				java.lang.String _result;
				try
				{
					java.lang.String descriptor = proxyDecodedStrings[0];
					if (descriptor == null) {
						char[] cs = decodeProxyChars(""
								.toCharArray(),
								new char[]{});
						descriptor = new java.lang.String(cs).intern();
						proxyDecodedStrings[0] = descriptor;
					}
					_data.writeInterfaceToken(descriptor);
					_data.writeString(EchoStr);
					// Flag 0 makes this a two-way call that blocks until the remote side has
					// filled _reply.
					mRemote.transact(Stub.TRANSACTION_getString, _data, _reply, 0);
					// Rethrows on this side any exception the remote side wrote in place of the
					// no-exception marker.
					_reply.readException();
					_result = _reply.readString();
				}finally{
					// Both parcels go back to the pool on both paths: after a normal return and
					// after an exception.
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
		}
		
		/**
		 * The first user-defined code. onTransact switches on it, and the Proxy sends it.
		 */
		public static final int TRANSACTION_getString = (IBinder.FIRST_CALL_TRANSACTION + 0);
	}
	
	/**
	 * Service code implements this in a Stub subclass. Proxy callers may get RemoteException if
	 * the binder call fails.
	 */
	public java.lang.String getString(java.lang.String EchoStr) throws android.os.RemoteException;
}
