package com.welnozo.framework;

/**
 * Hands game controller connections and key presses to the game's native side.
 */
public class MogaController {

	/**
	 * Tells the game that a controller connected (2) or disconnected (0).
	 */
	public static native void nativeOnControllerConnectionNotify(int state, int controller);

	public static class MogaControllerListener {

		/**
		 * Hands a key press (release false) or release (release true) of keyCode to the game.
		 */
		public static native void sendKey(boolean release, int keyCode);
	}
}
