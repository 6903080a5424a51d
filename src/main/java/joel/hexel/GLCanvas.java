/*
 * Wraps a GL10 context in Canvas-like drawing calls: filled and outlined shapes, textured images
 * and text, plus matrix save, restore and rotation. Rectangle, cube and circle calls turn the
 * Paint's packed ARGB color into 0 to 1 floats, push the modelview matrix, translate and scale a
 * shape drawn by GLRect, then pop. Triangle and polygon calls build their own vertex arrays
 * instead. Textures live in a 20-slot name array set up in the constructor. Slots 1 to 8 get fixed
 * drawables at construction, while slot 0 is rewritten by each text draw and each Bitmap draw. The
 * constructor issues GL commands at once, so it needs the GL10 it is given to be current.
 */
package joel.hexel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class GLCanvas {

	/**
	 * Set once by the constructor and used by every draw call, so a GLCanvas only works while that
	 * GL context is current.
	 */
	public GL10 gl;

	public GLRect glRect;

	/**
	 * Reused by addTextToBitmap to rasterise text into a fresh bitmap on each call.
	 */
	Canvas canvas;

	/**
	 * Texture names. Slot 0 is overwritten by every text and Bitmap draw, and slots 1 to 8 hold
	 * the drawables loaded in the constructor. Any texID given to setBitmap or drawBitmap must
	 * stay below 20.
	 */
	int[] textures;

	private float vertices[] = { -1.0f, -1.0f, 0.0f, // 0
			1.0f, -1.0f, 0.0f, // 1
			-1.0f, 1.0f, 0.0f, // 2
			1.0f, 1.0f, 0.0f }; // 3

	private float rgbaVals[] = { 0.0f, 0.0f, 1.0f, 1.0f, // 0 color blue
			0.0f, 0.0f, 1.0f, 1.0f, // 1 color blue
			0.0f, 0.0f, 1.0f, 1.0f, // 2 color blue
			0.0f, 0.0f, 1.0f, 1.0f // 3 color blue
	};

	private float texture[] = {
			// Mapping coordinates for the vertices
			0.0f, 1.0f, // top left (V2)
			0.0f, 0.0f, // bottom left (V1)
			1.0f, 1.0f, // top right (V4)
			1.0f, 0.0f // bottom right (V3)
	};

	private FloatBuffer vertexBuffer;
	private FloatBuffer vertexCBuffer;
	private FloatBuffer pathVertexBuffer;
	private FloatBuffer colorBuffer;
	private FloatBuffer textureBuffer;

	public GLCanvas(GL10 gl1) {
		this.gl = gl1;
		glRect = new GLRect();

		canvas = new Canvas();
		textures = new int[20];

		// After the loop the array holds the names from the final call, which asks for all 20.
		for (int i = 1; i <= textures.length; i++) {
			gl.glGenTextures(i, textures, 0); // Create A texture
		}

		// These slot numbers are the texIDs that drawBitmap(texID, ...) callers pass, and slot 0
		// is left for dynamic uploads.
		setBitmap(R.drawable.soundon, 1);
		setBitmap(R.drawable.soundoff, 2);
		setBitmap(R.drawable.start, 3);
		setBitmap(R.drawable.leaderboard, 4);
		setBitmap(R.drawable.moregames, 5);
		setBitmap(R.drawable.gametitle, 6);
		setBitmap(R.drawable.gameover, 7);
		setBitmap(R.drawable.rules, 8);

		// GL10 pointer calls need direct buffers in native byte order, hence allocateDirect and
		// order before wrapping as floats, at 4 bytes per float.
		ByteBuffer byteBuf = ByteBuffer.allocateDirect(vertices.length * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		// allocates the memory from the byte buffer
		vertexBuffer = byteBuf.asFloatBuffer();
		// fill the vertexBuffer with the vertices
		vertexBuffer.put(vertices);
		// set the cursor position to the beginning of the buffer
		vertexBuffer.position(0);

		byteBuf = ByteBuffer.allocateDirect(vertices.length * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		// allocates the memory from the byte buffer
		vertexCBuffer = byteBuf.asFloatBuffer();
		// fill the vertexBuffer with the vertices
		vertexCBuffer.put(vertices);
		// set the cursor position to the beginning of the buffer
		vertexCBuffer.position(0);

		byteBuf = ByteBuffer.allocateDirect(rgbaVals.length * 4);
		byteBuf.order(ByteOrder.nativeOrder());

		colorBuffer = byteBuf.asFloatBuffer();
		colorBuffer.put(rgbaVals);
		colorBuffer.position(0);

		byteBuf = ByteBuffer.allocateDirect(texture.length * 4);
		byteBuf.order(ByteOrder.nativeOrder());

		textureBuffer = byteBuf.asFloatBuffer();
		textureBuffer.put(texture);
		textureBuffer.position(0);
	}

	public void drawTriangle(float x1, float y1, float x2, float y2, float x3,
			float y3, Paint colorPaint) {

		float vertices[] = { x1, y1, 0.0f, // 0
				x2, y2, 0.0f, // 1
				x3, y3, 0.0f }; // 2

		ByteBuffer byteBuf = ByteBuffer.allocateDirect(vertices.length * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		// allocates the memory from the byte buffer
		FloatBuffer vertexBuffer = byteBuf.asFloatBuffer();
		// fill the vertexBuffer with the vertices
		vertexBuffer.put(vertices);
		// set the cursor position to the beginning of the buffer
		vertexBuffer.position(0);

		// As a strip, indices 0,1,2,0 draw triangle 0-1-2 and then 1-2-0, which covers the same
		// area.
		byte[] indices = new byte[] { 0, 1, 2, 0 };
		ByteBuffer mIndexBuffer;

		mIndexBuffer = ByteBuffer.allocateDirect(indices.length * 2);
		mIndexBuffer.put(indices);
		mIndexBuffer.position(0);

		// Unpacks the ARGB int, e.g. 0xFF3366CC gives red 51, green 102 and blue 204, which the
		// divisions below turn into 0.2, 0.4 and 0.8.
		float red = (colorPaint.getColor() >> 16) & 0xFF;
		float green = (colorPaint.getColor() >> 8) & 0xFF;
		float blue = (colorPaint.getColor() >> 0) & 0xFF;
		float alpha = (colorPaint.getAlpha());
		colorPaint.getStyle();

		red = red / 255;
		green = green / 255;
		blue = blue / 255;
		alpha = alpha / 255;

		// Clockwise winding marks front faces, which matters only if face culling is enabled.
		gl.glFrontFace(GL10.GL_CW);
		// Remember the current matrix!!
		gl.glPushMatrix();

		gl.glColor4f(red, green, blue, alpha);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

		// Three floats per vertex, tightly packed (stride 0).
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);

		gl.glDrawElements(GL10.GL_TRIANGLE_STRIP, indices.length,
				GL10.GL_UNSIGNED_BYTE, mIndexBuffer);

		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glPopMatrix();
	}

	public void drawPolygon(float x1, float y1, float x2, float y2, float x3,
			float y3, float x4, float y4, Paint colorPaint) {

		float vertices[] = { x1, y1, 0.0f, // 0
				x2, y2, 0.0f, // 1
				x3, y3, 0.0f, // 2
				x4, y4, 0.0f }; // 3

		ByteBuffer byteBuf = ByteBuffer.allocateDirect(vertices.length * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		// allocates the memory from the byte buffer
		FloatBuffer vertexBuffer = byteBuf.asFloatBuffer();
		// fill the vertexBuffer with the vertices
		vertexBuffer.put(vertices);
		// set the cursor position to the beginning of the buffer
		vertexBuffer.position(0);

		// The strip fills the shape as the union of triangles 0-1-2, 1-2-3 and 2-3-0.
		byte[] indices = new byte[] { 0, 1, 2, 3, 0 };
		ByteBuffer mIndexBuffer;

		mIndexBuffer = ByteBuffer.allocateDirect(indices.length * 2);
		mIndexBuffer.put(indices);
		mIndexBuffer.position(0);

		float red = (colorPaint.getColor() >> 16) & 0xFF;
		float green = (colorPaint.getColor() >> 8) & 0xFF;
		float blue = (colorPaint.getColor() >> 0) & 0xFF;
		float alpha = (colorPaint.getAlpha());
		colorPaint.getStyle();

		red = red / 255;
		green = green / 255;
		blue = blue / 255;
		alpha = alpha / 255;

		gl.glFrontFace(GL10.GL_CW);
		// Remember the current matrix!!
		gl.glPushMatrix();

		gl.glColor4f(red, green, blue, alpha);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);

		gl.glDrawElements(GL10.GL_TRIANGLE_STRIP, indices.length,
				GL10.GL_UNSIGNED_BYTE, mIndexBuffer);

		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glPopMatrix();
	}

	public void drawRect(float x, float y, float x2, float y2,
			Paint colorPaint) {

		// Alpha comes from the color's top byte, which holds the same value getAlpha returns.
		float red = (colorPaint.getColor() >> 16) & 0xFF;
		float green = (colorPaint.getColor() >> 8) & 0xFF;
		float blue = (colorPaint.getColor() >> 0) & 0xFF;
		float alpha = (colorPaint.getColor() >> 24) & 0xFF;
		Paint.Style style = colorPaint.getStyle();

		red = red / 255;
		green = green / 255;
		blue = blue / 255;
		alpha = alpha / 255;

		gl.glFrontFace(GL10.GL_CW);
		// Remember the current matrix!!
		gl.glPushMatrix();

		// Moves GLRect's shape to (x, y) and stretches it by the corner deltas, e.g. x=10 and
		// x2=50 scale x by 40. A z scale of 0 flattens it.
		gl.glTranslatef(x, y, 0.0f);
		gl.glScalef(x2 - x, y2 - y, 0.0f);

		gl.glColor4f(red, green, blue, alpha);
		// STROKE draws an outline, and every other style takes the solid branch.
		if (style == Paint.Style.STROKE)
			glRect.drawRectStroke(gl);
		else
			glRect.drawRectSolid(gl);

		gl.glPopMatrix();
	}

	public void draw3DRect(float x, float y, float x2, float y2,
			Paint colorPaint) {

		float red = (colorPaint.getColor() >> 16) & 0xFF;
		float green = (colorPaint.getColor() >> 8) & 0xFF;
		float blue = (colorPaint.getColor() >> 0) & 0xFF;
		float alpha = (colorPaint.getColor() >> 24) & 0xFF;
		Paint.Style style = colorPaint.getStyle();

		red = red / 255;
		green = green / 255;
		blue = blue / 255;
		alpha = alpha / 255;

		gl.glFrontFace(GL10.GL_CW);
		// Remember the current matrix!!
		gl.glPushMatrix();

		gl.glTranslatef(x, y, 0.0f);
		// Unlike drawRect, a z scale of 1 keeps the cube's depth.
		gl.glScalef(x2 - x, y2 - y, 1f);

		gl.glColor4f(red, green, blue, alpha);
		if (style == Paint.Style.STROKE)
			glRect.drawCubeStroke(gl);
		else
			glRect.drawCubeSolid(gl);

		gl.glPopMatrix();
	}

	/**
	 * Walks 1, 2, 4, ... until the shift overflows to 0 after 32 steps, returning true only on an
	 * exact match, so 0 and non-powers give false.
	 */
	private static boolean isPowerof2(int v) {
		boolean ret = false;
		for (int i = 1; i != 0; i = i << 1) {
			if (v == i) {
				ret = true;
				break;
			}
		}

		return (ret);
	}

	/**
	 * Returns the smallest power of two not below v, e.g. 100 gives 128 and 64 stays 64. A v of 1
	 * or less gives 1, and a v above 2^30 gives 0 because the loop runs out.
	 */
	private static int closestPowerof2(int v) {
		int ret = 0;
		for (int i = 1; i != 0; i = i << 1) {
			if (i >= v) {
				ret = i;
				break;
			}
		}

		return (ret);
	}

	/**
	 * Returns bmp itself when both sides are already powers of two, and otherwise a new copy
	 * scaled up per side with filtering off, e.g. 100x64 becomes 128x64. A null bmp gives null.
	 */
	public static Bitmap scalePowerof2(Bitmap bmp) {
		Bitmap b = null;
		if (null != bmp) {
			int w = bmp.getWidth();
			int h = bmp.getHeight();

			if (isPowerof2(w) & isPowerof2(h)) {
				b = bmp;
			} else {
				w = closestPowerof2(w);
				h = closestPowerof2(h);
				b = Bitmap.createScaledBitmap(bmp, w, h, false);
			}
		}
		return (b);
	}

	public void setBitmap(int imageResourceId, int texID) {

		Bitmap bitmap = null;
		// Reads the resource through Hexel's context and closes the stream in finally even if
		// decoding throws, ignoring any close failure.
		InputStream is = Hexel.getContext().getResources()
				.openRawResource(imageResourceId);
		try {
			bitmap = BitmapFactory.decodeStream(is);
			bitmap = scalePowerof2(bitmap);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}

		// Binds first so the filter settings and the upload apply to this slot: nearest sampling
		// when shrinking, linear when enlarging.
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[texID]);

		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
				GL10.GL_NEAREST);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
				GL10.GL_LINEAR);

		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		// The pixels are in GL memory after texImage2D, so the bitmap can be recycled.
		bitmap.recycle();
	}

	public void addTextToBitmap(String text, Paint textPaint) {
		// Width is twice the text size per character and height twice the text size, e.g. size 20
		// and "abc" give 120x40, later scaled to 128x64. The int cast applies to getTextSize
		// before doubling.
		Bitmap bitmap = Bitmap.createBitmap((int) textPaint.getTextSize() * 2
				* text.length(), (int) textPaint.getTextSize() * 2,
				Bitmap.Config.ARGB_8888);
		// A transparent background means only the glyphs show when the texture is drawn.
		bitmap.eraseColor(0x00000000);

		canvas.setBitmap(bitmap);
		// The baseline sits one text size below the top of the bitmap.
		canvas.drawText(text, 0, textPaint.getTextSize(), textPaint);

		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
				GL10.GL_NEAREST);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
				GL10.GL_LINEAR);

		// The upload replaces whatever slot 0 held before.
		bitmap = scalePowerof2(bitmap);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		bitmap.recycle();

	}

	public void drawBitmap(Bitmap bm, float x, float y, Paint p) {
		// Uploads bm into slot 0 on every call, replacing the last text or bitmap, then draws a
		// quad scaled to bm's own size at (x, y).
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
				GL10.GL_NEAREST);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
				GL10.GL_LINEAR);

		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, scalePowerof2(bm), 0);

		gl.glPushMatrix();

		gl.glTranslatef(x, y, 0.0f);
		gl.glScalef(bm.getWidth(), bm.getHeight(), 0.0f);

		// Texturing is enabled only around this draw, so later untextured shapes don't sample the
		// texture.
		gl.glEnable(GL10.GL_TEXTURE_2D);

		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);

		glRect.drawRectSolidTextured(gl); // Draw the textured rectangle

		gl.glDisable(GL10.GL_TEXTURE_2D);

		gl.glPopMatrix();
	}

	/**
	 * Unlike drawRect, w and h are the width and height, not corners. The color tints the texture
	 * under the default modulate mode, and white draws it unchanged.
	 */
	public void drawBitmap(int texID, float x, float y, float w, float h,
			Paint p) {
		// Channels unpack as in drawRect, so a white paint gives 1, 1, 1, 1.
		float red = (p.getColor() >> 16) & 0xFF;
		float green = (p.getColor() >> 8) & 0xFF;
		float blue = (p.getColor() >> 0) & 0xFF;
		float alpha = (p.getColor() >> 24) & 0xFF;
		p.getStyle();

		red = red / 255;
		green = green / 255;
		blue = blue / 255;
		alpha = alpha / 255;

		gl.glPushMatrix();
		if (red != 0 && green != 0 && blue != 0 && alpha != 0) {
			gl.glColor4f(red, green, blue, alpha);
		}
		gl.glColor4f(red, green, blue, alpha);

		gl.glTranslatef(x, y, 0.0f);
		gl.glScalef(w, h, 0.0f);

		gl.glEnable(GL10.GL_TEXTURE_2D);

		// texID picks a slot filled by setBitmap, or 0 for the last dynamic upload.
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[texID]);

		glRect.drawRectSolidTextured(gl); // Draw the textured rectangle

		gl.glDisable(GL10.GL_TEXTURE_2D);

		gl.glPopMatrix(); // Un-push the matrix
	}

	/**
	 * The texture matrix picks src out of the bitmap, and the model matrix stretches the bitmap's
	 * own size, which drawBitmap(bm, x, y, p) draws, to dst.
	 */
	public void drawBitmap(Bitmap bm, Rect src, Rect dst, Paint p) {
		// Works on the texture matrix, so texture coordinates are shifted and shrunk to src's
		// share of the bitmap, e.g. a 256-wide bitmap with src.left 64 and width 128 gives offset
		// 0.25 and scale 0.5.
		gl.glMatrixMode(GL10.GL_TEXTURE);
		gl.glPushMatrix();
		gl.glTranslatef((float) src.left / bm.getWidth(), (float) src.top / bm.getHeight(), 0.0f);
		gl.glScalef((float) src.width() / bm.getWidth(), (float) src.height() / bm.getHeight(), 1.0f);
		// Switches back first, because the translate and scale below and inside drawBitmap must
		// hit the modelview matrix.
		gl.glMatrixMode(GL10.GL_MODELVIEW);

		gl.glPushMatrix();
		gl.glTranslatef(dst.left, dst.top, 0.0f);
		// drawBitmap then scales by bm's size, so the two scales multiply out to dst's size, e.g.
		// bm 256 wide and dst 512 wide gives 2 times 256, which is 512.
		gl.glScalef((float) dst.width() / bm.getWidth(), (float) dst.height() / bm.getHeight(), 1.0f);
		drawBitmap(bm, 0, 0, p);
		gl.glPopMatrix();

		// Pops the texture matrix and leaves modelview as the current mode, which the other draw
		// calls transform.
		gl.glMatrixMode(GL10.GL_TEXTURE);
		gl.glPopMatrix();
		gl.glMatrixMode(GL10.GL_MODELVIEW);
	}

	public void drawText(String text, float x, float y, Paint p) {
		// Empty text is skipped, because addTextToBitmap would then ask Bitmap.createBitmap for a
		// zero-width bitmap, which it rejects.
		if (text.length() > 0) {
			// Must run before the bind below, since it writes the glyphs into texture slot 0.
			addTextToBitmap(text, p);

			float red = (p.getColor() >> 16) & 0xFF;
			float green = (p.getColor() >> 8) & 0xFF;
			float blue = (p.getColor() >> 0) & 0xFF;
			float alpha = (p.getColor() >> 24) & 0xFF;
			p.getStyle();

			red = red / 255;
			green = green / 255;
			blue = blue / 255;
			alpha = alpha / 255;

			gl.glPushMatrix();

			gl.glColor4f(red, green, blue, alpha);
			// Offsets the quad by half the text size along y from the given point.
			gl.glTranslatef(x, y - p.getTextSize() / 2, 0.0f);
			// The quad is scaled to the text bitmap's size before scalePowerof2, so the text keeps
			// its size.
			gl.glScalef((int) p.getTextSize() * 2 * text.length(),
					(int) p.getTextSize() * 2, 0.0f);

			gl.glEnable(GL10.GL_TEXTURE_2D);

			gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);

			glRect.drawRectSolidTextured(gl); // Draw the text texture
			gl.glDisable(GL10.GL_TEXTURE_2D);
			gl.glPopMatrix();
		}
	}

	public void drawCircle(float x, float y, float radius, Paint colorPaint) {

		float red = (colorPaint.getColor() >> 16) & 0xFF;
		float green = (colorPaint.getColor() >> 8) & 0xFF;
		float blue = (colorPaint.getColor() >> 0) & 0xFF;
		float alpha = (colorPaint.getColor() >> 24) & 0xFF;
		Paint.Style style = colorPaint.getStyle();

		red = red / 255;
		green = green / 255;
		blue = blue / 255;
		alpha = alpha / 255;

		gl.glFrontFace(GL10.GL_CW);
		// Remember the current matrix!!
		gl.glPushMatrix();

		gl.glTranslatef(x, y, 0.0f);
		// Equal x and y scale by radius keeps GLRect's circle round, and z is flattened as in
		// drawRect.
		gl.glScalef(radius, radius, 0.0f);

		gl.glColor4f(red, green, blue, alpha);
		if (style == Paint.Style.STROKE)
			glRect.drawCircleStroke(gl);
		else
			glRect.drawCircleSolid(gl);

		gl.glPopMatrix();

	}

	public void rotate(float angle, float x, float y) {
		// Pushes without popping, so the rotation applies to everything drawn next, and each call
		// needs a matching restore().
		gl.glPushMatrix();
		// Translate, rotate about z, then translate back turns the view by angle degrees around
		// (x, y) instead of the origin.
		gl.glTranslatef(x, y, 0.0f);

		gl.glRotatef(angle, 0.0f, 0.0f, 1.0f);

		gl.glTranslatef(-x, -y, 0.0f);
	}

	public void rotateY(float angle, float x, float y) {
		// Rotates the current matrix about y without pushing, and x and y are not read, so wrap
		// calls in save() and restore() to undo it.
		gl.glRotatef(angle, 0.0f, 1.0f, 0.0f);
	}

	/**
	 * Rotates about x, with the same rules as rotateY.
	 */
	public void rotateX(float angle, float x, float y) {
		gl.glRotatef(angle, 1.0f, 0.0f, 0.0f);
	}

	/**
	 * Pairs with restore(), and pushes and pops must balance or the matrix stack overflows or
	 * underflows.
	 */
	public void save() {
		gl.glPushMatrix();
	}

	public void restore() {
		gl.glPopMatrix();
	}

}
