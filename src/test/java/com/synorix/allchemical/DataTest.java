/*
 * Checks the binary dumps. Each registry dump opens with a four-byte tag, a little-endian length
 * and a count. Single attributes and recipes dump their own fields. Attribute and group lists
 * survive a trip through bytes, and a layout read back from its dump equals the one dumped.
 * Contents come from Fresh because the registries are shared by every test.
 */
package com.synorix.allchemical;

import static com.synorix.allchemical.Fresh.list;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class DataTest {
	
	/**
	 * Builds an int from four bytes at pos, low byte first. Each byte is masked with 0xFF so a
	 * negative byte adds no sign bits; for example, bytes 5, 1, 0, 0 give 5 + 256 = 261.
	 */
	private static int readInt(byte[] data, int pos) {
		return (data[pos] & 0xFF) | ((data[pos + 1] & 0xFF) << 8) | ((data[pos + 2] & 0xFF) << 16) | ((data[pos + 3] & 0xFF) << 24);
	}
	
	@Test
	void dumpsAttributesAndRecipes() {
		Attribute wet = Fresh.attribute("wet");
		byte[] data = Attribute.dumpFullData();
		assertEquals("ATT\0", new String(data, 0, 4, StandardCharsets.UTF_8));
		// The length covers only what follows the eight-byte header of tag and length.
		assertEquals(data.length - 8, readInt(data, 4));
		assertEquals(Attribute.getAll().size(), readInt(data, 8));
		byte[] own = wet.dumpData();
		assertEquals(wet.getId(), readInt(own, 0));
		assertEquals(wet.getName().length(), readInt(own, 4));
		assertEquals(wet.getName(), new String(own, 8, wet.getName().length(), StandardCharsets.UTF_8));
		
		Component water = Fresh.component("water", null);
		Recipe recipe = Recipe.add("shapeless", new Layout(water, wet), list(water));
		data = Recipe.dumpFullData();
		assertEquals("RCP\0", new String(data, 0, 4, StandardCharsets.UTF_8));
		assertEquals(data.length - 8, readInt(data, 4));
		assertEquals(Recipe.getAll().size(), readInt(data, 8));
		own = recipe.dumpData();
		assertEquals(1, own[0]);
		byte[] layout = recipe.getLayout().dumpData();
		// The recipe's dump is expected to carry its layout's own dump at offset 6, after the
		// leading byte checked above.
		assertArrayEquals(layout, Arrays.copyOfRange(own, 6, 6 + layout.length));
		
		ArrayList<Attribute> attributes = new ArrayList<Attribute>(Arrays.asList(wet, Fresh.attribute("dry")));
		assertEquals(attributes, Modifier.parseAttributes(Modifier.getAttributesAsBytes(attributes)));
		ArrayList<Group> groups = new ArrayList<Group>(Arrays.asList(Fresh.group("metals"), Fresh.group("minerals")));
		assertEquals(groups, Modifier.parseGroup(Modifier.getGroupsAsBytes(groups)));
	}
	
	@Test
	void loadsALayoutFromItsDump() {
		Layout layout = new Layout(3, 2);
		layout.setContent(Fresh.component("water", null), 0, 0);
		// 300 does not fit in one byte, yet the loaded layout must keep it. Cell (1,1), which was
		// never given a quantity, reads back as 1.
		layout.setQuantity(300, 0, 0);
		layout.setContent(Fresh.attribute("wet"), 2, 0);
		layout.setContent(Fresh.group("minerals"), 1, 1);
		Layout loaded = Layout.loadData(layout.dumpData());
		assertEquals(layout, loaded);
		assertEquals(300, loaded.getQuantityAt(0, 0));
		assertEquals(1, loaded.getQuantityAt(1, 1));
		assertEquals(3, loaded.getContentSize());
	}
}
