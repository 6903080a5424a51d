package joel.hexel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import java.util.Random;

/**
 * The launcher activity. It holds the game state that GLRender draws, moves the walls once a
 * frame in UpdateGame() and takes the touches that the GLSurfaceView passes on.
 */
public class Hexel extends Activity {

	static final int MAX_WALLS = 30;
	/** Frames between two waves of walls. */
	static final int SPAWN_FRAMES = 40;
	/** Degrees the walls turn each frame while a side of the screen is held. */
	static final float TURN_SPEED = 6;
	/** A hexagon's corners lie 2/sqrt(3) times as far from its centre as the middle of a side. */
	static final float CORNER = (float) (2 / Math.sqrt(3));
	static final String PREFS = "hexel";
	static final String HIGHSCORE = "highscore";
	static final String MORE_GAMES = "market://search?q=pub:Joel";

	static int World_W;
	static int World_H;

	static GameObject player;
	static GameObject[] walls;
	/** 0 title, 1 start (and the game-over image), 2 leaderboard, 3 more games, 4 sound. */
	static GameObject[] menu;

	/** 0 menu, 1 play, 2 game over. */
	static int PLAY_STATE;
	static float playerangle;
	static int score;
	static int highscore;
	static boolean sound;

	static Paint colorPaint;
	static Paint colorPaintWhite;
	static Paint paintbkFill;
	static Paint paintbkFill2;

	static Leaderboard leaderboard;

	private static Context context;
	private static ToneGenerator tone;
	private static final Random random = new Random();
	private static float turn;
	private static int spawnTimer;
	private static float speed;
	private static float thickness;
	private static float startDistance;

	ClearGLSurfaceView mGLView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		World_W = metrics.widthPixels;
		World_H = metrics.heightPixels;

		// The base lies 26 dp and the apex 40 dp above the centre.
		player = new GameObject(World_W / 2 - convertDPtoPixels(8), World_H / 2 - convertDPtoPixels(40),
				convertDPtoPixels(16), convertDPtoPixels(14));
		walls = new GameObject[MAX_WALLS];
		for (int i = 0; i < MAX_WALLS; i++) {
			walls[i] = new GameObject(0, 0, 0, 0);
		}
		menu = new GameObject[] {
				new GameObject(World_W * 0.1f, World_H * 0.06f, World_W * 0.8f, World_H * 0.12f),
				new GameObject(World_W * 0.2f, World_H * 0.28f, World_W * 0.6f, World_H * 0.1f),
				new GameObject(World_W * 0.2f, World_H * 0.5f, World_W * 0.6f, World_H * 0.1f),
				new GameObject(World_W * 0.2f, World_H * 0.64f, World_W * 0.6f, World_H * 0.1f),
				new GameObject(World_W * 0.35f, World_H * 0.8f, World_W * 0.3f, World_H * 0.1f) };

		colorPaint = paint(0xFFFFD700);
		colorPaintWhite = paint(Color.WHITE);
		colorPaintWhite.setTextSize(convertDPtoPixels(14));
		paintbkFill = paint(0xFF1A1A40);
		paintbkFill2 = paint(0xFF2A2A60);

		PLAY_STATE = 0;
		playerangle = 0;
		score = 0;
		highscore = getSharedPreferences(PREFS, MODE_PRIVATE).getInt(HIGHSCORE, 0);
		sound = true;
		turn = 0;
		spawnTimer = 0;
		speed = convertDPtoPixels(3);
		thickness = convertDPtoPixels(16);
		startDistance = (float) Math.hypot(World_W, World_H) / 2;

		leaderboard = new Leaderboard();
		tone = new ToneGenerator(AudioManager.STREAM_MUSIC, 100);

		mGLView = new ClearGLSurfaceView(this);
		setContentView(mGLView);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mGLView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mGLView.onResume();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_UP) {
			turn = 0;
		} else if (PLAY_STATE == 1) {
			// On the y-down screen a growing angle turns the walls clockwise, so holding the left
			// half brings the player's side round to the left.
			turn = x < World_W / 2 ? TURN_SPEED : -TURN_SPEED;
		} else if (action == MotionEvent.ACTION_DOWN) {
			if (PLAY_STATE == 2) {
				PLAY_STATE = 0;
			} else if (menu[1].contains(x, y)) {
				startGame();
			} else if (menu[2].contains(x, y)) {
				leaderboard.show(this);
			} else if (menu[3].contains(x, y)) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MORE_GAMES)));
			} else if (menu[4].contains(x, y)) {
				sound = !sound;
			}
		}
		return true;
	}

	/** One frame of the game. GLRender calls it before each draw, on the GL thread. */
	static void UpdateGame() {
		if (PLAY_STATE == 2) {
			return;
		}
		if (PLAY_STATE == 1) {
			playerangle += turn;
		}
		if (--spawnTimer <= 0) {
			spawnWave();
			spawnTimer = SPAWN_FRAMES;
		}
		for (GameObject wall : walls) {
			if (!wall.alive) {
				continue;
			}
			wall.distance -= speed;
			if (wall.distance <= 0) {
				wall.alive = false;
				if (PLAY_STATE == 1) {
					score++;
				}
			} else {
				place(wall);
				if (PLAY_STATE == 1 && hits(wall)) {
					gameOver();
					return;
				}
			}
		}
	}

	private static void startGame() {
		for (GameObject wall : walls) {
			wall.alive = false;
		}
		score = 0;
		spawnTimer = 0;
		PLAY_STATE = 1;
	}

	/** Walls on some of the six sides, never on the one chosen open, so a way through stays. */
	private static void spawnWave() {
		int open = random.nextInt(6);
		for (int side = 0; side < 6; side++) {
			if (side == open || !random.nextBoolean()) {
				continue;
			}
			for (GameObject wall : walls) {
				if (!wall.alive) {
					wall.alive = true;
					wall.side = side;
					wall.distance = startDistance;
					break;
				}
			}
		}
	}

	/**
	 * Side k runs between the hexagon's corners at 60k and 60k + 60 degrees. The corners go inner,
	 * outer at the first angle, then outer, inner at the second: under the y-down projection that
	 * winds clockwise, the face that GL_CW keeps.
	 */
	private static void place(GameObject wall) {
		float cx = World_W / 2f;
		float cy = World_H / 2f;
		float inner = wall.distance * CORNER;
		float outer = (wall.distance + thickness) * CORNER;
		double a1 = Math.toRadians(60 * wall.side);
		double a2 = Math.toRadians(60 * wall.side + 60);
		wall.finalcoordX = cx + inner * (float) Math.cos(a1);
		wall.finalcoordY = cy + inner * (float) Math.sin(a1);
		wall.finalcoordX2 = cx + outer * (float) Math.cos(a1);
		wall.finalcoordY2 = cy + outer * (float) Math.sin(a1);
		wall.finalcoordX3 = cx + outer * (float) Math.cos(a2);
		wall.finalcoordY3 = cy + outer * (float) Math.sin(a2);
		wall.finalcoordX4 = cx + inner * (float) Math.cos(a2);
		wall.finalcoordY4 = cy + inner * (float) Math.sin(a2);
		wall.x = Math.min(Math.min(wall.finalcoordX, wall.finalcoordX2), Math.min(wall.finalcoordX3, wall.finalcoordX4));
		wall.y = Math.min(Math.min(wall.finalcoordY, wall.finalcoordY2), Math.min(wall.finalcoordY3, wall.finalcoordY4));
		wall.width = Math.max(Math.max(wall.finalcoordX, wall.finalcoordX2), Math.max(wall.finalcoordX3, wall.finalcoordX4)) - wall.x;
		wall.height = Math.max(Math.max(wall.finalcoordY, wall.finalcoordY2), Math.max(wall.finalcoordY3, wall.finalcoordY4)) - wall.y;
	}

	/**
	 * GLRender turns the walls by playerangle, so side k shows between 60k + playerangle and
	 * 60k + 60 + playerangle. The player stands straight above the centre, at 270 degrees.
	 */
	private static boolean hits(GameObject wall) {
		int playerSide = (int) ((((270 - playerangle) % 360) + 360) % 360 / 60);
		float apex = World_H / 2f - player.y;
		float base = apex - player.height;
		return wall.side == playerSide && wall.distance <= apex && wall.distance + thickness >= base;
	}

	private static void gameOver() {
		PLAY_STATE = 2;
		if (score > highscore) {
			highscore = score;
			context.getSharedPreferences(PREFS, MODE_PRIVATE).edit().putInt(HIGHSCORE, highscore).apply();
		}
		leaderboard.submitScore(score);
		if (sound) {
			tone.startTone(ToneGenerator.TONE_PROP_BEEP, 200);
		}
	}

	private static Paint paint(int color) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		return paint;
	}

	/** Turns dp into pixels by the display's density. */
	static int convertDPtoPixels(int dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	static Context getContext() {
		return context;
	}
}
