/*
 * GLSurfaceView that renders through a GLRender given Hexel's world width and height before
 * setRenderer starts it.
 */
package joel.hexel;

import android.content.Context;
import android.opengl.GLSurfaceView;

class ClearGLSurfaceView extends GLSurfaceView {

	GLRender mRenderer;

	public ClearGLSurfaceView(Context context) {
		super(context);
		mRenderer = new GLRender();

		mRenderer.w = Hexel.World_W;
		mRenderer.h = Hexel.World_H;

		setRenderer(mRenderer);
	}
}
