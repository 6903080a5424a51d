/*
 * Checks how GLCanvas turns canvas drawing into GL10 matrix, texture and draw calls, read back
 * from the strings that RecordingGL records. Each test first launches the game through HexelRun,
 * builds a GLCanvas on the same recorder and clears the log, so the asserts see only the test's
 * own calls.
 */
package joel.hexel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.opengl.GLUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
public class GLCanvasTest {

	private RecordingGL stub;
	private GLCanvas canvas;
	private final Paint paint = new Paint();

	@Before
	public void createCanvas() {
		// Launching runs onSurfaceCreated and onSurfaceChanged; clearing afterwards drops those
		// calls and the texture loads of the canvas constructor.
		stub = new HexelRun().launch().stub;
		canvas = new GLCanvas(stub.gl);
		stub.calls.clear();
	}

	@Test
	public void bitmapCallsDrawAtTheBitmapsSizeAndPickSrcIntoDst() {
		Bitmap bitmap = Bitmap.createBitmap(32, 16, Bitmap.Config.ARGB_8888);

		canvas.drawBitmap(bitmap, 10, 20, paint);
		assertTrue(stub.calls.contains("glScalef[32.0, 16.0, 0.0]"));
		assertEquals(1, stub.draws().size());

		stub.calls.clear();
		canvas.drawBitmap(bitmap, new Rect(8, 0, 24, 8), new Rect(10, 20, 74, 52), paint);
		List<String> calls = stub.calls;
		// The texture matrix picks the src half: from (0.25, 0), half as wide and high.
		int texture = calls.indexOf("glMatrixMode[" + GL10.GL_TEXTURE + "]");
		// Worked numbers: src x 8 over bitmap width 32 gives 0.25; src width 16/32 and height 8/16
		// both give 0.5.
		assertEquals("glTranslatef[0.25, 0.0, 0.0]", calls.get(texture + 2));
		assertEquals("glScalef[0.5, 0.5, 1.0]", calls.get(texture + 3));
		// dst is twice the bitmap's size.
		assertTrue(calls.contains("glTranslatef[10.0, 20.0, 0.0]"));
		// dst is 64x32 against the 32x16 bitmap, so 64/32 = 32/16 = 2.
		assertTrue(calls.contains("glScalef[2.0, 2.0, 1.0]"));
		assertEquals(1, stub.draws().size());
		// Every push must be matched by a pop, or the matrix stack would grow with each bitmap
		// drawn.
		assertEquals(Collections.frequency(calls, "glPushMatrix[]"), Collections.frequency(calls, "glPopMatrix[]"));
	}

	@Test
	public void shapesPopOnlyTheMatrixTheyPush() {
		canvas.save();
		canvas.drawRect(0, 0, 10, 10, paint);
		canvas.drawCircle(5, 5, 5, paint);
		canvas.restore();

		// save and the two shapes push once each, so three pairs show that no shape pops a matrix
		// it did not push.
		assertEquals(3, Collections.frequency(stub.calls, "glPushMatrix[]"));
		assertEquals(3, Collections.frequency(stub.calls, "glPopMatrix[]"));
	}

	/** Keeps the size of each bitmap that is uploaded as a texture. */
	@Implements(GLUtils.class)
	public static class UploadedSizes {
		/**
		 * Static, so it outlives a test; the test clears it before drawing.
		 */
		static final List<String> sizes = new ArrayList<>();

		@Implementation
		protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
			sizes.add(bitmap.getWidth() + "x" + bitmap.getHeight());
		}
	}

	@Test
	@Config(shadows = UploadedSizes.class)
	public void textAndBitmapsUploadAtPowerOfTwoSizes() {
		UploadedSizes.sizes.clear();
		paint.setTextSize(20);

		// "score 12" makes a 320x40 bitmap.
		canvas.drawText("score 12", 10, 10, paint);
		canvas.drawBitmap(Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888), 10, 20, paint);

		// Each side rounds up to a power of two: 320 becomes 512, 40 becomes 64, and 30x20 becomes
		// 32x32.
		assertEquals(Arrays.asList("512x64", "32x32"), UploadedSizes.sizes);
		// The quad keeps the text's own size.
		assertTrue(stub.calls.contains("glScalef[320.0, 40.0, 0.0]"));
	}
}
