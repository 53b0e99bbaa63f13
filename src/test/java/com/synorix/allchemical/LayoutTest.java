/*
 * Checks the content registries and Layout: lookup by name and by id, placing and removing
 * contents with quantities, the text form, flip and mirror as separate copies, and equality that
 * keeps a group and an attribute with the same id apart.
 */
package com.synorix.allchemical;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class LayoutTest {
	
	@Test
	void registersAndFindsContents() {
		Attribute wet = Attribute.add(1, "wet", "Wet", "holds water");
		Group liquids = Group.add(1, "liquids");
		Component water = Component.add(1, "water", liquids, wet);
		assertSame(wet, Attribute.get("wet"));
		assertSame(wet, Attribute.get(1));
		assertSame(liquids, Group.get("liquids"));
		assertSame(liquids, Group.get(1));
		assertSame(water, Component.get("water"));
		assertSame(water, Component.get(1));
		assertSame(liquids, water.getGroup());
		assertEquals(wet, water.getAttributes().get(0));
		assertTrue(Attribute.getAll().contains(wet));
	}
	
	@Test
	void buildsEditsFlipsAndMirrors() {
		Component water = Fresh.component("water", null);
		Component salt = Fresh.component("salt", null);
		Attribute wet = Fresh.attribute("wet");
		Layout layout = new Layout(2, 2);
		layout.setContent(water, 0, 0);
		layout.setContent(salt, 1, 0);
		layout.setContent(wet, 1, 1);
		layout.setQuantity(3, 0, 0);
		assertEquals(3, layout.getQuantityAt(0, 0));
		// A quantity set on a cell also shows on that component's entry in the component list.
		assertEquals(3, layout.getComponentList().get(0).quantity);
		assertEquals(1, layout.getAttributeList().size());
		layout.removeContent(1, 0);
		assertEquals(2, layout.getContentSize());
		// Rows are written in order of y and cells in order of x, with c: for a component, a: for
		// an attribute and - for an empty cell.
		assertEquals("[c:" + water.getName() + ",-],[-,a:" + wet.getName() + "]", layout.toString());
		
		// In this two-row grid, flip moves each content from row y to row 1 - y, and mirror below
		// moves it from column x to column 1 - x.
		Layout flipped = layout.flip();
		assertSame(wet, flipped.getAt(1, 0));
		assertSame(water, flipped.getAt(0, 1));
		flipped.setContent(salt, 0, 1);
		// Editing the flipped copy leaves the source layout unchanged.
		assertSame(water, layout.getAt(0, 0));
		Layout mirrored = layout.mirror();
		assertSame(water, mirrored.getAt(1, 0));
		assertSame(wet, mirrored.getAt(0, 1));
		assertEquals(layout, mirrored.mirror());
		assertEquals(layout.hashCode(), mirrored.mirror().hashCode());
		assertNotEquals(layout, mirrored);
	}
	
	@Test
	void tellsGroupsFromAttributes() {
		Group group = Group.add(77, "group77");
		Attribute attribute = Attribute.add(77, "attribute77");
		assertEquals(new Layout(group), new Layout(group));
		assertNotEquals(new Layout(group), new Layout(attribute));
		// 157 * 31 + 501 == 157 * 29 + 815: the same hash, other cells
		assertNotEquals(new Layout(Component.add(501, "component501")), new Layout(Group.add(815, "group815")));
	}
}
