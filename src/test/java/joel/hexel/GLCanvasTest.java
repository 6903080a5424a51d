package joel.hexel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GLCanvasTest {

	private RecordingGL stub;
	private GLCanvas canvas;
	private final Paint paint = new Paint();

	@Before
	public void createCanvas() {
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
		assertEquals("glTranslatef[0.25, 0.0, 0.0]", calls.get(texture + 2));
		assertEquals("glScalef[0.5, 0.5, 1.0]", calls.get(texture + 3));
		// dst is twice the bitmap's size.
		assertTrue(calls.contains("glTranslatef[10.0, 20.0, 0.0]"));
		assertTrue(calls.contains("glScalef[2.0, 2.0, 1.0]"));
		assertEquals(1, stub.draws().size());
		assertEquals(Collections.frequency(calls, "glPushMatrix[]"), Collections.frequency(calls, "glPopMatrix[]"));
	}

	@Test
	public void shapesPopOnlyTheMatrixTheyPush() {
		canvas.save();
		canvas.drawRect(0, 0, 10, 10, paint);
		canvas.drawCircle(5, 5, 5, paint);
		canvas.restore();

		assertEquals(3, Collections.frequency(stub.calls, "glPushMatrix[]"));
		assertEquals(3, Collections.frequency(stub.calls, "glPopMatrix[]"));
	}
}
