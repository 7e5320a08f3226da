/*
 * Binds RefStringService with its action and checks that an unknown code gets the default string
 * both ways. One path uses the AIDL Stub's asInterface on the returned binder. The other is a raw
 * transact that writes the interface token and the code as a remote caller's parcel would.
 */
package com.samsung.smarthome.refrigerator.stringserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;

import com.samsung.smarthome.refrigerator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RefStringServiceTest {

	@Test
	public void boundServiceAnswersACodeLocallyAndAcrossTheBinder() throws Exception {
		Intent intent = new Intent("com.samsung.smarthome.refrigerator.action.STRING_SERVICE");
		IBinder binder = Robolectric.buildService(RefStringService.class, intent).create().get().onBind(intent);
		String unknown = RuntimeEnvironment.getApplication().getString(R.string.REFM02_default_string);

		assertEquals(unknown, IRefServiceInterface.Stub.asInterface(binder).getString("1E2"));

		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		data.writeInterfaceToken(binder.getInterfaceDescriptor());
		data.writeString("any-other-code");
		// transact returns true when the stub handled that transaction code; readException must
		// come before readString, because the stub writes the exception header ahead of the
		// result.
		assertTrue(binder.transact(IRefServiceInterface.Stub.TRANSACTION_getString, data, reply, 0));
		reply.readException();
		assertEquals(unknown, reply.readString());
		data.recycle();
		reply.recycle();
	}
}
