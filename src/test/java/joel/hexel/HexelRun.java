package joel.hexel;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToneGenerator;

/**
 * Starts the game with Robolectric as its host: mvn test -Dtest=HexelRun -Dtouches="x,y,frames ..."
 * GLSurfaceView's own thread never gets a surface there, so this does the GL thread's part with
 * the RecordingGL stand-in. Each touch presses at (x,y), draws that many frames and releases;
 * after the touches the game is launched again, to show the highscore it kept.
 */
@RunWith(RobolectricTestRunner.class)
public class HexelRun {

	/** GLRender paces its frames to 30 ms. */
	static final int FRAMES_PER_SECOND = 33;

	/** The images in the order GLCanvas's constructor loads them into texture slots 1 to 8. */
	static final String[] IMAGES = { "soundon", "soundoff", "start", "leaderboard", "moregames",
			"gametitle", "gameover", "rules" };

	final RecordingGL stub = new RecordingGL();
	Hexel hexel;
	GLRender renderer;
	/** The texture names of IMAGES, as GLCanvas bound them. */
	List<Integer> images;

	HexelRun launch() {
		hexel = Robolectric.buildActivity(Hexel.class).setup().get();
		renderer = hexel.mGLView.mRenderer;
		stub.calls.clear();
		renderer.onSurfaceCreated(stub.gl, null);
		images = stub.texturesBound();
		renderer.onSurfaceChanged(stub.gl, Hexel.World_W, Hexel.World_H);
		return this;
	}

	/** Draws frames; stub.calls then holds the last frame's calls. */
	void frames(int count) {
		for (int i = 0; i < count; i++) {
			stub.calls.clear();
			renderer.onDrawFrame(stub.gl);
		}
	}

	void touch(float x, float y, int frames) {
		hexel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		frames(frames);
		hexel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	void tap(GameObject item) {
		touch(item.x + item.width / 2, item.y + item.height / 2, 1);
	}

	@Test
	public void run() {
		launch();
		System.out.printf("screen %dx%d; taps: START %s, LEADERBOARD %s, MORE GAMES %s, SOUND %s%n",
				Hexel.World_W, Hexel.World_H, centre(Hexel.menu[1]), centre(Hexel.menu[2]),
				centre(Hexel.menu[3]), centre(Hexel.menu[4]));
		String touches = System.getProperty("touches", "").trim();
		if (touches.isEmpty()) {
			frames(FRAMES_PER_SECOND);
			report("menu");
			return;
		}
		frames(1);
		report("launched");
		for (String touch : touches.split("\\s+")) {
			String[] part = touch.split(",");
			touch(Float.parseFloat(part[0]), Float.parseFloat(part[1]), Integer.parseInt(part[2]));
			report("after " + touch);
		}
		launch();
		System.out.println("[new launch] highscore " + Hexel.highscore);
	}

	private static String centre(GameObject item) {
		return Math.round(item.x + item.width / 2) + "," + Math.round(item.y + item.height / 2);
	}

	private void report(String when) {
		int alive = 0;
		for (GameObject wall : Hexel.walls) {
			alive += wall.alive ? 1 : 0;
		}
		List<String> bound = new ArrayList<String>();
		for (int name : stub.texturesBound()) {
			int image = images.indexOf(name);
			bound.add(image < 0 ? "text" : IMAGES[image]);
		}
		List<String> draws = stub.draws();
		int elements = 0;
		for (String draw : draws) {
			elements += draw.startsWith("glDrawElements") ? 1 : 0;
		}
		Intent started = shadowOf(hexel).peekNextStartedActivity();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		System.out.printf("[%s] PLAY_STATE %d, score %d, highscore %d, sound %b, playerangle %.0f, walls alive %d%n",
				when, Hexel.PLAY_STATE, Hexel.score, Hexel.highscore, Hexel.sound, Hexel.playerangle, alive);
		System.out.printf("  last frame: %d draw calls (%d glDrawElements, %d glDrawArrays), textures bound %s%n",
				draws.size(), elements, draws.size() - elements, bound);
		System.out.printf("  tones played %d, last intent %s, dialog %s%n",
				ShadowToneGenerator.getPlayedTones().size(), started == null ? "none" : started.getData(),
				dialog == null || !dialog.isShowing() ? "none"
						: "'" + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage() + "'");
	}
}
