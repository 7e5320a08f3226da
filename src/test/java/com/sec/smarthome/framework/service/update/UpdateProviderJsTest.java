/*
 * Checks each UpdateProviderJs call: its method, path, query and body as the server saw them, the
 * message code it posts, and how its answer body is read. expect pairs the next message with the
 * oldest recorded request, so calls must be checked in the order they are made.
 */
package com.sec.smarthome.framework.service.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Message;

import com.sec.smarthome.framework.common.SgwConfig;
import com.sec.smarthome.framework.protocol.foundation.ErrorJs;
import com.sec.smarthome.framework.protocol.foundation.SHPResponse;
import com.sec.smarthome.framework.protocol.update.FileJs;
import com.sec.smarthome.framework.protocol.update.UpdateJs;
import com.sec.smarthome.framework.ra.RemoteAccessConstants;
import com.sec.smarthome.framework.security.SSLswitch;
import com.sec.smarthome.framework.service.common.LocalServer;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateProviderJsTest {

	private Application app;
	private LocalServer server;
	private LocalServer.Recorder recorder;
	private UpdateProviderJs provider;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = new LocalServer();
		recorder = new LocalServer.Recorder();
		SSLswitch.setRunSSL(app, false);
		RemoteAccessConstants.isRA = false;
		SgwConfig.setGwAddress("http://" + server.hostAndPort());
		provider = new UpdateProviderJs(app, recorder);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private SHPResponse expect(int what, String request) throws Exception {
		Message message = recorder.next();
		assertEquals(what, message.what);
		// Removing the request keeps the list lined up with the next call.
		assertEquals(request, server.requests.remove(0));
		return (SHPResponse) message.obj;
	}

	@Test
	public void eachCallReachesItsResourceWithAnAcceptedCode() throws Exception {
		// The POST and PUT below go to the same path and get this answer too. /update/files falls
		// back to 200 "{}", which still reads as a FileJs.
		server.answer("/update", 200, "{\"Update\":{}}");
		provider.getUpdate();
		assertTrue(expect(23000, "GET /update ").body instanceof UpdateJs);
		provider.postUpdate(new UpdateJs());
		expect(23001, "POST /update {\"Update\":{}}");
		provider.putUpdate(new UpdateJs());
		expect(23002, "PUT /update {\"Update\":{}}");
		provider.getUpdateFiles();
		assertTrue(expect(23004, "GET /update/files ").body instanceof FileJs);
	}

	@Test
	public void updateFilesCarryTheStoredFileAndTheListing() throws Exception {
		FileJs file = new FileJs();
		file.directory = "ref main";
		file.name = "fw.txt";
		file.content = "v2";
		server.answer("/update/files", 201, "{\"directory\":\"ref main\",\"name\":\"fw.txt\"}");
		provider.postUpdateFiles(file);
		FileJs stored = (FileJs) expect(23005,
				"POST /update/files {\"File\":{\"directory\":\"ref main\",\"name\":\"fw.txt\",\"content\":\"v2\"}}").body;
		assertEquals("fw.txt", stored.name);
		// This answer also serves the delete below, since answers ignore the query.
		server.answer("/update/files", 200, "{\"directory\":\"ref main\",\"files\":[\"fw.txt\"]}");
		provider.getUpdateFiles("ref main");
		// The directory goes in the query as machine, form-encoded so the space becomes +. The
		// delete sends it as directory instead.
		assertEquals(Arrays.asList("fw.txt"), ((FileJs) expect(23004, "GET /update/files?machine=ref+main ").body).files);
		provider.deleteUpdateFiles("ref main");
		assertEquals(Arrays.asList("fw.txt"), ((FileJs) expect(23006, "DELETE /update/files?directory=ref+main ").body).files);

		// A refused file still arrives as 23005, carrying the 400 status and an ErrorJs body.
		server.answer("/update/files", 400, "{\"errorCode\":\"400\",\"errorDescription\":\"a File needs a name\"}");
		provider.postUpdateFiles(new FileJs());
		SHPResponse refused = expect(23005, "POST /update/files {\"File\":{}}");
		assertEquals(400, refused.statusCode);
		assertEquals("a File needs a name", ((ErrorJs) refused.body).errorDescription);
	}

	@Test
	public void unknownCodeAndMissingDataAreMapped() throws Exception {
		// Called directly: 23003 is no code the provider accepts and gives 99001, and a null
		// response gives 99002.
		provider.OnSuccessDataReceivedParse(23003, new SHPResponse());
		assertEquals(99001, recorder.next().what);
		provider.OnSuccessDataReceivedParse(23000, null);
		assertEquals(99002, recorder.next().what);
	}
}
