/*
 * Callback the renderer fires once per surface change, when the first fully started frame draws.
 */
package com.calleza.wallpaper.forest;

public interface FirstFrameListener {

	public void onFirstFrame();
}
