/*
 * Stand-in for the Amazon game controller library: no controller device exists here. There is no
 * controller until a test's own call plugs one in for a player; events from a plugged-in device
 * update its axis values, and events from any other device are refused.
 */
package com.amazon.device.gamecontroller;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class GameController {

	public static class PlayerNumberNotFoundException extends Exception {
		PlayerNumberNotFoundException(int player) {
			super("No player " + player);
		}
	}

	public static class DeviceNotFoundException extends Exception {
		DeviceNotFoundException(int deviceId) {
			super("No controller with device id " + deviceId);
		}
	}

	private static final int MAX_PLAYERS = 4;
	private static final GameController[] players = new GameController[MAX_PLAYERS];

	private final int deviceId;
	private MotionEvent lastMotion;

	private GameController(int deviceId) {
		this.deviceId = deviceId;
	}

	public static void init(Activity activity) {
	}

	/** Test call: plugs a controller with the given input device id in for player 1 to 4. */
	public static GameController plugIn(int player, int deviceId) {
		players[player - 1] = new GameController(deviceId);
		return players[player - 1];
	}

	/** Test call: unplugs the controller of player 1 to 4. */
	public static void unplug(int player) {
		players[player - 1] = null;
	}

	/** Answers the player's controller, or null when none is plugged in for that player. */
	public static GameController getControllerByPlayer(int player) throws PlayerNumberNotFoundException {
		if (player < 1 || player > MAX_PLAYERS)
			throw new PlayerNumberNotFoundException(player);
		return players[player - 1];
	}

	private static GameController byDevice(int deviceId) throws DeviceNotFoundException {
		for (GameController controller : players) {
			if (controller != null && controller.deviceId == deviceId)
				return controller;
		}
		throw new DeviceNotFoundException(deviceId);
	}

	/** The axis value of the controller's last motion event, 0 before any. */
	public float getAxisValue(int axis) {
		return lastMotion == null ? 0.0f : lastMotion.getAxisValue(axis);
	}

	public static boolean onGenericMotionEvent(MotionEvent ev) throws DeviceNotFoundException {
		GameController controller = byDevice(ev.getDeviceId());
		controller.lastMotion = MotionEvent.obtain(ev);
		return true;
	}

	public static boolean onKeyDown(int keyCode, KeyEvent ev) throws DeviceNotFoundException {
		byDevice(ev.getDeviceId());
		return true;
	}

	public static boolean onKeyUp(int keyCode, KeyEvent ev) throws DeviceNotFoundException {
		byDevice(ev.getDeviceId());
		return true;
	}
}
