/*
 * Declares no methods, so implementing it adds only the type.
 */
package com.synorix.allchemical;

public interface MixedStackModifier {

}
