/*
 * Stand-in for com.sun.awt.AWTUtilities, a JDK 6/7/8 internal class that JDK 17 no longer has.
 * It maps the two calls the POS dialogs make onto the public java.awt.Window API, and leaves a
 * window as it is where the screen cannot make it translucent or shaped.
 */
package com.sun.awt;

import java.awt.Color;
import java.awt.GraphicsDevice;
import java.awt.GraphicsDevice.WindowTranslucency;
import java.awt.Shape;
import java.awt.Window;

public final class AWTUtilities {

	private AWTUtilities() {
	}

	/** A non-opaque window gets a fully transparent background; an opaque one a solid one. */
	public static void setWindowOpaque(Window window, boolean opaque) {
		if (!supports(window, WindowTranslucency.PERPIXEL_TRANSLUCENT)) {
			return;
		}
		Color bg = window.getBackground() == null ? Color.BLACK : window.getBackground();
		window.setBackground(new Color(bg.getRed(), bg.getGreen(), bg.getBlue(), opaque ? 255 : 0));
	}

	public static void setWindowShape(Window window, Shape shape) {
		if (supports(window, WindowTranslucency.PERPIXEL_TRANSPARENT)) {
			window.setShape(shape);
		}
	}

	private static boolean supports(Window window, WindowTranslucency kind) {
		GraphicsDevice device = window.getGraphicsConfiguration().getDevice();
		return device.isWindowTranslucencySupported(kind)
				&& !(window instanceof java.awt.Frame && !((java.awt.Frame) window).isUndecorated())
				&& !(window instanceof java.awt.Dialog && !((java.awt.Dialog) window).isUndecorated());
	}
}
