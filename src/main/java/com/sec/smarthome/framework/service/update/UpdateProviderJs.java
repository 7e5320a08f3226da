/*
 * Sends update requests (reading, creating and replacing update records, and listing, uploading
 * and deleting update files) by handing each call to an UpdateCommunicatorJs, and passes parsed
 * replies on through ProviderBase's sendMessage and sendEmptyMessage. The communicator is built in
 * the constructor with this object as its parse listener, so every reply comes back through
 * OnSuccessDataReceivedParse or OnFailDataReceivedParse.
 */
package com.sec.smarthome.framework.service.update;

import android.content.Context;
import android.os.Handler;

import com.sec.smarthome.framework.protocol.update.FileJs;
import com.sec.smarthome.framework.protocol.update.UpdateJs;
import com.sec.smarthome.framework.service.common.DataReceivedParseListener;
import com.sec.smarthome.framework.service.common.ProviderBase;

public class UpdateProviderJs extends ProviderBase implements DataReceivedParseListener {
	
	protected UpdateCommunicatorJs commJs = null;

	public UpdateProviderJs(Context context, Handler handler) {
		super(context, handler);
		
		commJs = new UpdateCommunicatorJs(context, this);
	}
	
	@Override
	public void OnSuccessDataReceivedParse(int what, Object data) {
		// Only the listed codes pass through unchanged; any other code, for example 23003, is
		// replaced with 99001.
		switch(what){
		case 23000:
		case 23001:
		case 23002:
		case 23004:
		case 23005:
		case 23006:
			break;
		default:
			what = 99001;
			break;
		}
		try{
			// getClass throws NullPointerException when data is null, so a null payload is
			// reported as 99002; this runs after the switch, so it also overrides 99001.
			data.getClass();
		}catch(NullPointerException ex){
			what = 99002;
		}
		sendMessage(what, data);
	}

	@Override
	public void OnFailDataReceivedParse() {
		// A parse failure carries no payload, so only the code 99000 is sent.
		sendEmptyMessage(99000);
	}

	public void getUpdate() {
		commJs.getUpdate();
	}

	public void postUpdate(UpdateJs update) {
		commJs.postUpdate(update);
	}

	public void putUpdate(UpdateJs update) {
		commJs.putUpdate(update);
	}

	public void getUpdateFiles() {
		commJs.getUpdateFiles();
	}
	
	public void getUpdateFiles(String machine) {
		commJs.getUpdateFiles(machine);
	}

	public void postUpdateFiles(FileJs file) {
		commJs.postUpdateFiles(file);
	}

	public void deleteUpdateFiles(String directory) {
		commJs.deleteUpdateFiles(directory);
	}
}
