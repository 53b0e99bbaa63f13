/*
 * Base for modifiers that act on a list of layout slots; it reads that list from text or bytes and
 * writes it back as bytes.
 */
package com.synorix.allchemical.modifier;

import com.synorix.allchemical.Coordinate;
import com.synorix.allchemical.Modifier;

import java.util.ArrayList;

// a modifier over slots of the recipe's layout, written "(x,y)(x,y)..."
public abstract class CoordinateModifier extends Modifier {
	protected ArrayList<Coordinate> coordinates = new ArrayList<Coordinate>();
	
	protected abstract CoordinateModifier create();
	
	@Override
	protected Modifier getInstance(String string) {
		// create gives a new object of the concrete subclass, so each parse fills its own
		// coordinate list.
		CoordinateModifier modifier = create();
		modifier.coordinates = parseCoordinates(string);
		return modifier;
	}
	
	@Override
	protected Modifier getInstance(byte[] data) {
		CoordinateModifier modifier = create();
		modifier.coordinates = parseCoordinates(data);
		return modifier;
	}
	
	@Override
	protected byte[] getData() {
		return getDataWithId(getCoordinatesAsBytes(coordinates));
	}
}
