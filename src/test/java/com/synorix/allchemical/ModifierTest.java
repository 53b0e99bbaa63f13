/*
 * Checks modifiers read from text: the conditions iscomponent, equals, not, or and xor, the result
 * modifiers preserve and if, their use in a sizeless recipe, and a nested list written to bytes
 * and read back. The helpers pass a null recipe, so these modifiers are judged from the layout
 * alone.
 */
package com.synorix.allchemical;

import static com.synorix.allchemical.Fresh.list;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class ModifierTest {
	
	/**
	 * The text's first modifier must be a condition, or the cast fails.
	 */
	private static boolean holds(String text, Layout layout) {
		return ((ConditionalModifier) Modifier.parseModifiers(text).get(0)).canCombine(null, layout);
	}
	
	private static ArrayList<Component> gives(Modifier modifier, Layout layout) {
		return ((ResultModifier) modifier).getResult(null, layout);
	}
	
	@Test
	void resolvesARecipeWithModifiersFromText() {
		Attribute hot = Fresh.attribute("hot");
		Group liquids = Fresh.group("liquids");
		Component fire = Fresh.component("fire", null, hot);
		Component water = Fresh.component("water", liquids);
		Component lava = Fresh.component("lava", liquids, hot);
		Component steam = Fresh.component("steam", null);
		// Modifiers are joined by |, and each takes bracketed arguments: cell positions as (x,y)
		// followed by names.
		ArrayList<Modifier> modifiers = Modifier.parseModifiers("iscomponent[(1,0)|" + water.getName() + "]|preserve[(0,0)]");
		assertEquals(2, modifiers.size());
		Recipe.add("sizeless", new Layout(hot, liquids), list(steam), true, modifiers);
		// Fire lies at (1,0) of the input, yet preserve[(0,0)] keeps it. So these positions name
		// cells of the recipe's layout, where (0,0) holds hot and is filled here by fire.
		assertEquals(list(steam, fire), Recipe.getResults(new Layout(water, fire)).resultComponents);
		// Lava is the only liquid, so it fills the liquids slot and iscomponent at (1,0) fails.
		assertTrue(Recipe.getResults(new Layout(lava, fire)).resultComponents.isEmpty());
	}
	
	@Test
	void conditionsAcceptAndRefuse() {
		Component water = Fresh.component("water", null);
		Component lava = Fresh.component("lava", null);
		String isWater0 = "iscomponent[(0,0)|" + water.getName() + "]";
		String isWater1 = "iscomponent[(1,0)|" + water.getName() + "]";
		Layout waterLava = new Layout(water, lava);
		Layout waterWater = new Layout(water, water);
		Layout lavaLava = new Layout(lava, lava);
		assertTrue(holds("iscomponent[(0,0)(1,0)|" + water.getName() + "+" + lava.getName() + "]", waterLava));
		assertFalse(holds(isWater1, waterLava));
		assertTrue(holds("equals[(0,0)(1,0)]", waterWater));
		assertFalse(holds("equals[(0,0)(1,0)]", waterLava));
		assertTrue(holds("not[" + isWater0 + "]", lavaLava));
		assertFalse(holds("not[" + isWater0 + "]", waterLava));
		assertTrue(holds("or[" + isWater0 + "|" + isWater1 + "]", waterLava));
		assertFalse(holds("or[" + isWater0 + "|" + isWater1 + "]", lavaLava));
		assertTrue(holds("xor[" + isWater0 + "|" + isWater1 + "]", waterLava));
		// xor holds with one of its two conditions true and fails with both true.
		assertFalse(holds("xor[" + isWater0 + "|" + isWater1 + "]", waterWater));
	}
	
	@Test
	void resultsPreserveAndIf() {
		Component water = Fresh.component("water", null);
		Component lava = Fresh.component("lava", null);
		Modifier preserve = Modifier.parseModifiers("preserve[(1,0)]").get(0);
		assertEquals(list(lava), gives(preserve, new Layout(water, lava)));
		Modifier ifWater = Modifier.parseModifiers("if[iscomponent[(0,0)|" + water.getName() + "]|preserve[(1,0)]]").get(0);
		assertEquals(list(lava), gives(ifWater, new Layout(water, lava)));
		assertTrue(gives(ifWater, new Layout(lava, lava)).isEmpty());
		// With no bracketed arguments, preserve names no cell and gives nothing.
		assertTrue(gives(Modifier.parseModifiers("preserve").get(0), new Layout(water, lava)).isEmpty());
	}
	
	@Test
	void readsANestedModifierBackFromItsData() {
		Component water = Fresh.component("water", null);
		Component lava = Fresh.component("lava", null);
		ArrayList<Modifier> modifiers = Modifier.parseModifiers("if[not[equals[(0,0)(1,0)]]|or[xor[iscomponent[(0,0)(1,0)|"
				+ water.getName() + "+" + lava.getName() + "]]]|preserve[(1,0)]]|preserve[(0,0)(300,2)]");
		byte[] bytes = Modifier.getModifiersAsBytes(modifiers);
		// The two leading length bytes are skipped before the list is read back.
		ArrayList<Modifier> back = Modifier.parseModifiers(Arrays.copyOfRange(bytes, 2, bytes.length));
		assertEquals(2, back.size());
		assertEquals("if", back.get(0).getName());
		// Equal getData bytes show that encoding the decoded modifiers reproduces the first
		// encoding, including the position (300,2).
		assertArrayEquals(modifiers.get(0).getData(), back.get(0).getData());
		assertArrayEquals(modifiers.get(1).getData(), back.get(1).getData());
		assertEquals(list(lava), gives(back.get(0), new Layout(water, lava)));
		assertTrue(gives(back.get(0), new Layout(water, water)).isEmpty());
	}
}
