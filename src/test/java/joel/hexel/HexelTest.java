package joel.hexel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToneGenerator;

@RunWith(RobolectricTestRunner.class)
public class HexelTest {

	private HexelRun game;

	@Before
	public void launch() {
		game = new HexelRun().launch();
	}

	/** Sets a free wall on a side at a distance from the centre, as a wave would. */
	private static void wall(int side, float distance) {
		for (GameObject wall : Hexel.walls) {
			if (!wall.alive) {
				wall.alive = true;
				wall.side = side;
				wall.distance = distance;
				return;
			}
		}
	}

	/** Ends the game in play with a wall at the player, who has not turned. */
	private void endGame() {
		wall(4, apex());
		game.frames(1);
		assertEquals(2, Hexel.PLAY_STATE);
	}

	/** How far the player's apex stands from the centre. */
	private static float apex() {
		return Hexel.World_H / 2f - Hexel.player.y;
	}

	@Test
	public void menuFrameBindsMenuImagesAndDrawsBackground() {
		game.frames(1);

		// images: soundon, soundoff, start, leaderboard, moregames, gametitle, ...
		assertTrue(game.stub.texturesBound().containsAll(Arrays.asList(game.images.get(5),
				game.images.get(2), game.images.get(3), game.images.get(4), game.images.get(0))));
		// The six triangles of the hexagon behind the menu, four indices each.
		int triangles = 0;
		for (String draw : game.stub.draws()) {
			triangles += draw.startsWith("glDrawElements[5, 4,") ? 1 : 0;
		}
		assertEquals(6, triangles);
	}

	@Test
	public void playingScoresAsWallsPass() {
		game.tap(Hexel.menu[1]);
		assertEquals(1, Hexel.PLAY_STATE);
		assertEquals(0, Hexel.score);

		// Side 1 lies below the centre, away from the player on side 4.
		wall(1, apex());
		game.frames(20);

		assertEquals(1, Hexel.PLAY_STATE);
		assertEquals(1, Hexel.score);
	}

	@Test
	public void gameOverKeepsTheHighscoreAcrossALaunch() {
		game.tap(Hexel.menu[1]);
		Hexel.score = 5;
		endGame();

		assertEquals(5, Hexel.highscore);
		new HexelRun().launch();
		assertEquals(0, Hexel.PLAY_STATE);
		assertEquals(5, Hexel.highscore);
	}

	@Test
	public void onlyAWallOnThePlayersSideAsTurnedEndsTheGame() {
		game.tap(Hexel.menu[1]);
		// Turned by 60 degrees, side 3 shows where side 4 did, under the player.
		Hexel.playerangle = 60;
		wall(4, apex());
		game.frames(1);
		assertEquals(1, Hexel.PLAY_STATE);

		wall(3, apex());
		game.frames(1);
		assertEquals(2, Hexel.PLAY_STATE);
	}

	@Test
	public void holdingLeftAndRightTurnsOppositeWays() {
		game.tap(Hexel.menu[1]);
		game.touch(10, Hexel.World_H / 2, 3);
		float left = Hexel.playerangle;
		assertTrue(left > 0);

		game.frames(3);
		assertEquals(left, Hexel.playerangle, 0);

		game.touch(Hexel.World_W - 10, Hexel.World_H / 2, 5);
		assertTrue(Hexel.playerangle < 0);
	}

	@Test
	public void onlyStartStartsAGameAndATapAfterGameOverReturnsToTheMenu() {
		game.touch(1, 1, 1);
		game.tap(Hexel.menu[0]);
		assertEquals(0, Hexel.PLAY_STATE);

		game.tap(Hexel.menu[1]);
		endGame();
		game.touch(1, 1, 1);
		assertEquals(0, Hexel.PLAY_STATE);
	}

	@Test
	public void soundButtonTogglesTheImageAndTheGameOverTone() {
		game.tap(Hexel.menu[1]);
		endGame();
		assertEquals(1, ShadowToneGenerator.getPlayedTones().size());

		game.touch(1, 1, 1);
		game.tap(Hexel.menu[4]);
		assertFalse(Hexel.sound);
		game.frames(1);
		// images: soundon, soundoff, ...
		assertTrue(game.stub.texturesBound().contains(game.images.get(1)));
		assertFalse(game.stub.texturesBound().contains(game.images.get(0)));

		game.tap(Hexel.menu[1]);
		endGame();
		assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
	}

	@Test
	public void leaderboardShowsTheGamesScoresBestFirst() {
		for (int score : new int[] { 3, 8, 5 }) {
			game.tap(Hexel.menu[1]);
			Hexel.score = score;
			endGame();
			game.touch(1, 1, 1);
		}
		game.tap(Hexel.menu[2]);

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("1. 8\n2. 5\n3. 3", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void moreGamesOpensThePublishersGamesInTheStore() {
		game.tap(Hexel.menu[3]);

		Intent intent = shadowOf(game.hexel).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertTrue(intent.getData().toString().startsWith("market://search?q=pub:"));
	}
}
