package com.dorvolin.android.arview;

/**
 * Simple camera class which holds the screen size and the lens view angle
 * of the camera.
 */
public class Camera {
	public int width;
	public int height;
	public static float DEFAULT_VIEW_ANGLE = (float) Math.toRadians(45);
	float dist;
	float viewAngle;
	
	public Camera(int width, int height) {
		this(width, height, true);
	}

	public Camera(int width, int height, boolean init) {
		this.width = width;
		this.height = height;
	}

	public void setViewAngle(float viewAngle) {
		this.viewAngle = viewAngle;
		// Distance in pixels at which the view spans the screen width, e.g. width 480 at 45° gives
		// 240 / tan(22.5°) ≈ 579.4.
		dist = (float)(width / 2) / (float) Math.tan(viewAngle/2);
	}

	/**
	 * Uses the width passed in, not the field; width and height are left unchanged.
	 */
	public void setViewAngle(int width, int height, float viewAngle) {
		this.viewAngle = viewAngle;
		dist = (float)(width / 2) / (float) Math.tan(viewAngle/2);
	}

	@Override
	public String toString() {
		return " ";
	}
}
