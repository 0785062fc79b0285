/*
 * Registration answer parsed by the inherited fill, so every LoginModel getter applies to it.
 */
package ssyx.longlive.slidingmenuwangyi.entity;

/**
 * The answer of a registration: the same form as a login's answer (LoginModel).
 */
public class RegisterModel extends LoginModel {

	/** The parsed answer, or null when it is not JSON. */
	public static RegisterModel json(String json) {
		// Built as a RegisterModel so that the returned object keeps this type.
		RegisterModel m = new RegisterModel();
		return m.fill(json) ? m : null;
	}
}
