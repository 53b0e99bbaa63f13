/*
 * Shared base of groups, attributes and components: an id and three strings, a fixed sort order,
 * and a byte dump of these fields.
 */
package com.synorix.allchemical;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

public abstract class Content implements Comparable<Content> {
	
	protected int id;
	protected String name;
	protected String realName;
	protected String description;
	
	public int getId() {
		return id;
	}
	
	public String getName() {
		return name;
	}
	
	// Group 1, Attribute 2, Component 3: the type numbers of Layout.dumpData
	public abstract int order();
	
	/**
	 * Writes the id, then name, realName and description, each as its UTF-8 byte length followed
	 * by the bytes; toByteArray returns a copy, so the reset does not affect the result.
	 */
	public byte[] dumpData() {
		Charset encoding = Charset.forName("UTF-8");
		ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
		writeInt(dataStream, id);
		for (String string : new String[] {name, realName, description}) {
			byte[] bytes = string.getBytes(encoding);
			writeInt(dataStream, bytes.length);
			dataStream.write(bytes, 0, bytes.length);
		}
		byte[] data = dataStream.toByteArray();
		dataStream.reset();
		return data;
	}
	
	/**
	 * Little-endian: 258 is written as 2, 1, 0, 0.
	 */
	private static void writeInt(ByteArrayOutputStream dataStream, int value) {
		dataStream.write(value & 0xFF);
		dataStream.write((value >> 8) & 0xFF);
		dataStream.write((value >> 16) & 0xFF);
		dataStream.write((value >> 24) & 0xFF);
	}
	
	@Override
	public int compareTo(Content o) {
		// Kind first, then id within a kind.
		if (order() != o.order()) return order() > o.order()? 1 : -1;
		return Integer.compare(id, o.id);
	}
}
