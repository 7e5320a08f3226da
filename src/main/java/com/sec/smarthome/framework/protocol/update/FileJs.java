package com.sec.smarthome.framework.protocol.update;

import java.util.ArrayList;

/**
 * The "File" resource of the update service: a file stored in a directory, or the listing of a directory.
 */
public class FileJs {
	public String directory;
	public String name;
	public String content;
	public ArrayList<String> files;
}
