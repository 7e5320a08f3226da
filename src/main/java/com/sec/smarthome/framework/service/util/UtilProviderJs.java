/*
 * Sends file and SamiJs read and write requests by handing each call to a UtilCommunicatorJs, and
 * passes parsed replies on through ProviderBase's sendMessage and sendEmptyMessage. The
 * communicator is built in the constructor with this object as its parse listener, so replies come
 * back through OnSuccessDataReceivedParse or OnFailDataReceivedParse. TAG is built once, when the
 * class loads, in a static initializer.
 */
package com.sec.smarthome.framework.service.util;

import android.content.Context;
import android.os.Handler;

import com.sec.smarthome.framework.protocol.foundation.SamiJs;
import com.sec.smarthome.framework.service.common.DataReceivedParseListener;
import com.sec.smarthome.framework.service.common.ProviderBase;

/**
 * Util을 사용하기 위한 인터페이스 클래스
 */
public class UtilProviderJs extends ProviderBase  implements DataReceivedParseListener{
	private static String TAG;
	
	protected UtilCommunicatorJs commJs = null;

	static {
		// Both arrays hold 21 entries. Each result entry is key[i] XOR encoded[i], and it is
		// written back into encoded.
		int[] encoded = { 28931, 19715, 27748, 2574, -4, -30700, 30023, 10579, 14129, 20535, -6,
				-25063, -85, -9927, 22094, -57, -20923, -77, -10675, -24, -62 };
		int[] key = { 29005, 19820, 27658, 2653, -120, -30603, 29993, 10551, 14160, 20549, -98,
				-25015, -39, -9898, 22072, -82, -20959, -42, -10689, -94, -79 };
		for (int i = 0; i < key.length; i++) {
			encoded[i] = key[i] ^ encoded[i];
		}
		char[] chars = new char[encoded.length];
		for (int i = 0; i < chars.length; i++) {
			// The cast keeps the low 16 bits, so negative XOR results still map to a char value.
			chars[i] = (char) encoded[i];
		}
		// intern returns the canonical pooled instance, so TAG is shared with any equal interned
		// string.
		TAG = new StringBuilder().append(chars).toString().intern();
	}

	public UtilProviderJs(Context context, Handler handler) {
		super(context, handler);
		
		commJs = new UtilCommunicatorJs(context, this);
	}

	@Override
	public void OnSuccessDataReceivedParse(int what, Object data) {
		// Only these four codes pass unchanged. Any other code, for example 61011, becomes 99001
		// before the null check below.
		switch(what){
		case 61000:
		case 61010:
		case 61020:
		case 61021:
			break;
		default:
			what = 99001;
			break;
		}
		try{
			// A null payload throws here and is reported as 99002, whatever the code was.
			data.getClass();
		}catch(NullPointerException ex){
			what = 99002;
		}
		sendMessage(what, data);
	}

	@Override
	public void OnFailDataReceivedParse() {
		sendEmptyMessage(99000);
	}

	public void getFile(String filePath) {
		commJs.getFile(filePath);
	}
	
	public void getSami(){
		commJs.getSami();
	}

	public void putFile(String filePath, String fileContent) {
		commJs.putFile(filePath, fileContent);
	}
	
	public void putSami(SamiJs samiJs){
		commJs.putSami(samiJs);
	}
}
